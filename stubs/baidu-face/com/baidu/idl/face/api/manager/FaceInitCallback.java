// Stand-in for the Baidu face SDK's init callback: a result code and message.
package com.baidu.idl.face.api.manager;

public interface FaceInitCallback {
    void onResult(int code, String message);
}
