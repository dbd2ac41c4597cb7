// Stand-in for EasyPhotos (com.github.HuanTanSheng:EasyPhotos, JitPack only, not served by Maven
// Central): only the members this app calls or implements. Told what the user picked.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    public abstract void onCancel();
}
