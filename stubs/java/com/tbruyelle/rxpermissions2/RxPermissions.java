// Stand-in for RxPermissions 0.10.x (com.github.tbruyelle:rxpermissions, JitPack only, not served
// by Maven Central): only the members this app calls. Permissions already held are checked with
// ContextCompat.checkSelfPermission and answered at once; the others are asked for through a
// headless Fragment, and the answer is emitted from its onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits true once when every permission is granted, false otherwise, then completes. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /** Emits one Permission combining all the given permissions, then completes. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        // An empty permissions list emits granted here, while the real library throws
        // IllegalArgumentException for it.
        return Observable.create(emitter -> {
            FragmentActivity host = activity != null ? activity : fragment.requireActivity();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(new Permission(join(permissions), true, false));
                emitter.onComplete();
                return;
            }
            RxPermissionsFragment requester = requesterFragment();
            requester.request(missing.toArray(new String[0]), (names, grantResults) -> {
                boolean allGranted = true;
                boolean rationale = false;
                for (int i = 0; i < names.length; i++) {
                    if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        rationale |= requester.shouldShowRequestPermissionRationale(names[i]);
                    }
                }
                emitter.onNext(new Permission(join(permissions), allGranted, rationale));
                emitter.onComplete();
            });
        });
    }

    private RxPermissionsFragment requesterFragment() {
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        Fragment existing = fm.findFragmentByTag(TAG);
        if (existing instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) existing;
        }
        RxPermissionsFragment created = new RxPermissionsFragment();
        fm.beginTransaction().add(created, TAG).commitNowAllowingStateLoss();
        return created;
    }

    private static String join(String[] names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
