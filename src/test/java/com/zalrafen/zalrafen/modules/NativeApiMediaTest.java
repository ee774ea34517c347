/*
 * Tests NativeApi's media calls end to end: picking and cropping images, taking photos, converting
 * files to Base64, making and reading QR codes, taking video frames, and downloading or saving
 * files to the album. Activities that are started for a result are caught through the shadow of
 * the test activity. The tests then feed results back by hand, or run the started page themselves
 * and pass its result code and intent back. Native graphics mode is on so that real bitmaps are
 * encoded and decoded, and sizes can be asserted on the decoded images. Asynchronous answers are
 * waited for with await or until.
 */
package com.zalrafen.zalrafen.modules;

import static com.zalrafen.zalrafen.modules.NativeApiConfigTest.promised;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson2.JSON;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.server.ApiServer;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.utils.PicCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Picking, cropping, uploading, Base64 and QR, saving and downloading (NativeApi). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeApiMediaTest extends RunningApp {

    @Test
    public void selectAndCropUploadImageUploadsThePickedImageCroppedToTheSize() throws Exception {
        // The source image is 400×200, so it has to be cropped to reach the requested 300×200.
        File picked = image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "rose.png"), 400, 200);
        api.selectAndCropUploadImage(300, 200, callback);
        // The first activity started is the image picker, and its result returns the chosen paths
        // under "select_result".
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>(List.of(picked.getAbsolutePath()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));

        // Handing the picked path back makes the module start the crop page for a result, and this
        // intent is what the test runs as that page.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity page = start(PicCrop.CropActivity.class, crop).get();
        // The second child of the second child of the page's content view is clicked. The page
        // then finishes with the result code and intent that are passed back below.
        View content = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) content).getChildAt(1)).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        await(answers);

        ReadableMap uploaded = ((ReadableArray) answers.get(0)[0]).getMap(0);
        // The answered URL ends with the answered path, and fetching it returns the cropped image
        // at exactly 300×200.
        assertTrue(uploaded.getString("url").endsWith(uploaded.getString("path")));
        try (InputStream in = new URL(uploaded.getString("url")).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertEquals(300, bitmap.getWidth());
            assertEquals(200, bitmap.getHeight());
        }
    }

    @Test
    public void takePhotoAndVideoWithTheCameraAllowedAnswersThePhotoTaken() throws Exception {
        // These grants cover what takePhotoAndVideo may check before it opens the camera.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // Type "0" opens the image-capture action, and the output Uri travels in EXTRA_OUTPUT.
        api.takePhotoAndVideo("0", callback);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Three bytes are written to the Uri the module chose. Because the answered file is 3
        // bytes long, the answer points at the camera's output and not at a copy.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result intent is null, as it is for a camera that writes to EXTRA_OUTPUT, so the
        // module has to rely on the Uri it kept.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ReadableMap photo = (ReadableMap) answers.get(0)[0];
        assertEquals("image/jpeg", photo.getString("type"));
        assertEquals(3, new File(Uri.parse(photo.getString("path")).getPath()).length());
    }

    @Test
    public void imageToBase64ReadsFilesNamedUnderTheAppsProviderAndCachePrefixes() throws Exception {
        File file = image(new File(activity.getCacheDir(), "tulip.png"), 20, 10);
        api.imageToBase64("file:///data/user/0/com.zalrafen.zalrafen/cache/tulip.png", callback);
        await(answers);
        assertEquals(true, answers.get(0)[0]);
        byte[] bytes = Base64.decode(JSON.parseObject((String) answers.get(0)[1]).getString("data"), Base64.DEFAULT);
        assertEquals(20, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());

        answers.clear();
        // A content Uri under the app's provider, with /root followed by the absolute path, names
        // the same file.
        api.imageToBase64("content://com.zalrafen.zalrafen.provider/root" + file.getAbsolutePath(), callback);
        await(answers);
        assertEquals(true, answers.get(0)[0]);
    }

    @Test
    public void aQrCodeMadeByCreateQRCodeIsReadBackOnlyAsAQrCode() throws Exception {
        // The text includes non-ASCII characters, to check that they survive encoding and
        // decoding.
        api.createQRCode("https://qr.example/订单42", callback);
        await(answers);
        File file = new File(activity.getCacheDir(), "qr.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // createQRCode answers Base64 image bytes, which are written to a file so they can be
            // read back.
            out.write(Base64.decode((String) answers.get(0)[0], Base64.DEFAULT));
        }
        ReadableMap read = (ReadableMap) promised(p -> api.detectBarcodeFromImage("file://" + file.getAbsolutePath(), "qrcode", p));
        assertEquals("https://qr.example/订单42", read.getString("data"));
        // Asking for a "barcode" from the same image answers status false, so the QR code is read
        // only in "qrcode" mode.
        assertEquals(false, ((ReadableMap) promised(p -> api.detectBarcodeFromImage(file.getAbsolutePath(), "barcode", p))).getBoolean("status"));
    }

    @Test
    public void videoToBase64AnswersTheFirstFrameWithinFiveHundredTwelvePixels() {
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // The frame at time 0 is 1920×1080.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        // Writing a small PNG to the video path makes sure the file exists; the frame itself comes
        // from the registered bitmap.
        image(video, 1, 1);
        api.videoToBase64("file://" + video.getAbsolutePath(), callback);
        await(answers);
        byte[] bytes = Base64.decode((String) answers.get(0)[1], Base64.DEFAULT);
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The wide side is brought down to 512, and the other side keeps the ratio: 1080 × 512 /
        // 1920 = 288.
        assertEquals(512, frame.getWidth());
        assertEquals(288, frame.getHeight());
    }

    @Test
    public void filesAreDownloadedOrSavedIntoTheAlbumButTypeThreeIsNotDownloaded() throws Exception {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zalrafen");
        // Both URLs are served by the local ApiServer; only the type-"1" entry is expected to
        // reach the album.
        api.downLoadFiles(JavaOnlyArray.from(List.of(Map.of("type", "1", "url", ApiServer.start() + "/files/goods/7.jpg"),
                Map.of("type", "3", "url", ApiServer.start() + "/files/goods/8.jpg"))));
        // downLoadFiles answers nothing, so the test polls until the file appears.
        until(() -> new File(album, "7.jpg").exists());
        assertTrue(new File(album, "7.jpg").length() > 0);
        // This check runs only after 7.jpg exists, so the absence of 8.jpg is not just a download
        // still in progress.
        assertFalse(new File(album, "8.jpg").exists());

        image(new File(activity.getCacheDir(), "lily.png"), 8, 8);
        // Saves the cached PNG into the same album folder under its own name.
        api.saveFileToAlbum1("file:///data/user/0/com.zalrafen.zalrafen/cache/lily.png", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(album, "lily.png").exists());
    }

    /**
     * Writes a blank ARGB PNG of the given size, creating parent folders first. Any failure
     * becomes an unchecked exception, so callers can use the helper inside expressions.
     */
    private static File image(File file, int width, int height) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
