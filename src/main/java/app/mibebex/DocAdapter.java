/*
 * Binds a list of strings to rows of one inflated layout, where each row shows either its text or,
 * for a fixed marker entry, a watermark image in its place. Every row has a copy button whose
 * click hands that row's string to the listener. The click handler casts the listener to
 * EducationOfficialDocView.DocClickHandler, so the listener passed in must be of that type.
 */
package app.mibebex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.educationofficialdoc.ui.EducationOfficialDocView;
import com.raldator.educationofficialdoc.ui.R;

import java.util.List;

public class DocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> items;

    public OnDocClickListener listener;

    /**
     * Holds the copy button, the text container and the watermark image, looked up once per
     * inflated row.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder {
        public TextView copyView;

        public ConstraintLayout contentLayout;
        public TextView contentText;
        public ImageView waterImage;

        public DocViewHolder(View view) {
            super(view);
            copyView = view.findViewById(R.id.tv_copy);

            contentText = view.findViewById(R.id.tv_content);
            waterImage = view.findViewById(R.id.iv_water);
            contentLayout = view.findViewById(R.id.cl_content);
        }
    }


    public interface OnDocClickListener {
    }

    public DocAdapter(Context context, List<String> items, OnDocClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        String item = items.get(position);
        // Both branches set both views' visibility because a recycled holder may still carry the
        // other state from its previous item.
        if (item.equals("免责水印")) {
            ((DocViewHolder) holder).waterImage.setVisibility(View.VISIBLE);
            ((DocViewHolder) holder).contentLayout.setVisibility(View.GONE);
        } else {
            ((DocViewHolder) holder).contentLayout.setVisibility(View.VISIBLE);
            ((DocViewHolder) holder).waterImage.setVisibility(View.GONE);
            ((DocViewHolder) holder).contentText.setText(item);
        }


        ((DocViewHolder) holder).copyView.setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind, so a recycled button copies the string at the
            // position it was last bound to, marker entries included.
            @Override
            public void onClick(View view) {
                ((EducationOfficialDocView.DocClickHandler) listener).copyText(items.get(position));
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the casts in
        // onBindViewHolder rely on this being the only holder type created.
        return new DocViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_education_official_doc, viewGroup, false));
    }
}
