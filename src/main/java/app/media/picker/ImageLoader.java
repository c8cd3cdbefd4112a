/*
 * Loads an image path into an ImageView with Glide as a centre-cropped bitmap, showing the same
 * background icon while loading and on failure. DiskCacheStrategy.DATA stores the fetched source
 * data on disk rather than the transformed result.
 */
package app.media.picker;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vr9.cv62.tvl.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void loadImage(@NonNull Context context, @NonNull String path, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_image_background).error(R.mipmap.icon_image_background)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        // asBitmap makes Glide decode the source as a single still bitmap.
        RequestBuilder requestBuilder = Glide.with(context).asBitmap().apply(options);
        requestBuilder.load(path);
        requestBuilder.into(imageView);
    }

}
