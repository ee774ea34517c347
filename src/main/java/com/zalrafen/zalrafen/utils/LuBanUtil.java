/*
 * Compresses a batch of image paths with Luban, then re-encodes each result as a JPEG at quality
 * 90 no wider than 1080 pixels, and hands the collected paths to Callback.call. compressImg walks
 * the list and settles empty paths, GIFs and undecodable files at once. It passes the rest to
 * Luban, whose listener does the resizing. A shared countdown of outstanding paths decides when
 * the callback fires. isImageValid is the bounds-only check used for that screening.
 */
package com.zalrafen.zalrafen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.zalrafen.zalrafen.interfaces.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片压缩工具类 - 基于 Luban 库
 * 用于将相册图片压缩到1080像素宽度
 */
public class LuBanUtil {

    /**
     * 检查图片是否有效（能被解码）
     */
    private static boolean isImageValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Missing and zero-length files are rejected before any decoding is tried.
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return false;
        }

        // 尝试解码图片边界信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes bounds only, so no pixels are allocated. A file BitmapFactory cannot read leaves
        // outWidth or outHeight non-positive, and the path counts as invalid.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * 压缩图片到1080像素宽度
     *
     * @param context 上下文
     * @param paths   原始图片路径列表
     * @param callback 回调接口，返回压缩后的图片路径列表
     */
    public static void compressImg(Context context, List<String> paths, final Callback callback) {
        // A null or empty list is answered at once with an empty list.
        if (paths == null || paths.isEmpty()) {
            if (callback != null) {
                callback.call(new ArrayList<>());
            }
            return;
        }
        
        // Held in a one-element array so that the anonymous listener can decrement it, and the
        // branch that brings it to zero calls the callback. Example: with three paths and one GIF,
        // the GIF drops it to 2 and the two Luban results bring it to 0.
        final int[] len = {paths.size()};
        // Paths are appended as each one finishes. Screened paths are added during the loop and
        // Luban results later, so the order can differ from the input. GIFs and empty paths are
        // left out, so the list can be shorter.
        final List<String> listStr = new ArrayList<>();

        for (String path : paths) {
            // 跳过空路径
            if (TextUtils.isEmpty(path)) {
                len[0]--;
                if (len[0] == 0) {
                    callback.call(listStr);
                }
                continue;
            }
            
            // 跳过GIF文件，不加入结果列表
            if (path.toLowerCase().endsWith(".gif")) {
                len[0]--;
                if (len[0] == 0) {
                    callback.call(listStr);
                }
                continue;
            }
            
            // 预检查图片是否有效，无法解码的跳过压缩
            if (!isImageValid(path)) {
                Log.w("LuBanUtil", "图片无法解码，跳过压缩，使用原路径: " + path);
                // Unlike GIFs, undecodable files still appear in the result, under their original
                // path.
                listStr.add(path);
                len[0]--;
                if (len[0] == 0) {
                    callback.call(listStr);
                }
                continue;
            }
            // Each remaining path starts its own Luban job, and the listener below settles that
            // path's entry.
            Luban.with(context)
                    .load(path)
                    .ignoreBy(100) // 只压缩超过100KB的图片
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            try {
                                // 读取压缩后图片尺寸
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                // If Luban's output cannot be read, these come back non-positive.
                                // The else branch then runs, its full decode returns null, and the
                                // Luban file path is used.
                                int originalWidth = options.outWidth;
                                int originalHeight = options.outHeight;

                                // 如果宽度大于1080，进行缩放
                                if (originalWidth > 1080) {
                                    // Height keeps the aspect ratio and is truncated: 4000x3000
                                    // gives a ratio of 0.27 and a height of 810.
                                    float ratio = 1080.0f / originalWidth;
                                    int newHeight = (int) (originalHeight * ratio);

                                    // 读取并缩放图片
                                    Bitmap originalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    if (originalBitmap == null) {
                                        // 解码失败，使用原文件
                                        listStr.add(file.getAbsolutePath());
                                    } else {
                                        // Scaled to exactly 1080 pixels wide, then written beside
                                        // Luban's output under a name built from the current time
                                        // in milliseconds; Luban's own file stays in place.
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 1080, newHeight, true);

                                        // 保存缩放后的图片
                                        File compressedFile = new File(file.getParent(), "zalrafen_" + System.currentTimeMillis() + ".jpg");
                                        FileOutputStream fos = new FileOutputStream(compressedFile);
                                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                        fos.flush();
                                        fos.close();

                                        // 释放Bitmap
                                        if (!originalBitmap.isRecycled()) {
                                            originalBitmap.recycle();
                                        }
                                        if (!scaledBitmap.isRecycled()) {
                                            scaledBitmap.recycle();
                                        }

                                        listStr.add(compressedFile.getAbsolutePath());
                                    }
                                } else {
                                    // 宽度不需要缩放，但仍然进行JPEG压缩优化
                                    Bitmap originalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    if (originalBitmap == null) {
                                        // 解码失败，使用原文件
                                        listStr.add(file.getAbsolutePath());
                                    } else {
                                        // Images at or under 1080 pixels wide are still decoded
                                        // and re-encoded at JPEG quality 90 into a new file.
                                        File compressedFile = new File(file.getParent(), "zalrafen_" + System.currentTimeMillis() + ".jpg");
                                        FileOutputStream fos = new FileOutputStream(compressedFile);
                                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                        fos.flush();
                                        fos.close();

                                        // 释放Bitmap
                                        if (!originalBitmap.isRecycled()) {
                                            originalBitmap.recycle();
                                        }

                                        listStr.add(compressedFile.getAbsolutePath());
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while decoding, scaling or writing falls back to
                                // Luban's output file, and the countdown below still runs.
                                e.printStackTrace();
                                // 出错时使用原文件
                                listStr.add(file.getAbsolutePath());
                            }

                            len[0]--;
                            if (len[0] == 0) {
                                callback.call(listStr);
                            }
                        }

                        // When Luban itself fails, the untouched original path goes into the
                        // result and still counts down.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // 出错时使用原路径
                            listStr.add(path);
                            len[0]--;
                            if (len[0] == 0) {
                                callback.call(listStr);
                            }
                        }
                    }).launch();
        }
    }

    /**
     * 文件实体类，用于存储压缩后的文件信息
     */
    public static class FileEntity implements Serializable {
        /**
         * Serializable holder for a path with its width and height; its fields are
         * package-private, so other packages go through the accessors.
         */
        String path;
        int width;
        int height;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
