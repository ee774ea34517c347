// Stand-in for Baidu face SDK's FaceServiceCallbck: the end of a face check. Code 0 with
// "resultJson" in the map is a finished check; any other code is a check that didn't finish.
package com.baidu.idl.face.api.manager;

import java.util.Map;

public interface FaceServiceCallbck {
    void onCallback(int code, Map<String, Object> map);
}
