package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the phone's media store (host side, not app code): answers image queries from the
 * image files under external storage, as the phone's scanner would have indexed them.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER)");
        return true;
    }

    /**
     * Each query scans storage into the table afresh, so the projection, selection and order
     * given are applied by SQLite itself.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // This stub answers every uri from the images table. The platform media store picks its
        // table by uri, for example video or audio.
        db.delete("images", null, null);
        scan(Environment.getExternalStorageDirectory(), db);
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Like the phone's scanner it leaves out hidden folders and the apps' own Android/ folder.
     */
    private void scan(File dir, SQLiteDatabase db) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory() && !name.startsWith(".") && !name.equals("android")) {
                scan(file, db);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
                values.put("bucket_display_name", dir.getName());
                values.put("date_added", file.lastModified() / 1000);
                db.insert("images", null, values);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every write throws in this stub. The platform media store accepts inserts from apps.
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }
}
