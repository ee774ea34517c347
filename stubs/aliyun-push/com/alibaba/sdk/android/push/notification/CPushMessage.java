// Stand-in for Aliyun push's CPushMessage, the pass-through message type; the app reads none of it.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
