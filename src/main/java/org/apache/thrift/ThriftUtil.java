/*
 * Converts TBase objects to and from two text forms, the bytes written by TJSONProtocol and a
 * JSONObject filled by TBase's own JSON overloads, and stores or loads them through
 * SharedPreferences and app assets. serialize and deserialize back the preference methods, which
 * keep the protocol bytes as a UTF-8 string, while loadFromAsset parses with fromJson(String), so
 * assets must hold the JSONObject form. Most methods catch Throwable, print it and return null or
 * a fallback instead of throwing; toString(InputStream) is the one that lets IOException out.
 * Stream and close helpers support the asset path.
 */
package org.apache.thrift;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collection;

import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;

public class ThriftUtil {
    /**
     * Returns its argument unchanged; serialize and deserialize both pass their bytes through it.
     */
    static byte[] dump(byte[] buffer) {
        return buffer;
    }

    public static byte[] serialize(TBase base) {
        // Null input and any failure both give null, and the caller cannot tell the two apart.
        byte[] result = null;
        if (base != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                TIOStreamTransport transport = new TIOStreamTransport(baos);
                base.write(new TJSONProtocol(transport));
                transport.close();
                result = dump(baos.toByteArray());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T extends TBase> T deserialize(byte[] bytes, Class<T> tClass) {
        T result = null;
        if (bytes != null) {
            try {
                // newInstance needs an accessible no-arg constructor; if it fails the result stays
                // null, but if read fails afterwards the created, possibly partly filled instance
                // is returned.
                result = tClass.newInstance();
                ByteArrayInputStream bais = new ByteArrayInputStream(dump(bytes));
                TIOStreamTransport transport = new TIOStreamTransport(bais);
                result.read(new TJSONProtocol(transport));
                transport.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static JSONObject toJson(TBase base) {
        JSONObject result = null;
        if (base != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // These JSON methods use TBase's JSONObject overloads rather than TJSONProtocol,
                // and pair with fromJson.
                base.write(jsonObject);
                result = jsonObject;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return result;
    }

    public static <T extends TBase> T fromJson(JSONObject json, Class<T> tClass) {
        T result = null;
        if (json != null) {
            try {
                T instance = tClass.newInstance();
                // result is assigned before read, so a read failure still returns the new instance
                // with whatever fields were read.
                result = instance;
                instance.read(json);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return result;
    }

    public static <T extends TBase> T fromJson(String json, Class<T> tClass) {
        T result = null;
        if (json != null) {
            try {
                // Invalid JSON text fails here, before any instance is created, and yields null.
                JSONObject jsonObject = new JSONObject(json);
                T instance = tClass.newInstance();
                result = instance;

                instance.read(jsonObject);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        return result;
    }

    public static String toString(TBase base) {
        String result = null;
        try {
            // Null input returns the text "null", not a null reference.
            if (base == null)
                result = "null";
            else {
                JSONObject json = new JSONObject();
                base.write(json);
                result = json.toString();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // A failed JSON write falls back to the object's own toString.
            result = base.toString();
        }

        return result;
    }

    public static String toString(Collection<? extends TBase> collection) {
        String result = null;
        try {
            if (collection == null)
                result = "null";
            else {
                JSONArray jsonArray = new JSONArray();
                for (TBase entry : collection) {
                    JSONObject jsonObject = null;
                    // Null entries, and entries whose toJson fails and returns null, are put as
                    // null so positions match the collection; for example [a, null] gives a
                    // two-element array.
                    if (entry != null)
                        jsonObject = toJson(entry);
                    jsonArray.put(jsonObject);
                }
                result = jsonArray.toString();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            result = collection.toString();
        }

        return result;
    }

    public static <T extends TBase> void saveToPref(SharedPreferences preferences, String key, T base) {
        if (base != null && preferences != null) {
            try {
                // serialize returns null on failure, which makes this String constructor throw;
                // the catch swallows it and the key keeps its old value.
                String value = new String(serialize(base), "utf-8");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                // apply() updates memory at once and writes to disk in the background, returning
                // no success flag.
                editor.apply();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static <T extends TBase> T loadFromPref(SharedPreferences preferences, String key, Class<T> clazz) {
        T result = null;
        if (preferences != null) {
            try {
                String content = preferences.getString(key, null);
                // A missing key and an empty string both give null without calling deserialize.
                if (content != null && !content.isEmpty()) {
                    result = deserialize(content.getBytes("utf-8"), clazz);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static <T extends TBase> void saveToPref(Context context, String preferenceFile, String key, T base) {
        if (base != null) {
            try {
                // Same as the SharedPreferences overload with the file opened in MODE_PRIVATE; a
                // null context is caught and printed like other failures.
                SharedPreferences preferences = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
                if (preferences != null) {
                    String value = new String(serialize(base), "utf-8");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(key, value);
                    editor.apply();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static <T extends TBase> T loadFromPref(Context context, String preferenceFile, String key, Class<T> clazz) {
        T result = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
            if (preferences != null) {
                String content = preferences.getString(key, null);
                if (content != null && !content.isEmpty()) {
                    result = deserialize(content.getBytes("utf-8"), clazz);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T extends TBase> T loadFromAsset(Context context, String asset, Class<T> clazz, Logger logger) {
        T result = null;
        InputStream inputStream = null;
        try {
            // ACCESS_BUFFER asks the asset manager to load the contents into memory for fast
            // reads.
            inputStream = context.getAssets().open(asset, AssetManager.ACCESS_BUFFER);
            String content = ThriftUtil.toString(inputStream, "utf-8");
            result = ThriftUtil.fromJson(content, clazz);
        } catch (FileNotFoundException e) {
            if (logger != null) {
                logger.debug("loadFromAsset: not exist:" + asset);
            }
        } catch (Throwable e) {
            if (logger != null) {
                logger.warn("loadFromAsset: ", e);
            }
        } finally {
            closeQuietly(inputStream);
        }

        return result;
    }

    public static boolean equal(int id, TEnum enm) {
        // A null enum never matches, so callers can pass an unset field directly.
        return enm != null && id == enm.getValue();
    }

    /**
     * A null stream returns null; an encoding name the platform does not know throws
     * UnsupportedEncodingException, which is an IOException.
     */
    public static String toString(InputStream inputStream, String encoding) throws IOException {
        String result = null;
        if (inputStream != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            byte[] cache = new byte[1024];
            int count = 0;
            // Reads until read returns -1 at end of stream; a 2500-byte stream may arrive as 1024,
            // 1024 and 452 before -1. The stream is not closed here, which is left to the caller.
            while ((count = inputStream.read(cache)) > 0) {
                output.write(cache, 0, count);
            }
            byte[] bytes = output.toByteArray();
            result = new String(bytes, encoding);
        }

        return result;
    }

    public static void closeQuietly(Object closeable) {
        if (closeable != null) {
            try {
                if (closeable instanceof Closeable)
                    ((Closeable) closeable).close();
                else if (closeable instanceof Cursor)
                    ((Cursor) closeable).close();
                else if (closeable instanceof SQLiteDatabase)
                    ((SQLiteDatabase) closeable).close();
                else {
                    // fall back to a reflective close() call
                    Method closeMethod = closeable.getClass().getDeclaredMethod("close");
                    // getDeclaredMethod sees only methods declared on the object's own class, so a
                    // close() inherited from a superclass is not found; that and any invoke
                    // failure are printed and ignored.
                    closeMethod.invoke(closeable);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
