// Stand-in for Baidu face SDK's FaceServiceManager. No camera or face service here: a check ends
// as the system property "zalrafen.face" says, read when the check starts:
//   "0,<image file>"  the face passed; the best image is that file (resultJson error_code 0,
//                     dec_image its base64);
//   "<code>"          the check ended with that SDK code.
// Without the setting, or with an image that can't be read, the user cancelled (code 1).
// The licence the SDK verifies at init can't be verified here, so init reports a failure.
package com.baidu.idl.face.api.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FaceServiceManager {
    public static final String SETTING = "zalrafen.face";
    private static final int CANCELLED = 1;
    private static final int LICENCE_NOT_VERIFIED = -1;
    private static final FaceServiceManager INSTANCE = new FaceServiceManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FaceServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String licenseId, String licenseFileName, String keyName, FaceInitCallback callback) {
        if (callback != null) {
            callback.onResult(LICENCE_NOT_VERIFIED, "face licence can't be verified by the stand-in");
        }
    }

    /** Liveness with identity matching (name and id number in the input). */
    public void startFaceRecognize(Activity activity, Map<String, Object> input, FaceServiceCallbck callback) {
        finish(callback);
    }

    public void startFaceLiveness(Activity activity, Map<String, Object> input, FaceServiceCallbck callback) {
        finish(callback);
    }

    private void finish(FaceServiceCallbck callback) {
        String[] setting = System.getProperty(SETTING, "").split(",", 2);
        int code = CANCELLED;
        Map<String, Object> result = new HashMap<>();
        try {
            code = Integer.parseInt(setting[0].trim());
            if (code == 0) {
                byte[] image = Files.readAllBytes(new File(setting[1].trim()).toPath());
                JSONObject json = new JSONObject();
                json.put("error_code", 0);
                json.put("dec_image", Base64.encodeToString(image, Base64.NO_WRAP));
                result.put("resultJson", json.toString());
            }
        } catch (Exception e) {
            code = CANCELLED;
        }
        final int finalCode = code;
        handler.post(() -> callback.onCallback(finalCode, result));
    }
}
