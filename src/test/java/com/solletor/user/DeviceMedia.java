/*
 * Plays the device's media content provider for tests. Its call method answers with a file URI,
 * built from its argument, under the stream extra. Every query answers with one row whose image
 * data column holds the static path. Inserts, deletes and updates change nothing.
 */
package com.solletor.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/** The device's media store: its gallery answers with the file at {@code path}; a scanned file keeps its path. */
public class DeviceMedia extends ContentProvider {
    /**
     * Shared by every instance and set by a test before each pick; query ignores its arguments and
     * returns this value.
     */
    static String path;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        c.addRow(new Object[]{path});
        return c;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "image/jpeg"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
