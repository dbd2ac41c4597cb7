// Stand-in for EasyPhotos (com.github.HuanTanSheng:EasyPhotos, JitPack only, not served by Maven
// Central): only the members this app calls or implements. How the album loads pictures; the app
// implements it with Glide. This stand-in picks through the system picker and shows no thumbnails
// itself, so only loadPhoto must be implemented.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);

    /**
     * In the library these methods are abstract. Here they fall back to loadPhoto, so a GIF is
     * shown however loadPhoto shows a picture.
     */
    default void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        loadPhoto(context, gifUri, imageView);
    }

    default void loadGif(Context context, Uri gifUri, ImageView imageView) {
        loadPhoto(context, gifUri, imageView);
    }

    default Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // The width and height are ignored here, so the whole image is decoded at full size.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }
}
