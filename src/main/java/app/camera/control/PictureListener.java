/*
 * Callback that receives a taken picture's data as a byte array.
 */
package app.camera.control;

public interface PictureListener
{
    void onPictureTaken(byte[] buffer);
}
