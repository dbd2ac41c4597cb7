// Stand-in for EasyPhotos (com.github.HuanTanSheng:EasyPhotos, JitPack only, not served by Maven
// Central): only the members this app calls or implements. Collects the picker settings and starts
// EasyPhotosActivity, either for the caller's own onActivityResult (start(requestCode)) or for a
// SelectCallback through a headless Fragment.
package com.huantansheng.easyphotos.builder;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    private static final String RESULT_FRAGMENT_TAG = "EasyPhotosResultFragment";

    private final FragmentActivity activity;
    private final Fragment fragment;
    /** Kept only: the system picker offers its own camera source and draws its own thumbnails,
     *  so the camera flag, the engine and the FileProvider authority are not needed here. */
    private final boolean showCamera;
    private final ImageEngine imageEngine;
    private String fileProviderAuthority;
    private int count = 1;
    private boolean video;
    private boolean puzzleMenu = true;

    public AlbumBuilder(FragmentActivity activity, Fragment fragment, boolean showCamera, ImageEngine imageEngine) {
        this.activity = activity;
        this.fragment = fragment;
        this.showCamera = showCamera;
        this.imageEngine = imageEngine;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    /** The most items the user may pick. */
    public AlbumBuilder setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    /** Whether videos may be picked as well as pictures. */
    public AlbumBuilder setVideo(boolean video) {
        this.video = video;
        return this;
    }

    /** The puzzle (collage) menu is not part of this stand-in; the setting is only kept. */
    public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
        this.puzzleMenu = puzzleMenu;
        return this;
    }

    /** The result comes to the caller's onActivityResult under EasyPhotos.RESULT_PHOTOS. */
    public void start(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent(fragment.requireActivity()), requestCode);
        } else {
            activity.startActivityForResult(intent(activity), requestCode);
        }
    }

    public void start(SelectCallback callback) {
        FragmentActivity host = activity != null ? activity : fragment.requireActivity();
        FragmentManager fm = host.getSupportFragmentManager();
        AlbumResultFragment resultFragment;
        Fragment existing = fm.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (existing instanceof AlbumResultFragment) {
            resultFragment = (AlbumResultFragment) existing;
        } else {
            resultFragment = new AlbumResultFragment();
            fm.beginTransaction().add(resultFragment, RESULT_FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        resultFragment.startAlbum(intent(host), callback);
    }

    private Intent intent(FragmentActivity host) {
        Intent intent = new Intent(host, EasyPhotosActivity.class);
        intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO, video);
        return intent;
    }
}
