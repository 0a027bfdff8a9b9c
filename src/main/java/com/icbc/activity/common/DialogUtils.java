/*
 * Builds alert dialogs that share one icon, but does not show them: two message dialogs, an exit
 * confirmation and a button-less notice. Callers must call show() on the returned dialog. The two
 * message overloads differ only in their OK button. The Activity one finishes the activity with
 * RESULT_OK; the Context one just dismisses.
 */
package com.icbc.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.icbc.R;

/**
 * 工具类：对话框
 */
public final class DialogUtils {
    /**
     * 创建消息对话框，确定后关闭Activity
     * @param activity Activity组件
     * @param message 消息内容
     * @return AlertDialog
     */
    public static AlertDialog showMessageDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.dialogicon);
        builder.setTitle("提示");
        builder.setMessage(message);
        // Java picks this overload only when the argument's static type is Activity. A caller
        // holding an Activity that wants only a dismiss must cast it to Context, as
        // ICBCProcessActivity does.
        builder.setPositiveButton("确定", new ConfirmFinishListener(activity));

        return builder.create();
    }

    /**
     * 创建消息对话框
     * @param context Context组件
     * @param message 消息内容
     * @return AlertDialog
     */
    public static AlertDialog showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.dialogicon);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DismissListener());

        return builder.create();
    }

    /**
     * 创建退出对话框
     * @param context Context组件
     * @param message 消息内容
     * @return AlertDialog
     */
    public static AlertDialog showExitDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.dialogicon);
        builder.setTitle("退出程序");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new ExitListener(context));
        // Cancel just closes the dialog and leaves the context running.
        builder.setNegativeButton("取消", new CancelListener());

        return builder.create();
    }

    /**
     * 创建无按钮的提示对话框
     * @param context Context组件
     * @param message 消息内容
     * @return AlertDialog
     */
    public static AlertDialog showInfoDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.dialogicon);
        builder.setTitle("提示");
        builder.setMessage(message);

        return builder.create();
    }
}
