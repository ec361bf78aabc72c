package com.pellalix.vr.video.player.hd;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.Intent;
import android.os.Bundle;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The device's media store for the tests: a provider for the "media" authority over an in-memory
 * table of videos, which a test fills in. It answers queries with their own selection and values.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;
    public String[] lastSelectionArgs;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size INTEGER,"
                + " duration INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    /** A video row; with onDisk, a file of that size is also written at dir/name. */
    public String add(long id, File dir, String name, long size, long duration, boolean onDisk) throws IOException {
        File file = new File(dir, name);
        if (onDisk) {
            dir.mkdirs();
            Files.write(file.toPath(), new byte[(int) Math.min(size, 64)]);
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_display_name", name);
        values.put("_data", file.getAbsolutePath());
        values.put("_size", size);
        values.put("duration", duration);
        values.put("bucket_id", String.valueOf(dir.getAbsolutePath().hashCode()));
        values.put("bucket_display_name", dir.getName());
        db.insert("video", null, values);
        return file.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        lastSelectionArgs = selectionArgs;
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    /** The system's delete request: a pending intent the app starts for the user's answer. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0,
                new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return "video/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
