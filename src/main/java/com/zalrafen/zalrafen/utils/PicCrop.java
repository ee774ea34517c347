/*
 * CropActivity reads the ratio and max size from static fields set by setConfig, so setConfig has
 * to run before startCropActivity; without it the default square crop with no size limit applies.
 * The crop page decodes the whole image, cuts it once and keeps the result in memory until 确定
 * writes it to the app cache as a JPEG. Failures come back with result code 96 and the exception
 * text in the "error" extra.
 */
package com.zalrafen.zalrafen.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops a picked image to an aspect ratio: startCropActivity opens the crop page (the image's
 * centred part of that ratio, at most the max size, with 取消 and 确定); the caller's
 * onActivityResult hands its answer to onActivityResult here, which tells the CropHandler the
 * cropped JPEG's file Uri, or the error.
 */
public class PicCrop {

    /**
     * The caller's onActivityResult has to pass this request code through, or the result is
     * ignored.
     */
    public static final int REQUEST_CROP = 0x45;
    private static final int RESULT_ERROR = 96;

    public static class CropConfig {
        /**
         * The defaults give a square crop, and a max size of 0 leaves the crop unscaled.
         */
        int aspectX = 1;
        int aspectY = 1;
        int maxWidth;
        int maxHeight;

        public void setAspectRation(int x, int y) {
            aspectX = x;
            aspectY = y;
        }

        public void setMaxSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
        }
    }

    public interface CropHandler {
        void handleCropResult(Uri result, int maxSize);

        void handleCropError(Intent data);
    }

    private static CropConfig config = new CropConfig();
    /**
     * Only handed back to the handler; the crop itself never reads it.
     */
    private static int maxSize;

    /** maxSize is handed back to the CropHandler as given. */
    public static void setConfig(CropConfig cropConfig, int size) {
        config = cropConfig;
        maxSize = size;
    }

    public static void startCropActivity(Activity activity, Uri source) {
        // The source Uri travels as the intent's data, which CropActivity opens through the
        // content resolver.
        activity.startActivityForResult(new Intent(activity, CropActivity.class).setData(source), REQUEST_CROP);
    }

    /** Answers only the crop page's result; a cancel is an error without data. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, CropHandler handler) {
        if (requestCode != REQUEST_CROP) {
            return;
        }
        // RESULT_OK without data, RESULT_CANCELED and the 96 error all go to handleCropError;
        // after 取消 or the back key, data is null because no intent is set.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            handler.handleCropResult(data.getData(), maxSize);
        } else {
            handler.handleCropError(data);
        }
    }

    /** The image's centred part of the configured ratio, scaled down to the max size. */
    static Bitmap crop(Bitmap source, CropConfig c) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Cross-multiplying in long compares w/h with aspectX/aspectY without division or
        // overflow: a wider source keeps its full height and narrows, otherwise it keeps its full
        // width and shortens. For 4000x3000 at 1:1, 4000 > 3000, so w becomes 3000.
        if ((long) w * c.aspectY > (long) h * c.aspectX) {
            w = (int) ((long) h * c.aspectX / c.aspectY);
        } else {
            h = (int) ((long) w * c.aspectY / c.aspectX);
        }
        // The offsets centre the cut: (4000 - 3000) / 2 = 500 on x and 0 on y.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        // Scales only when both limits are set and one is exceeded, using the tighter ratio:
        // 3000x3000 into 1080x1920 gives a scale of 0.36 and 1080x1080. Math.max keeps each side
        // at least 1.
        if (c.maxWidth > 0 && c.maxHeight > 0 && (w > c.maxWidth || h > c.maxHeight)) {
            float scale = Math.min(c.maxWidth / (float) w, c.maxHeight / (float) h);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        return cropped;
    }

    public static class CropActivity extends Activity {

        private Bitmap cropped;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Decoding and cropping run on the main thread before the layout is built; any
            // exception, including the one from a decode that returns null, ends the page with the
            // error code.
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                cropped = crop(BitmapFactory.decodeStream(in), config);
            } catch (Exception e) {
                setResult(RESULT_ERROR, new Intent().putExtra("error", String.valueOf(e)));
                finish();
                return;
            }
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.BLACK);
            ImageView image = new ImageView(this);
            image.setImageBitmap(cropped);
            root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            LinearLayout bar = new LinearLayout(this);
            // The button bar is 56dp tall, converted with the screen density, and the image takes
            // the rest of the height through weight 1.
            root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (56 * getResources().getDisplayMetrics().density)));
            addButton(bar, "取消").setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
            });
            addButton(bar, "确定").setOnClickListener(v -> save());
            setContentView(root);
        }

        private TextView addButton(LinearLayout bar, String text) {
            TextView button = new TextView(this);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            button.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the bar equally between the two buttons.
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            return button;
        }

        private void save() {
            // The timestamp in the name gives each save its own file in the cache directory.
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // Set inside the try, so an exception while opening or writing reports the error
                // code instead; finish runs either way.
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (Exception e) {
                setResult(RESULT_ERROR, new Intent().putExtra("error", String.valueOf(e)));
            }
            finish();
        }
    }
}
