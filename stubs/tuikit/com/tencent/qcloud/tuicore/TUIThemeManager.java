// Stand-in for TUICore's TUIThemeManager: resolves a theme attribute to the resource it names.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.util.TypedValue;

public class TUIThemeManager {

    /** The resource id the context's theme gives the attribute, or 0 when it gives none. */
    public static int getAttrResId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attrId, value, true) ? value.resourceId : 0;
    }
}
