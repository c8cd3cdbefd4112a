package app.media.picker;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vr9.cv62.tvl.R;

import h.d.a.m.o.j_2;

public class ImageLoader {

    public static void loadImage(@NonNull Context context, @NonNull String path, @NonNull ImageView imageView) {
        // Placeholder and error image are both the background icon.
        h.d.a.q.f_2 options = new h.d.a.q.f_2().b().c(R.mipmap.icon_image_background).a(R.mipmap.icon_image_background)
                .a(j_2.c);
        // The context chooses the request scope, and the options apply to this one request only.
        h.d.a.h_2 requestBuilder = h.d.a.b.d(context).b().a(options);
        requestBuilder.a(path);
        requestBuilder.a(imageView);
    }

}
