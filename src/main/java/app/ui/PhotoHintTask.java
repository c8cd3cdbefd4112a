package app.ui;

import android.app.Activity;

import com.vr9.cv62.tvl.AllPhotoActivity;

/**
 * Posted when the scan dialog opens: shows the tips, then starts the moving dots after the status
 * text.
 */
public class PhotoHintTask implements Runnable {

    public Activity activity;
    public String tips;
    public String status;

    public PhotoHintTask(Activity activity, String tips, String status) {
        this.activity = activity;
        this.tips = tips;
        this.status = status;
    }

    @Override
    public void run() {
        AllPhotoActivity allPhotoActivity = (AllPhotoActivity) activity;
        // The dialog may already be closed (a quick answer): then there is nothing to animate.
        if (allPhotoActivity.destroyed || allPhotoActivity.dialogLayer == null || !allPhotoActivity.dialogLayer.isShow()) return;
        if (allPhotoActivity.idContent != null) allPhotoActivity.idContent.setText(tips);
        allPhotoActivity.statusText = status;
        allPhotoActivity.handler.post(allPhotoActivity.dotsRunnable);
    }
}
