// Stand-in for Tencent Soter's SoterProcessKeyPreparationResult: errCode 0 when the key is ready.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessKeyPreparationResult {
    public final int errCode;
    public final String errMsg;

    public SoterProcessKeyPreparationResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
