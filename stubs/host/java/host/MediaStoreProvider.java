package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's media store, the provider of authority "media" (the host's part: the
 * tests register it). At its first query it reads the files under external
 * storage into an in-memory database and serves MediaStore's external images, video, audio,
 * artists, albums and files from it, queried through SQLiteQueryBuilder as the platform's provider
 * does (the selection goes in parentheses). Folders are rows of the files table too. An audio file
 * takes title, artist and album from its ID3v1 tag, else its name, "<unknown>" and its folder.
 * Updates go to the files table; nothing is inserted or deleted.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "ogg", "wav", "flac", "aac");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm");

    private SQLiteDatabase mDatabase;
    private final Map<String, Long> mArtistIds = new HashMap<>();
    private final Map<String, Long> mAlbumIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase database() {
        if (mDatabase == null) {
            mDatabase = SQLiteDatabase.create(null);
            mDatabase.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, _size INTEGER, parent INTEGER, media_type INTEGER, bucket_id TEXT,"
                    + " bucket_display_name TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                    + " is_music INTEGER, title_key TEXT)");
            mDatabase.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type=1");
            mDatabase.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type=2");
            mDatabase.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type=3");
            mDatabase.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id)"
                    + " AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
            mDatabase.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, COUNT(*) AS numsongs,"
                    + " NULL AS album_art FROM audio GROUP BY album_id");
            scan(Environment.getExternalStorageDirectory(), 0);
        }
        return mDatabase;
    }

    private void scan(File folder, long parentId) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", file.getName());
            values.put("title", file.getName());
            values.put("_size", file.length());
            values.put("parent", parentId);
            values.put("bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
            values.put("bucket_display_name", folder.getName());
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            int mediaType = file.isDirectory() ? 0 : IMAGES.contains(extension) ? 1
                    : AUDIO.contains(extension) ? 2 : VIDEO.contains(extension) ? 3 : 0;
            values.put("media_type", mediaType);
            if (mediaType == 2) {
                putAudioTags(file, values);
            }
            long id = mDatabase.insert("files", null, values);
            if (file.isDirectory()) {
                scan(file, id);
            }
        }
    }

    private void putAudioTags(File file, ContentValues values) {
        String name = file.getName();
        String title = name.substring(0, name.lastIndexOf('.'));
        String artist = "<unknown>";
        String album = file.getParentFile().getName();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] tag = new byte[128];
            if (in.length() >= 128) {
                in.seek(in.length() - 128);
                in.readFully(tag);
                if (new String(tag, 0, 3, "ISO-8859-1").equals("TAG")) {
                    title = field(tag, 3, title);
                    artist = field(tag, 33, artist);
                    album = field(tag, 63, album);
                }
            }
        } catch (IOException e) {
            // untagged
        }
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("artist", artist);
        values.put("artist_id", idOf(mArtistIds, artist));
        values.put("album", album);
        values.put("album_id", idOf(mAlbumIds, album));
        values.put("is_music", 1);
    }

    private static String field(byte[] tag, int offset, String fallback) throws IOException {
        String value = new String(tag, offset, 30, "ISO-8859-1").trim();
        int end = value.indexOf('\0');
        value = end >= 0 ? value.substring(0, end).trim() : value;
        return value.isEmpty() ? fallback : value;
    }

    private static long idOf(Map<String, Long> ids, String key) {
        if (!ids.containsKey(key)) {
            ids.put(key, (long) ids.size() + 1);
        }
        return ids.get(key);
    }

    /**
     * external/images/media, external/video/media, external/audio/media|artists|albums, external/file.
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "";
        if (kind.equals("images") || kind.equals("video")) {
            return kind;
        } else if (kind.equals("audio")) {
            return segments.get(2).equals("media") ? "audio" : segments.get(2);
        }
        return "files";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(database(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database().update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every Uri in this stub, unlike the platform's media provider, which
        // returns the MIME type of a media Uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts nothing and gives null in this stub, unlike the platform's provider, which adds
        // the row and returns its Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and gives 0 in this stub, where the platform's provider removes the
        // matching rows.
        return 0;
    }
}
