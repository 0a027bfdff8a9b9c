package com.icbc.activity.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 工具类：Toast提示
 */
public final class ToastUtils {
    /**
     * 显示提示信息
     * @param context 上下文
     * @param msgStr 提示消息内容
     */
    public static void showToast(Context context, String msgStr) {
        // Shown at once, with no reference kept, so callers cannot cancel it early.
        Toast toast = Toast.makeText(context, msgStr, 2000);
        toast.show();
    }
}
