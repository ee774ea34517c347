// Stand-in for Tencent Soter's SoterProcessAuthenticationResult: the outcome of a fingerprint
// authentication, with the signature of the finger on success.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessAuthenticationResult {
    public final int errCode;
    public final String errMsg;
    private final Signature extData;

    public SoterProcessAuthenticationResult(int errCode, String errMsg, String fid) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.extData = fid == null ? null : new Signature(fid);
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    public Signature getExtData() {
        return extData;
    }

    /** The signature made by the finger. */
    public static class Signature {
        private final String fid;

        Signature(String fid) {
            this.fid = fid;
        }

        /** Id of the finger that signed. */
        public String getFid() {
            return fid;
        }
    }
}
