// Stand-in for Tencent Soter's SoterCore: the phone's fingerprint reader. This phone has none
// unless a test gives it one through setEnrolledFingerprint (stand-in only), and then a test
// puts a finger on it through touch (stand-in only).
package com.tencent.soter.core;

import android.content.Context;

import com.tencent.soter.wrapper.SoterWrapperApi;

public class SoterCore {
    /** Failed touches in a row after which the reader locks. */
    static final int LOCK_AFTER_FAILURES = 5;

    private static String enrolledFid;
    private static int failures;

    /** Stand-in only: a reader with one enrolled finger of that id; null: no reader. */
    public static synchronized void setEnrolledFingerprint(String fid) {
        enrolledFid = fid;
        failures = 0;
    }

    /** Stand-in only: a finger of that id on the reader, answering the running authentication. */
    public static void touch(String fid) {
        boolean match;
        synchronized (SoterCore.class) {
            if (enrolledFid == null) {
                return;
            }
            match = enrolledFid.equals(fid);
            failures = match ? 0 : failures + 1;
        }
        SoterWrapperApi.onTouch(match ? fid : null);
    }

    public static synchronized boolean isSystemHasFingerprint(Context context) {
        return enrolledFid != null;
    }

    /** Locked after too many failed touches in a row. */
    public static synchronized boolean isCurrentFingerprintFrozen(Context context) {
        return failures >= LOCK_AFTER_FAILURES;
    }
}
