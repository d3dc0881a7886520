/*
 * Keeps rows in memory for one test and answers only query. The exact external audio table URI
 * returns every row; any other URI returns the rows whose id equals the URI's last segment.
 * Projection, selection and sort order are ignored, so callers always get all five columns in
 * insertion order. Writes through the provider API do nothing.
 */
package com.cylaro.gpsspeedometer.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's audio for tests: rows of MediaStore.Audio.Media, the whole table or one by its id.
 */
public class FakeMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
    private final List<Object[]> rows = new ArrayList<>();

    /** Adds an audio row and returns its content URI. */
    public Uri add(String title, String artist, long duration) {
        // Ids start at 1 and follow insertion order, so the third add gets id 3. The id is a long,
        // so once boxed it equals the Long from ContentUris.parseId.
        long id = rows.size() + 1;
        // The data path is built from the title.
        rows.add(new Object[]{id, artist, title, "/sdcard/Music/" + title + ".mp3", duration});
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        boolean one = !uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        for (Object[] row : rows) {
            // An id with no row gives an empty cursor.
            if (!one || row[0].equals(ContentUris.parseId(uri))) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
