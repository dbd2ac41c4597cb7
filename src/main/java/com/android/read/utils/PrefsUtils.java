/*
 * Singleton wrapper over one SharedPreferences file. It offers typed getters, chainable putters
 * and storage of objects as Java-serialized, Base64-encoded strings. getInstance builds the
 * instance on first use from the app context with the "setting" file. init replaces the shared
 * instance with one for any file and mode. Each put and remove opens its own editor and calls
 * apply, so the in-memory value changes at once while the disk write happens in the background,
 * one commit per call.
 */
package com.android.read.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;
import java.util.Set;

public class PrefsUtils {
    public SharedPreferences prefs;
    public Context context;
    private static PrefsUtils instance;

    /**
     * Synchronized so that two first calls do not both build an instance. init itself is not
     * synchronized, and a later init call swaps the instance that every following getInstance
     * returns.
     */
    public synchronized static PrefsUtils getInstance() {
        if (instance == null) {
            PrefsUtils.init(ReadApp.getContext(), "setting", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static void init(Context ctx, String prefsFile, int mode) {
        instance = new PrefsUtils();
        instance.context = ctx;
        instance.prefs = ctx.getSharedPreferences(prefsFile, mode);
    }

    private PrefsUtils() {
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }

    /**
     * The one-argument getters fall back to false, null, 0, 0F or 0L when the key is absent.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public float getFloat(String key, float defVal) {
        return prefs.getFloat(key, defVal);
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0F);
    }

    public long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public Set<String> getStringSet(String key, Set<String> defVal) {
        return prefs.getStringSet(key, defVal);
    }

    public Set<String> getStringSet(String key) {
        return prefs.getStringSet(key, null);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean exists(String key) {
        return prefs.contains(key);
    }

    /**
     * Returns this so calls chain, e.g. putString("a", x).putInt("b", 1); each call still applies
     * its own edit.
     */
    public PrefsUtils putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public PrefsUtils putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public PrefsUtils putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        return this;
    }

    public PrefsUtils putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    public PrefsUtils putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public PrefsUtils putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
        return this;
    }

    /**
     * Serializes the object with ObjectOutputStream, encodes the bytes as Base64 text and stores
     * the text under key. The object and everything it references must be Serializable. Otherwise
     * the IOException is printed and nothing is stored.
     */
    public void putObject(String key, Object object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        String value = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);

            // Base64.DEFAULT inserts line breaks in long output; getObject decodes with the same
            // flag, which accepts them.
            value = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            prefs.edit().putString(key, value).apply();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses putObject by decoding the stored Base64 string and reading one object back. It
     * returns null when the key is absent or when reading fails with an I/O or class-not-found
     * error.
     */
    public <T> T getObject(String key, Class<T> cls) {
        if (prefs.contains(key)) {
            byte[] buff = Base64.decode(prefs.getString(key, null), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buff);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                T result = (T) ois.readObject();
                // Returning here still runs the finally block, so both streams get closed.
                return result;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public PrefsUtils remove(String key) {
        prefs.edit().remove(key).apply();
        return this;
    }

    /**
     * Clears every key in this preferences file, including keys not written through this class.
     */
    public PrefsUtils removeAll() {
        prefs.edit().clear().apply();
        return this;
    }
}
