/*
 * Declares the camera operations a caller uses: setting frame, texture and picture listeners,
 * starting and stopping preview, focus, capture and state queries.
 */
package app.camera.control;

public interface CameraController
{
    int getZoom();
    void setFrameListener(FrameListener listener);
    void setTextureListener(TextureListener listener);
    void setPictureListener(PictureListener listener);

    void setAutoFocus(boolean enable);

    void startPreview();
    void stopPreview();

    int getCameraId();

    void takePicture();

    boolean isOpened();
    int getOrientation();
}
