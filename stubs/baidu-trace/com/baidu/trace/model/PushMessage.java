// Stand-in for Baidu Trace SDK's PushMessage: a message the trace service pushes (fence alarms).
// The stand-in keeps no fences, so it pushes none.
package com.baidu.trace.model;

public class PushMessage {
}
