// Stand-in for Tencent Soter's SoterBiometricCanceller: stops a running authentication.
package com.tencent.soter.wrapper.wrap_biometric;

public class SoterBiometricCanceller {
    private Runnable onCancel;

    /** Stand-in internal: what cancelling the authentication this canceller was given to does. */
    public void bind(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public boolean asyncCancelBiometricAuthentication() {
        Runnable cancel = onCancel;
        onCancel = null;
        if (cancel != null) {
            cancel.run();
        }
        return cancel != null;
    }
}
