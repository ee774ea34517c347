/*
 * Static helpers that turn base64 text into files or bitmaps, write bitmaps to JPEG files, shrink
 * images by sampling and JPEG quality, decode a resource at its own density, and take frames from
 * videos. The path-based compressBitmap first decodes only the bounds and picks a sample size with
 * calculateInSampleSize. It then decodes the reduced bitmap and passes it to the Bitmap overload
 * for the quality loop.
 */
package com.zalrafen.zalrafen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 图片工具类
 */
public final class ImageUtil {

    private static String tag = "ImageUtil";

    /**
     * base64字符串转换成图片
     *
     * @param base64String
     */
    public static boolean base64ToFile(String base64String, String path) {
        // Returns true only when both the decode and the write complete. A null input, malformed
        // base64 or any I/O exception leaves it false. An existing file at path is deleted first.
        boolean saveStatus = false;
        if (base64String == null)
            return saveStatus;
        try {
            File file = new File(path);
            if (file.isFile() && file.exists())
                file.delete();
            // 将base64格式字符串转换为byte数组
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(path);
            out.write(bytes);
            out.close();
            saveStatus = true;
        } catch (Exception e) {
        }
        return saveStatus;
    }

    /**
     * 压缩图片
     *
     * @param image
     * @return
     */
    public static Bitmap compressBitmap(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts from a quality-100 encoding. If that already fits within maxKb it is kept;
        // otherwise the loop's first pass encodes at 100 again, then steps down by 10 each pass.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division by 1024. With maxKb 100, a 102,900-byte result gives 100, which is not
        // over the limit, so the loop stops. It also stops after quality 0, keeping that result.
        while (baos.toByteArray().length / 1024 > maxKb && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // The result is a new bitmap decoded from the final JPEG bytes; the input bitmap is not
        // changed.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 根据路径获得图片，并压缩返回bitmap，用于显示
     *
     * @param imagePath
     * @return
     */
    public static Bitmap compressBitmap(String imagePath, int width, int height, int maxKb) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, newOpts);

        // The same options object now holds outWidth and outHeight from the bounds pass, which
        // calculateInSampleSize reads. Clearing inJustDecodeBounds makes the next decode allocate
        // pixels.
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = calculateInSampleSize(newOpts, width, height);
        Bitmap smallBitmap = BitmapFactory.decodeFile(imagePath, newOpts);
        // 压缩好比例大小后再进行质量压缩; null when the path holds no decodable image
        return smallBitmap == null ? null : compressBitmap(smallBitmap, maxKb);
    }

    /**
     * Takes the smaller of the rounded height and width ratios, so the sampled image stays roughly
     * as large as the request on at least one side. Example: 4000x3000 against 1000x1000 gives
     * ratios 3 and 4, so 3. An image within both limits keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Uses a 100 KB limit for the quality loop.
     */
    public static Bitmap compressBitmap(String imagePath, int width, int height) {
        return compressBitmap(imagePath, width, height, 100);
    }

    /**
     * 将bitmap转化为file
     *
     * @param bitmap
     * @param savePath
     * @return
     */
    public static File bitmapToFile(Bitmap bitmap, String savePath) {
        File file = null;
        // On success the caller's bitmap is recycled here, so it must not be drawn or reused
        // afterwards. An IOException gives null.
        try {
            file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // Writes through a mutable ARGB_8888 copy at JPEG quality 100.
            Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            FileOutputStream fos = new FileOutputStream(file);
            copyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
            copyBitmap.recycle();
        } catch (IOException e) {
            Log.e(tag, e.toString());
            file = null;
        }
        return file;
    }

    /**
     * base64字符串转bitmap
     *
     * @param base64
     * @return
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bitmapArray;
        // Base64.decode throws IllegalArgumentException on malformed input; bytes that do not form
        // an image give null from decodeByteArray.
        bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    public static Bitmap getBitmap(Context context, int vectorDrawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        // Opening the raw resource fills value with the density of the resource's folder. Using it
        // as inTargetDensity with inScaled false decodes at the file's own pixel size, with no
        // scaling to the screen density.
        context.getResources().openRawResource(vectorDrawableId, value);
        options.inTargetDensity = value.density;
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), vectorDrawableId, options);
    }

    /**
     * Returns the first frame of the video; width and height are not applied
     *
     * @param path        resources path
     * @param desiredWidth target width
     * @param desiredHeight target height
     * @return frame bitmap, or null on failure
     */
    public static Bitmap createVideoThumbnail(String path, int desiredWidth, int desiredHeight) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Network and widevine sources use the overload that takes a header map, here empty; any
        // other string is treated as a local path. Any RuntimeException, including one from a null
        // or unreadable path, ends with null.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && (path.startsWith("http://") || path
                    .startsWith("https://") || path.startsWith("widevine://"))) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (java.lang.RuntimeException e) {

        } finally {
            try {
                // Release runs whether or not a frame was obtained. Its exceptions are ignored so
                // that the frame, if any, is still returned.
                retriever.release();
            } catch (java.lang.RuntimeException ex) {
            } catch (java.io.IOException ex) {
            }
        }
        return bitmap;
    }

    /**
     * Returns the frame nearest to the given time; width and height are not applied
     *
     * @param path        resources path
     * @param desiredWidth target width
     * @param desiredHeight target height
     * @param timeSeconds time in seconds
     * @return frame bitmap, or null on failure
     */
    public static Bitmap createVideoThumbnail(String path, int desiredWidth, int desiredHeight, double timeSeconds) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && (path.startsWith("http://") || path
                    .startsWith("https://") || path.startsWith("widevine://"))) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // Seconds are floored and turned into microseconds, the unit getFrameAtTime expects:
            // 2.7 becomes 2, then 2,000,000. OPTION_CLOSEST_SYNC takes the sync frame nearest that
            // time, not always the exact frame.
            timeSeconds = Math.floor(timeSeconds);
            Long time = new Double(timeSeconds).longValue();
            time = time * 1000 * 1000;
            bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (java.lang.RuntimeException e) {

        } finally {
            try {
                retriever.release();
            } catch (java.lang.RuntimeException ex) {
            } catch (java.io.IOException ex) {
            }
        }
        return bitmap;
    }
}
