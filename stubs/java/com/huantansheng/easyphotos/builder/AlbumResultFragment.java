// Stand-in for EasyPhotos (com.github.HuanTanSheng:EasyPhotos, JitPack only, not served by Maven
// Central): only the members this app calls or implements. The headless Fragment that starts the
// picker for a SelectCallback and hands it the result.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class AlbumResultFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5E1;
    private SelectCallback callback;

    public AlbumResultFragment() {
        setRetainInstance(true);
    }

    @SuppressWarnings("deprecation")
    void startAlbum(Intent intent, SelectCallback callback) {
        this.callback = callback;
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        SelectCallback target = callback;
        callback = null;
        ArrayList<Photo> photos = data == null ? null : data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
        if (resultCode == Activity.RESULT_OK && photos != null) {
            target.onResult(photos, data.getBooleanExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false));
        } else {
            target.onCancel();
        }
    }
}
