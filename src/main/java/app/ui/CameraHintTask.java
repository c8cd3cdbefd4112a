package app.ui;

import com.vr9.cv62.tvl.AgeCameraActivity;

/**
 * Posted 1.5 s after AgeCameraActivity's scan dialog shows: puts the content text in the dialog and starts the
 * activity's dot animation on the status text, while the dialog is still showing.
 */
public class CameraHintTask implements Runnable
{
    public final AgeCameraActivity activity;
    public final String content;
    public final String status;

    public CameraHintTask(AgeCameraActivity activity, String content, String status) {
        this.activity = activity;
        this.content = content;
        this.status = status;
    }

    @Override
    public void run() {
        // A quick answer may have closed the dialog already: then there is nothing to animate.
        if (activity.dialogLayer == null || !activity.dialogLayer.isShow()) return;
        activity.loadingTextView.setText(content);
        // The status is stored before the dots are posted.
        activity.loadingMessage = status;
        // Posted, not run inline: the dots start on the handler's next turn.
        activity.handler.post(activity.dotsRunnable);
    }
}
