// Stand-in for the phone's other apps and its fingerprint reader (the launcher's install and finger
// commands): install puts an app of a package on the phone; finger touches the reader (the Soter
// stand-in, whose setting zalrafen.fingerprint enrols a finger) and answers the system's
// fingerprint prompt with it. Without a reader the system prompt ends with "no hardware".
package com.zalrafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

import com.tencent.soter.core.SoterCore;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

final class DeviceCommands {
    private static BiometricPrompt shownPrompt;

    static void register() {
        Launcher.EXTRA_COMMANDS.put("install", DeviceCommands::install);
        Launcher.EXTRA_COMMANDS.put("finger", DeviceCommands::finger);
    }

    /** install <package>: an app of that package is on the phone; the package manager knows it. */
    static void install(Launcher launcher, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(Launcher.getApplication().getPackageManager()).installPackage(info);
        Launcher.print("installed " + pkg);
    }

    /** finger <id>: that finger on the reader; the enrolled one matches. */
    static void finger(Launcher launcher, String fid) {
        if (!SoterCore.isSystemHasFingerprint(null)) {
            Launcher.print("error no fingerprint reader (setting " + SoterCore.SETTING + ")");
            return;
        }
        boolean match = SoterCore.touch(fid);
        if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
            if (match) {
                ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            } else if (SoterCore.isCurrentFingerprintFrozen(null)) {
                ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "too many attempts");
            } else {
                ShadowBiometricPrompt.failCurrentSessionOnce();
            }
        }
        Launcher.print("finger " + fid + (match ? " matched" : " not matched"));
    }

    /** After each command: the system's biometrics follow the reader; a new system prompt prints, or fails with no reader. */
    static void report(Launcher launcher) {
        boolean reader = SoterCore.isSystemHasFingerprint(null);
        ShadowBiometricManager biometrics = Shadow.extract(Launcher.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(reader);
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        if (prompt != null && prompt != shownPrompt) {
            shownPrompt = prompt;
            Launcher.print("fingerprint-prompt " + prompt.getTitle() + (reader ? " (answer: finger <id>)" : ""));
            if (!reader) {
                ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, "no fingerprint hardware");
                launcher.settle();
            }
        }
    }
}
