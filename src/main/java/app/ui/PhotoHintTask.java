package app.ui;

import com.vr9.cv62.tvl.AllPhotoActivity;

/**
 * Posted when the scan dialog opens: shows the tips, then starts the moving dots after the status
 * text.
 */
public class PhotoHintTask implements Runnable {

    public AllPhotoActivity activity;
    public String tips;
    public String status;

    public PhotoHintTask(AllPhotoActivity activity, String tips, String status) {
        this.activity = activity;
        this.tips = tips;
        this.status = status;
    }

    @Override
    public void run() {
        // The dialog may already be closed (a quick answer): then there is nothing to animate.
        if (activity.destroyed || activity.dialogLayer == null || !activity.dialogLayer.isShow()) return;
        // Without idContent the tips are skipped, but the status and dots still go on.
        if (activity.idContent != null) activity.idContent.setText(tips);
        activity.statusText = status;
        // Posted, not run inline: the dots start on the handler's next turn.
        activity.handler.post(activity.dotsRunnable);
    }
}
