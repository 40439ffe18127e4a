// Stand-in for the system's MediaStore images provider (authority "media"), which Robolectric
// lacks: one SQLite table of the columns the app asks for. The start and the tests register it
// as the host's part; it is not in the app's manifest.
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class ImagesProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, bucket_display_name TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? null : sortOrder);
    }

    /** Like the system's, fills the name, the bucket and the time from the file when not given. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(MediaStore.Images.Media.DATA));
        if (!values.containsKey(MediaStore.Images.Media.DISPLAY_NAME)) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        }
        if (!values.containsKey(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        }
        if (!values.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
