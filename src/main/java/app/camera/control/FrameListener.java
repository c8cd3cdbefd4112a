/*
 * Callback for each new frame that arrives on a SurfaceTexture.
 */
package app.camera.control;

import android.graphics.SurfaceTexture;

public interface FrameListener
{
    void onFrameAvailable(SurfaceTexture surface);
}
