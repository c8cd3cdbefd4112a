/*
 * Supplies one title page per string, inflating each page on demand and adding it to the pager's
 * container. It records the page's inner cl_scare layout by position in pageViews, and destroyItem
 * clears that slot again.
 */
package app.mibebex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.raldator.educationofficialdoc.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DocPagerAdapter extends PagerAdapter {
    public List<String> titles;

    public List<View> pageViews;

    public DocPagerAdapter(Context context, List<String> titles) {
        this.titles = titles;

        // Filled with one null per title so that set(position, ...) in instantiateItem and
        // destroyItem stays in range; set throws for an index at or past the size, so titles must
        // not grow after construction.
        pageViews = new ArrayList<>();

        for (int i = 0; i < titles.size(); i++) {
            pageViews.add(null);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pageViews.set(position, null);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page root itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_education_official_doc_title, container, false);

        container.addView(pageView);

        String title = titles.get(position);
        ((TextView) pageView.findViewById(R.id.tv_text)).setText(title);
        ConstraintLayout clScare = pageView.findViewById(R.id.cl_scare);
        pageViews.set(position, clScare);
        return pageView;
    }
}
