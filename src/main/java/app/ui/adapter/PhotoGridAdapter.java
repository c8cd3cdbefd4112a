/*
 * Feeds AllPhotoActivity's grid from the shared items list, with the footer, when set, taking one
 * extra position after the last item. Photo tiles load their image by path, and a tap asks the
 * activity to repair that path. The camera tile forwards its tap to the activity's camera button.
 * Setting a footer redraws the whole list.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.AllPhotoActivity;
import com.vr9.cv62.tvl.R;

import java.util.ArrayList;

import app.media.picker.ImageLoader;
import app.media.picker.SelectableItem;

/**
 * The photo grid of AllPhotoActivity. A selected item is the camera tile, an item named "" the
 * full-width spacer row, any other item a photo whose name is its path; the footer view, when
 * set, ends the list.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and used by onCreateViewHolder to pick the layout.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_SPACER = 2;
    public static final int TYPE_FOOTER = 3;

    public AllPhotoActivity activity;
    public ArrayList<SelectableItem> items;
    public View footerView;

    public PhotoGridAdapter(AllPhotoActivity activity, ArrayList<SelectableItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The footer only counts when set. For example, 10 items plus a footer give 11 positions,
        // and the footer sits at position 10.
        return items.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // This position is reachable only while a footer is set, because getItemCount otherwise
        // stops before it.
        if (position == items.size()) return TYPE_FOOTER;
        SelectableItem item = items.get(position);
        // The selection is checked before the name, so a selected item is a camera tile even when
        // its name is "".
        if (item.isSelected()) return TYPE_CAMERA;
        if ("".equals(item.getName())) return TYPE_SPACER;
        return TYPE_PHOTO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            view = footerView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layout = viewType == TYPE_CAMERA ? R.layout.item_photo_camera : viewType == TYPE_SPACER ? R.layout.item_photo_spacer : R.layout.item_photo_grid;
            view = inflater.inflate(layout, parent, false);
            if (viewType != TYPE_SPACER) {
                // Square tiles, three to a row.
                view.getLayoutParams().height = parent.getResources().getDisplayMetrics().widthPixels / 3;
            }
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacer and footer rows need no binding and keep their views unchanged.
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(v -> activity.onViewClicked(activity.tv_camera));
        } else if (type == TYPE_PHOTO) {
            String path = items.get(position).getName();
            ImageLoader.loadImage(activity, path, (ImageView) holder.itemView.findViewById(R.id.iv_photo_item));
            // The path is captured at bind time. The mode is 1 when the "select_type" preference
            // is 2, and 0 otherwise.
            holder.itemView.setOnClickListener(v -> activity.repairPhoto(path, PreferenceUtil.getInt("select_type", 0) == 2 ? 1 : 0));
        }
    }
}
