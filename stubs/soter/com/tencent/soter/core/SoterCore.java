// Stand-in for Tencent Soter's SoterCore: the phone's fingerprint reader. This phone has one only
// when the setting "zalrafen.fingerprint" names the id of its enrolled finger (a test sets it
// through setEnrolledFingerprint, stand-in only); a finger is put on it through touch (stand-in
// only, the launcher's finger command).
package com.tencent.soter.core;

import android.content.Context;

import com.tencent.soter.wrapper.SoterWrapperApi;

public class SoterCore {
    public static final String SETTING = "zalrafen.fingerprint";
    /** Failed touches in a row after which the reader locks. */
    static final int LOCK_AFTER_FAILURES = 5;

    private static int failures;

    /** Stand-in only: a reader with one enrolled finger of that id; null: no reader. */
    public static synchronized void setEnrolledFingerprint(String fid) {
        if (fid == null) {
            System.clearProperty(SETTING);
        } else {
            System.setProperty(SETTING, fid);
        }
        failures = 0;
    }

    /** Stand-in only: a finger of that id on the reader, answering the running authentication; whether it matched. */
    public static boolean touch(String fid) {
        boolean match;
        synchronized (SoterCore.class) {
            String enrolledFid = enrolled();
            if (enrolledFid == null) {
                return false;
            }
            match = enrolledFid.equals(fid);
            failures = match ? 0 : failures + 1;
        }
        SoterWrapperApi.onTouch(match ? fid : null);
        return match;
    }

    public static synchronized boolean isSystemHasFingerprint(Context context) {
        return enrolled() != null;
    }

    /** Locked after too many failed touches in a row. */
    public static synchronized boolean isCurrentFingerprintFrozen(Context context) {
        return failures >= LOCK_AFTER_FAILURES;
    }

    private static String enrolled() {
        String fid = System.getProperty(SETTING, "");
        return fid.isEmpty() ? null : fid;
    }
}
