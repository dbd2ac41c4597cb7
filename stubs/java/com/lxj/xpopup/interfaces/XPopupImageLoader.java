// Stand-in for XPopup (com.github.li-xiaojun:XPopup, JitPack/JCenter only, not served by Maven
// Central): only the members this app calls or implements. Loads the pictures of an image viewer
// popup and gives the file behind a picture for saving; the app implements it.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    /** The local file of the picture (downloading it first if needed); called off the main thread. */
    File getImageFile(Context context, Object uri);
}
