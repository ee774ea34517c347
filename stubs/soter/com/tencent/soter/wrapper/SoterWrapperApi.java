// Stand-in for Tencent Soter's SoterWrapperApi: keys and fingerprint authentication on the
// phone's reader (SoterCore); without a reader every request answers "not supported".
package com.tencent.soter.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;

/**
 * Nothing in this stub needs SoterWrapperApi.init first, unlike Soter, whose requests fail before
 * it.
 */
public class SoterWrapperApi {
    private static final int ERR_OK = 0;
    private static final int ERR_NOT_SUPPORT = 1;
    private static final int ERR_CANCELLED = 2;
    /** Too many failed touches: the reader is locked. */
    private static final int ERR_LOCKED = 10308;

    private static AuthenticationParam running;
    private static SoterProcessCallback<SoterProcessAuthenticationResult> runningCallback;

    public static boolean isSupportSoter() {
        return SoterCore.isSystemHasFingerprint(null);
    }

    /** Makes the app's signing key on the reader; answers on the main thread. */
    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback,
                                      boolean deleteExisting, boolean prepareAppKey, int scene,
                                      Object authKeyNet, Object appKeyNet) {
        // Here only whether a reader is present decides the answer; deleteExisting, prepareAppKey,
        // scene and both network arguments are ignored, whereas Soter uses them to make the keys
        // and upload them.
        boolean ok = isSupportSoter();
        main(() -> callback.onResult(ok
                ? new SoterProcessKeyPreparationResult(ERR_OK, "ok")
                : new SoterProcessKeyPreparationResult(ERR_NOT_SUPPORT, "fingerprint not supported")));
    }

    /**
     * Asks for a finger; the state callback hears the start on the main thread, then the touches
     * (SoterCore.touch), and the callback the signed result.
     */
    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback,
                                               AuthenticationParam param) {
        if (!isSupportSoter()) {
            main(() -> callback.onResult(new SoterProcessAuthenticationResult(ERR_NOT_SUPPORT, "fingerprint not supported", null)));
            return;
        }
        if (SoterCore.isCurrentFingerprintFrozen(param.getContext())) {
            main(() -> {
                if (param.getStateCallback() != null) {
                    param.getStateCallback().onAuthenticationError(ERR_LOCKED, "too many attempts");
                }
                callback.onResult(new SoterProcessAuthenticationResult(ERR_LOCKED, "too many attempts", null));
            });
            return;
        }
        synchronized (SoterWrapperApi.class) {
            running = param;
            runningCallback = callback;
        }
        if (param.getCanceller() != null) {
            param.getCanceller().bind(() -> end(param, new SoterProcessAuthenticationResult(ERR_CANCELLED, "cancelled", null), true));
        }
        main(() -> {
            if (param.getStateCallback() != null) {
                param.getStateCallback().onStartAuthentication();
            }
        });
    }

    /** Stand-in internal (SoterCore.touch): the fid of a matching finger, null for another finger. */
    public static void onTouch(String fid) {
        AuthenticationParam param;
        synchronized (SoterWrapperApi.class) {
            param = running;
        }
        if (param == null) {
            return;
        }
        SoterBiometricStateCallback state = param.getStateCallback();
        if (fid != null) {
            if (state != null) {
                state.onAuthenticationSucceed();
            }
            end(param, new SoterProcessAuthenticationResult(ERR_OK, "ok", fid), false);
            return;
        }
        if (state != null) {
            state.onAuthenticationFailed();
        }
        if (SoterCore.isCurrentFingerprintFrozen(param.getContext())) {
            if (state != null) {
                state.onAuthenticationError(ERR_LOCKED, "too many attempts");
            }
            end(param, new SoterProcessAuthenticationResult(ERR_LOCKED, "too many attempts", null), false);
        }
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void end(AuthenticationParam param, SoterProcessAuthenticationResult result, boolean cancelled) {
        SoterProcessCallback<SoterProcessAuthenticationResult> callback;
        synchronized (SoterWrapperApi.class) {
            if (running != param) {
                return;
            }
            callback = runningCallback;
            running = null;
            runningCallback = null;
        }
        if (cancelled && param.getStateCallback() != null) {
            param.getStateCallback().onAuthenticationCancelled();
        }
        callback.onResult(result);
    }
}
