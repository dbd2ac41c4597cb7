/*
 * Callback pair signalled when an image load starts and when it completes.
 */
package com.lxj.xpopup.interfaces;

public interface OnImageLoadCompleteListener {
    void onImageStartLoad();
    void onImageLoadComplete();
}
