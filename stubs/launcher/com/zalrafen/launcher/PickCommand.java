// Stand-in for the phone's file picker and media store (the launcher's pick command): answers the
// app's latest request to an outside app for a result with a picked file, as the media store's Uri.
package com.zalrafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PickCommand {

    static void register() {
        Launcher.EXTRA_COMMANDS.put("pick", PickCommand::pick);
    }

    /** pick <file>: the user picks that file in the picker the app opened. */
    static void pick(Launcher launcher, String path) {
        Launcher.Running request = launcher.outside;
        if (request == null || !launcher.stack.contains(request.parent)) {
            Launcher.print("error no request for a file");
            return;
        }
        if (!new File(path).isFile()) {
            Launcher.print("error no file " + path);
            return;
        }
        launcher.outside = null;
        Uri uri = Media.add(path);
        shadowOf(request.parent.activity()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Launcher.print("picked " + uri);
    }

    /** The picked files under content://media/external/images/media/<n>, with their paths (_data). */
    public static final class Media extends ContentProvider {
        static Media instance;
        final List<String> files = new ArrayList<>();

        public static Uri add(String path) {
            if (instance == null) {
                instance = new Media();
            }
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, instance);
            instance.files.add(new File(path).getAbsolutePath());
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(instance.files.size()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            String id = uri.getLastPathSegment();
            if (id != null && id.matches("\\d+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= files.size()) {
                cursor.addRow(new Object[]{id, files.get(Integer.parseInt(id) - 1)});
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
}
