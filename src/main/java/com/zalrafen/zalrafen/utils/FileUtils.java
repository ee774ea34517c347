package com.zalrafen.zalrafen.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /** The file path behind a picked file's Uri. */
    public static String getPath(Context context, Uri uri) {
        return UrlUtils.getRealFilePath(context, uri);
    }

    /** The MediaStore Uri of an image file, or a file Uri when MediaStore doesn't list it. */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(images, cursor.getLong(0));
            }
        }
        return Uri.fromFile(new File(path));
    }
}
