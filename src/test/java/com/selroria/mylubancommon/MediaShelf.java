/*
 * A ContentProvider under the media store authority that keeps image and video rows in two
 * in-memory SQLite tables and their bytes as real files on external storage. install mounts
 * storage and creates the provider, and put writes a file under DCIM and inserts its row. Query,
 * update and delete each pick the table from the uri path; when the uri ends in a number, they
 * narrow to that _id. insert also registers stream suppliers for the new row's uri, so opening
 * that uri through the content resolver reads or writes the row's file.
 */
package com.selroria.mylubancommon;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The device's media store for the tests (Robolectric has none): images and videos in an in-memory table with the
 * columns the app reads, files on the emulated storage. {@link #put} lays a file there as the camera would.
 */
public class MediaShelf extends ContentProvider {

    /**
     * An in-memory database, so its rows are lost with the provider.
     */
    private SQLiteDatabase db;

    /** Registers the shelf under the "media" authority, on mounted external storage. */
    public static MediaShelf install() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setupContentProvider creates the provider, runs onCreate and registers it under the
        // authority.
        return Robolectric.setupContentProvider(MediaShelf.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Both tables share one schema, and an autoincrement _id gives each insert a fresh id.
        for (String table : new String[]{"images", "video"})
            db.execSQL("create table " + table + " (_id integer primary key autoincrement, _data text, _size integer,"
                    + " _display_name text, mime_type text, date_modified integer, duration integer, relative_path text,"
                    + " is_pending integer)");
        return true;
    }

    /** Lays bytes at DCIM/dir/name and adds its row; the row's content uri. */
    public Uri put(boolean video, String dir, String name, String mime, byte[] bytes, long modified) throws Exception {
        // For example, put(false, "Camera", "a.jpg", ...) writes the file at <external
        // storage>/DCIM/Camera/a.jpg.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", bytes.length);
        v.put("_display_name", name);
        v.put("mime_type", mime);
        v.put("date_modified", modified);
        // Videos get a duration of 3000 and images 0.
        v.put("duration", video ? 3000 : 0);
        // Goes through insert so the row also gets its stream suppliers; relative_path stays unset
        // because _data is given.
        return insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** The rows of the images or videos table. */
    public int count(boolean video) {
        // Counts one table's rows directly, without going through a uri.
        try (Cursor c = db.rawQuery("select count(*) from " + (video ? "video" : "images"), null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String table(Uri uri) {
        // Any uri with a "video" path segment goes to the video table, and every other uri goes to
        // images.
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static String byId(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        // A uri without a numeric last segment, such as a collection uri, keeps the caller's
        // selection unchanged.
        if (last == null || !last.matches("\\d+")) return selection;
        // For example, .../images/media/5 with "mime_type=?" gives "_id=5 and (mime_type=?)"; the
        // parentheses keep an OR from escaping the id check.
        return "_id=" + last + (selection == null || selection.isEmpty() ? "" : " and (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, byId(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies values so filling in _data leaves the caller's object unchanged.
        ContentValues v = new ContentValues(values);
        // Without _data, the path is built under external storage from relative_path and
        // _display_name, for example Pictures/App and x.jpg giving <external
        // storage>/Pictures/App/x.jpg.
        if (!v.containsKey("_data"))
            v.put("_data", new File(Environment.getExternalStorageDirectory(),
                    v.getAsString("relative_path") + "/" + v.getAsString("_display_name")).getAbsolutePath());
        // db.insert returns the new row id (-1 on failure), which is appended to the uri given.
        Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri), null, v));
        // the row's file opens as streams (a ParcelFileDescriptor of a plain file is out of reach on this JVM)
        File file = new File(v.getAsString("_data"));
        ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(row, () -> {
            // Parent folders are made on open, so a row in a new folder can be written.
            file.getParentFile().mkdirs();
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                // A supplier cannot throw checked exceptions, so IO failures are rethrown
                // unchecked.
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerInputStreamSupplier(row, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, byId(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), byId(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // No mime type is reported for any uri.
        return null;
    }
}
