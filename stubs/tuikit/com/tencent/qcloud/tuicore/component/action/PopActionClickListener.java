// Stand-in for TUICore's PopActionClickListener: a tap on one entry of a pop-up menu.
package com.tencent.qcloud.tuicore.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
