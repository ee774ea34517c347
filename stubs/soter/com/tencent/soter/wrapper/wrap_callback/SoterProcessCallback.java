// Stand-in for Tencent Soter's SoterProcessCallback: the answer of a Soter request.
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T> {
    void onResult(T result);
}
