// Stand-in for Tencent IM SDK's V2TIMUserInfo: the sender that the simple-message listener is
// handed. No caller reads its profile, so it carries none.
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
}
