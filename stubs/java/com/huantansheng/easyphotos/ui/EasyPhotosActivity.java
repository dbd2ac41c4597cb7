// Stand-in for EasyPhotos (com.github.HuanTanSheng:EasyPhotos, JitPack only, not served by Maven
// Central): only the members this app calls or implements. The picker screen: it opens the system
// document picker, turns the chosen content Uris into Photo objects with readable file paths
// (copying into the cache dir when no path is known) and returns them as RESULT_OK data under
// EasyPhotos.RESULT_PHOTOS. The app's manifest must declare it.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "easyPhotosCount";
    public static final String EXTRA_VIDEO = "easyPhotosVideo";
    private static final int PICK_REQUEST = 1;

    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = Math.max(1, getIntent().getIntExtra(EXTRA_COUNT, 1));
        if (savedInstanceState == null) {
            boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (video) {
                pick.setType("*/*");
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                pick.setType("image/*");
            }
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
            startActivityForResult(pick, PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<Photo> photos = new ArrayList<>();
        for (Uri uri : uris) {
            // The system picker has no cap, so any picks past the count are dropped here. The
            // library's own grid stops the user at the count instead.
            if (photos.size() >= count) {
                break;
            }
            Photo photo = toPhoto(uri);
            if (photo != null) {
                photos.add(photo);
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos);
        result.putExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false);
        setResult(RESULT_OK, result);
        finish();
    }

    private Photo toPhoto(Uri uri) {
        if (uri == null) {
            return null;
        }
        String type = getContentResolver().getType(uri);
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return new Photo(file.getName(), uri, file.getAbsolutePath(), type, file.length());
        }
        String name = null;
        String path = null;
        long size = 0;
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0) {
                    size = cursor.getLong(sizeIndex);
                }
                if (dataIndex >= 0) {
                    path = cursor.getString(dataIndex);
                }
            }
        } catch (RuntimeException e) {
            // the provider gave no columns; fall back to copying below
        }
        if (name == null) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName()
                    : String.valueOf(System.currentTimeMillis());
        }
        if (path == null || !new File(path).canRead()) {
            path = copyToCache(uri, name);
            if (path == null) {
                return null;
            }
            size = new File(path).length();
        }
        return new Photo(name, uri, path, type, size);
    }

    private String copyToCache(Uri uri, String name) {
        File dir = new File(getCacheDir(), "easyphotos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + name.replace('/', '_'));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }
}
