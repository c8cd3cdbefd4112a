/*
 * Binds MediaSelectorFolder entries to RecyclerView rows showing the cover, name, file count, a
 * check icon for the selected folder and a badge for the all-videos folder. A row click first
 * makes that folder the selected one through selectFolder, which redraws all rows. It then
 * forwards the click to the registered ItemClickListener. The list is held by reference, so
 * FolderPopup and this adapter share the same folder objects and isSelected flags.
 */
package app.media.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFolder;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * May be null, in which case getItemCount reports 0 and no row is bound.
     */
    public List<MediaSelectorFolder> folders;
    public ItemClickListener itemClickListener;

    public FolderAdapter(@Nullable List<MediaSelectorFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_folder, parent, false));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder viewHolder,final int pos) {

        if (folders.get(pos).coverPath != null) {
            ImageLoader.loadImage(viewHolder.itemView.getContext(), folders.get(pos).coverPath, viewHolder.leftImage);
        }
        // Overwritten a few lines below by the isSelected flag. Only that later call decides the check
        // icon.
        viewHolder.checkView.setVisibility(View.VISIBLE);
        // The count includes every entry in files, which for the all-photos folder includes the camera
        // placeholder.
        viewHolder.countView.setText(viewHolder.itemView.getContext().getString(R.string.how_match_open, String.valueOf(folders.get(pos).files.size())));
        viewHolder.titleView.setText(folders.get(pos).name);

        if (folders.get(pos).isSelected) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.INVISIBLE);
        }
        // GONE rather than INVISIBLE frees the badge's space in ordinary folders.
        viewHolder.videoTypeView.setVisibility(folders.get(pos).isAllVideos ? View.VISIBLE : View.GONE);
        // pos is the position captured at bind time; because selectFolder calls
        // notifyDataSetChanged, every row is rebound and its listener refreshed.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFolder(folders, pos);

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, pos);
                }

            }
        });

    }

    /**
     * If the folder is already selected, the method returns with no change or redraw, though
     * onClick still notifies the listener afterward. Otherwise it sets the clicked entry, clears
     * every other one and redraws the check icons. The size test guards the index. The passed list
     * is read for its size while this.folders is written; the click handler passes the same list.
     */
    public final void selectFolder(List<MediaSelectorFolder> folders, int position) {
        if (folders != null && folders.size() > position) {
            if (folders.get(position).isSelected) return;
            for (int i = 0; i < folders.size(); i++) {

                if (i == position) {
                    this.folders.get(position).isSelected = true;
                } else {
                    if (this.folders.get(i).isSelected) {
                        this.folders.get(i).isSelected = false;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's child views once per created row, so binding does no view searches.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public ImageView leftImage;
        public TextView titleView;
        public TextView countView;
        public ImageView checkView;
        public ImageView videoTypeView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);

        }

        public final void bindViews(View rootView) {
            leftImage = rootView.findViewById(R.id.iv_left);
            titleView = rootView.findViewById(R.id.tv_title);
            countView = rootView.findViewById(R.id.tv_count);
            checkView = rootView.findViewById(R.id.iv_check);
            videoTypeView = rootView.findViewById(R.id.iv_video_type);
        }


    }


}
