// Stand-in for Baidu Trace SDK's OnTrackListener: the answers to track queries; a caller
// overrides the ones it asks for.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
