/*
 * The constructor builds the whole tree in code: a vertical layout with a 64dp title pager above a
 * list that fills the rest, plus a centred notice stacked over the same area. Nothing is bound
 * until bindActivity runs. It stores the activity, picks which layer is visible from the package
 * check, and creates both adapters. It then keeps the list in step with the pager by swapping the
 * list's items on each page change. Titles and each title's texts come from string-array
 * resources, cut to their first four entries.
 */
package com.raldator.educationofficialdoc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raldator.security.SecurityVerify;

import java.util.ArrayList;

import app.clipboard.ClipboardHelper;
import app.mibebex.DocAdapter;
import app.mibebex.DocPagerAdapter;
import app.mibebex.StringListUtil;

/**
 * The documents screen: a pager of document titles over the list of the selected title's texts,
 * shown only when the licence check passes; otherwise a notice is shown in their place.
 */
public class EducationOfficialDocView extends FrameLayout {
    public Activity activity;
    public LinearLayout verifiedLayout;
    public TextView unverifiedLayout;
    public ViewPager titlePager;
    public RecyclerView docList;
    public DocPagerAdapter pagerAdapter;
    public DocAdapter docAdapter;

    public EducationOfficialDocView(Context context) {
        this(context, null);
    }

    public EducationOfficialDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels; at density 2.0 the 64dp pager becomes 128px high.
        float density = getResources().getDisplayMetrics().density;
        verifiedLayout = new LinearLayout(context);
        verifiedLayout.setOrientation(LinearLayout.VERTICAL);
        titlePager = new ViewPager(context);
        // The pager is created in code rather than inflated, so it gets a unique generated id
        // here.
        titlePager.setId(View.generateViewId());
        verifiedLayout.addView(titlePager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (64 * density)));
        docList = new RecyclerView(context);
        docList.setLayoutManager(new LinearLayoutManager(context));
        // Height 0 with weight 1 gives the list all the height left under the pager.
        verifiedLayout.addView(docList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(verifiedLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        unverifiedLayout = new TextView(context);
        unverifiedLayout.setText(R.string.doc_unverified);
        unverifiedLayout.setGravity(Gravity.CENTER);
        // Added after verifiedLayout, so it lies on top with the same full size; until
        // bindActivity sets visibility, both are visible and the notice covers the documents.
        addView(unverifiedLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindActivity(Activity activity, String security) {
        this.activity = activity;
        // The two layouts are always shown opposite each other, from the same package check.
        verifiedLayout.setVisibility(!SecurityVerify.securityPackageName(activity.getPackageName(), security) ? 8 : 0);
        unverifiedLayout.setVisibility(!SecurityVerify.securityPackageName(activity.getPackageName(), security) ? 0 : 8);

        // fourItems reads indices 0 to 3, so doc_titles needs at least four entries; any beyond
        // the fourth are dropped.
        pagerAdapter = new DocPagerAdapter(activity, fourItems(activity.getResources().getStringArray(R.array.doc_titles)));
        titlePager.setAdapter(pagerAdapter);
        // The list starts on title 0's texts, matching the pager's first page.
        docAdapter = new DocAdapter(activity, textsOf(0), new DocClickHandler());
        docList.setAdapter(docAdapter);
        titlePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The whole item list is replaced, and notifyDataSetChanged redraws every row.
                docAdapter.items = textsOf(position);
                docAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The texts of the title at position, in the order doc_texts lists them.
     */
    public ArrayList<String> textsOf(int position) {
        Resources resources = getResources();
        // doc_texts holds one array-resource id per title, in the same order as doc_titles.
        TypedArray texts = resources.obtainTypedArray(R.array.doc_texts);
        // An entry that is not a resource yields 0, and getStringArray(0) then throws
        // Resources.NotFoundException.
        int id = texts.getResourceId(position, 0);
        // The id is read before recycling, because a TypedArray must not be used after recycle.
        texts.recycle();
        return fourItems(resources.getStringArray(id));
    }

    public static ArrayList<String> fourItems(String[] items) {
        ArrayList<String> list = new ArrayList<>();
        // Throws ArrayIndexOutOfBoundsException when items has fewer than four entries.
        StringListUtil.addFourItems(list, items[0], items[1], items[2], items[3]);
        return list;
    }

    /**
     * Copies the text of the row whose copy button was tapped.
     */
    public class DocClickHandler implements DocAdapter.OnDocClickListener {
        public void copyText(String text) {
            // activity is never null here, because this handler is only created inside
            // bindActivity after the field is set.
            new ClipboardHelper(activity, text).copyText(text);
        }
    }
}
