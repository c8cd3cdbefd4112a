/*
 * Shows the folder list in a full-screen PopupWindow that slides up from the bottom, and slides it
 * back down before closing. The constructor builds the window and adapter in createPopup before
 * wiring listeners in setupListeners, because the listeners read rootLayout and folderAdapter.
 * showAtAnchor stores the anchor whose height sets the slide distance, so it must run before
 * dismiss or animateSlide. Picking a folder lets the adapter update the selection, forwards the
 * position to OnFolderItemClickListener and starts the closing slide.
 */
package app.media.picker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderPopup {
 

    /**
     * Never null after construction: a null argument is replaced by an empty list, and the adapter
     * shares this list.
     */
    public List<MediaSelectorFolder> folders;
    public FolderAdapter folderAdapter;
    public OnFolderItemClickListener selectListener;
    public PopupWindow popupWindow;
    public View rootLayout;
    public Context context;
    public View anchorView;

    public FolderPopup(@NonNull Context context, @Nullable List<MediaSelectorFolder> folders) {

        this.folders = folders == null ? new ArrayList<MediaSelectorFolder>() : folders;
        this.context = context;
        createPopup();
        setupListeners();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public final void setupListeners() {
        // Any click that reaches the root layout closes the popup.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        folderAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(@NonNull View v, int pos) {
                // The listener may be unset; the popup closes either way.
                if (selectListener != null) {
                    selectListener.onItemClick(v, pos);
                }
                dismiss();
            }
        });
    }

    public void setSelectListener(OnFolderItemClickListener selectListener) {
        this.selectListener = selectListener;
    }

    public void dismiss() {
        animateSlide(false);

    }

    public final void createPopup() {
        // The null check makes repeated calls keep the first window and adapter.
        if (popupWindow == null) {
            // MATCH_PARENT for both sides, so the popup and its dark backdrop cover the
            // whole window.
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_000000_80)));
            // With clipping off, the window may extend past the screen edges.
            popupWindow.setClippingEnabled(false);
            View popupView = LayoutInflater.from(context).inflate(R.layout.popup_media_view, null, false);
            RecyclerView rvFolders = popupView.findViewById(R.id.rv_folder);
            rootLayout = popupView.findViewById(R.id.ll_root);
            rvFolders.setLayoutManager(new LinearLayoutManager(context));
            folderAdapter = new FolderAdapter(folders);
            rvFolders.setItemAnimator(new DefaultItemAnimator());
            rvFolders.setAdapter(folderAdapter);
            popupWindow.setContentView(popupView);
        }

    }


    public void showAtAnchor(@NonNull View anchorView) {
        this.anchorView = anchorView;
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        animateSlide(true);

    }


    /**
     * Both directions move rootLayout's translationY linearly over 300 ms across the screen height
     * minus the anchor height; a 1920 px screen and a 120 px anchor give 1800 px. When closing,
     * the window is dismissed only after the slide ends, so the content is out of view before it
     * goes.
     */
    public final void animateSlide(final boolean show) {

        ObjectAnimator mPopupAnimator;
        if (show) {

            // Starts below by the screen height minus the anchor height (both in px), then slides
            // to 0.
            mPopupAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", ScreenUtils.getScreenHeight(context) - anchorView.getHeight(), 0);

        } else {
            mPopupAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", 0, ScreenUtils.getScreenHeight(context) - anchorView.getHeight());

        }
        mPopupAnimator.setInterpolator(new LinearInterpolator());
        mPopupAnimator.setDuration(300);
        mPopupAnimator.start();
        mPopupAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    popupWindow.dismiss();

                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled closing slide still dismisses, so an interrupted close does not
                // leave the window open.
                if (!show) {
                    popupWindow.dismiss();
                }


            }
        });
    }

    /**
     * Receives the position of the folder picked in the list.
     */
    public interface OnFolderItemClickListener {

        void onItemClick(@NonNull View v, int pos);
    }
}
