// Stand-in for OkhttpCacheInterceptor (com.xiaolei, not served by Maven Central): only the members
// this app calls. A key/value cache of response strings kept as files under the app's cache dir,
// plus the MD5 helper the app builds its keys with.
package com.xiaolei.OkhttpCacheInterceptor.Catch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheManager {
    private static final String DIR_NAME = "OkhttpCache";
    private static CacheManager instance;
    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    /** A null context hands back the instance made earlier (or one that caches nothing). */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null || instance.dir == null) {
            File dir = null;
            if (context != null) {
                dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
            }
            instance = new CacheManager(dir);
        }
        return instance;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String encryptMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored value, or null when nothing was stored under the key. */
    public synchronized String getCache(String key) {
        if (dir == null || key == null) {
            return null;
        }
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void setCache(String key, String value) {
        if (dir == null || key == null) {
            return;
        }
        File file = new File(dir, key);
        if (value == null) {
            file.delete();
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, key + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
