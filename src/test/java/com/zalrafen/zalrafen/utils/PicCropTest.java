/*
 * Walks an image through PicCrop. A 400×200 PNG is written to the cache, a 3:2 ratio with a
 * 150×100 maximum is set, and startCropActivity records a request. The crop page is started with
 * that request's intent and its confirm button is clicked. Its result is then passed to
 * PicCrop.onActivityResult, whose CropHandler collects the output Uri.
 */
package com.zalrafen.zalrafen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.zalrafen.zalrafen.RunningApp;

import com.zalrafen.zalrafen.activitys.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicCropTest extends RunningApp {

    public PicCropTest() {
        super(false); // the crop page is started from a plain page
    }

    @Test
    public void cropPageHandsTheCentredPartOfTheRatioWithinTheMaxSize() throws Exception {
        Activity activity = start(BaseActivity.class).get();
        File source = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Example: cutting 3:2 from 400×200 keeps the full height, giving 300×200 with 50 px
            // dropped on each side; scaling to the 150×100 maximum halves it.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PicCrop.CropConfig config = new PicCrop.CropConfig();
        config.setAspectRation(3, 2);
        config.setMaxSize(150, 100);
        PicCrop.setConfig(config, 0);
        PicCrop.startCropActivity(activity, Uri.fromFile(source));

        // The crop page is not run by startCropActivity here; its intent is taken from the
        // recorded request and started separately.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity crop = start(PicCrop.CropActivity.class, started).get();
        // The test expects the content view's first child to be the page layout: the image first,
        // then a button row whose second button confirms.
        ViewGroup page = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(150, shown.getWidth());
        assertEquals(100, shown.getHeight());
        View ok = ((ViewGroup) page.getChildAt(1)).getChildAt(1);
        assertEquals("确定", ((TextView) ok).getText().toString());
        ok.performClick();

        List<Uri> results = new ArrayList<>();
        // The crop page's own result code and intent are passed on as if the system had returned
        // them to activity.
        PicCrop.onActivityResult(PicCrop.REQUEST_CROP, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent(), activity, new PicCrop.CropHandler() {
            @Override
            public void handleCropResult(Uri result, int maxSize) {
                results.add(result);
            }

            @Override
            public void handleCropError(Intent data) {
            }
        });
        // Only that the output file is non-empty is checked, not its pixel size.
        assertTrue(new File(results.get(0).getPath()).length() > 0);
    }
}
