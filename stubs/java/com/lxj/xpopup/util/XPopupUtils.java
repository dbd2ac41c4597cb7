// Stand-in for XPopup (com.github.li-xiaojun:XPopup, JitPack/JCenter only, not served by Maven
// Central): only the members this app calls or implements. Saves a picture into the device's
// Pictures folder.
package com.lxj.xpopup.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class XPopupUtils {
    private XPopupUtils() {
    }

    /**
     * On a worker thread: asks the loader for the picture's file, copies it into
     * Pictures/<app label> (the app's own Pictures folder when the shared one is not writable),
     * has the media scanner index it and shows a toast with the outcome.
     */
    public static void saveBmpToAlbum(final Context context, final XPopupImageLoader imageLoader, final Object uri) {
        if (context == null || imageLoader == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File saved = null;
            try {
                File source = imageLoader.getImageFile(app, uri);
                if (source != null && source.isFile()) {
                    saved = copyToAlbum(app, source);
                }
            } catch (RuntimeException | IOException e) {
                saved = null;
            }
            final File result = saved;
            if (result != null) {
                MediaScannerConnection.scanFile(app, new String[]{result.getAbsolutePath()}, null, null);
            }
            main.post(() -> Toast.makeText(app, result != null ? "Saved to album" : "Save failed",
                    Toast.LENGTH_SHORT).show());
        }, "XPopupSaveImage").start();
    }

    private static File copyToAlbum(Context context, File source) throws IOException {
        String label = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), label);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                throw new IOException("No writable pictures folder");
            }
        }
        File target = new File(dir, System.currentTimeMillis() + "." + extensionOf(source));
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }

    /** From the file's first bytes: png, gif, webp, else jpg. */
    private static String extensionOf(File file) throws IOException {
        byte[] head = new byte[12];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.read(head);
        }
        if (read >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (read >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return "jpg";
    }
}
