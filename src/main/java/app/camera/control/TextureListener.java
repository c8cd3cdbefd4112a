/*
 * Callback given a non-null SurfaceTexture once the texture can be used.
 */
package app.camera.control;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;

public interface TextureListener
{
    void onTextureAvailable(@NonNull SurfaceTexture surface);
}
