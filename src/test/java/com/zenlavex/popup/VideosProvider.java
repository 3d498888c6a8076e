/*
 * Serves MediaStore video queries in tests from the static VIDEOS array. query returns a
 * one-column cursor of DATA paths, and the other operations change nothing.
 */
package com.zenlavex.popup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Answers MediaStore video queries in tests with the paths in VIDEOS, taking a "DATA LIKE ?"
 * selection as a prefix.
 */
public class VideosProvider extends ContentProvider {

    /**
     * Static, so the paths set here are shared by every instance until they are reassigned.
     */
    static String[] VIDEOS = {};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
        for (String path : VIDEOS) {
            // Null args return every path. Otherwise the first arg, with each % removed, is a
            // prefix: "/sdcard/Movies/%" keeps "/sdcard/Movies/a.mp4" and drops
            // "/sdcard/DCIM/b.mp4".
            if (selectionArgs == null || path.startsWith(selectionArgs[0].replace("%", ""))) {
                cursor.addRow(new Object[]{path});
            }
        }
        return cursor;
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
