package vendor.camera.core.widget;

import android.view.ViewGroup;

import com.cgfay.camera.widget.CameraMeasureFrameLayout;

import app.camera.control.CameraConfig;

/**
 * Sizes the preview to CameraConfig's aspect ratio: each child of the preview layout gets the layout's width and
 * the height that width has at selectedAspectRatio (width / height). Runs before the layout measures its children.
 */
public class PreviewMeasureListener implements CameraMeasureFrameLayout.OnMeasureListener
{
    public final CameraMeasureFrameLayout layout;

    public PreviewMeasureListener(CameraMeasureFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onMeasure(int width, int height) {
        // Height = width / ratio, truncated by the int cast: 1080 wide at 16:9 (0.5625) gives
        // 1920, at 4:3 (0.75) gives 1440.
        int previewHeight = (int) (width / CameraConfig.getInstance().selectedAspectRatio);
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup.LayoutParams params = layout.getChildAt(i).getLayoutParams();
            // Params are changed in place with no requestLayout, which works only because this
            // runs before the children are measured.
            params.width = width;
            params.height = previewHeight;
        }
    }
}
