// Stand-in for Tencent IM SDK's V2TIMMessageReceipt: one read receipt, as the message listener is
// handed it. No caller reads its details, so it carries none.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
