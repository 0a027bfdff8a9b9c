/*
 * Drives the set-password and change-password screen. onCreate reads the login reply map from the
 * "result" extra, takes pageMode, opLoginPwd and opPayPwd from it, and shows only the layouts that
 * mode needs. The OK and return buttons go to SetPasswordSubmitListener and
 * SetPasswordCloseListener, which are built with this activity and can read its package-private
 * input fields. handlePasswordResult maps the server's iPhoneFlag to the next screen or to one of
 * two dialogs. Those dialogs' buttons call applyPasswordOption, which sends a ChangeInitialPwdOp
 * request handled by a SetPasswordStatusHandler.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.icbc.R;
import com.icbc.activity.common.DialogUtils;
import com.icbc.service.RequestTask;

import java.util.HashMap;

public class SetPasswordView extends Activity {

    private HashMap resultData; //		登录服务返回的数据

    int pageMode; //		0: 首次登录设置口令；1: 修改口令
    String opLoginPwd; //	"1": 修改登录口令
    String opPayPwd; //	"1": 修改支付口令

    //首次登录
    EditText payPwd;
    EditText payPwdConfirm;
    EditText cardNum;

    //修改口令
    EditText cardNum2;
    EditText loginPwd;
    EditText loginPwdNew;
    EditText loginPwdNewConfirm;
    EditText payPwd2;
    EditText payPwdNew2;
    EditText payPwdNewConfirm2;

    private LinearLayout firstLoginLayout;
    private LinearLayout changePwdLayout;
    private LinearLayout loginPwdLayout;
    private LinearLayout payPwdLayout;

    private Button okButton;
    private Button returnButton;

    /**
     * Overwritten by each applyPasswordOption call, so it holds the latest request.
     */
    RequestTask serviceTask;

    /**
     * Built at field initialization, before the views exist, so these listeners may read the
     * inputs only when clicked.
     */
    private View.OnClickListener submitClickListener = new SetPasswordSubmitListener(this);

    private View.OnClickListener returnClickListener = new SetPasswordCloseListener(this);

    /**
     * 提交密码提示框中的选择。
     * dialogType 0: 登录密码强度不够的提示框（0 现在重设，1 以后重设，2 不再提醒）；
     * dialogType 1: 登录密码与支付密码相同的提示框（0 重设，1 不重设）。
     */
    static void applyPasswordOption(SetPasswordView view, int dialogType, int choice) {
        HashMap params = new HashMap();
        SetPasswordStatusHandler handler = new SetPasswordStatusHandler(view);

        // For dialogType 0, choices 0, 1 and 2 become pageMark "4", "5" and "6". An unknown choice
        // still sends the request with an empty map.
        if (dialogType == 0) {
            switch (choice) {
                case 0:
                    params.put("pageMark", "4");
                    break;
                case 1:
                    params.put("pageMark", "5");
                    break;
                case 2:
                    params.put("pageMark", "6");
                    break;
                default:
                    break;
            }
            view.serviceTask = new RequestTask(view);
            // Each branch creates its own task and sends it at once. A dialogType other than 0 or
            // 1 sends nothing.
            view.serviceTask.execute(2, "ChangeInitialPwdOp", params, handler);
        }

        // For example, 不重设 gives dialogType 1 with choice 1, so params get pageMark "1" and the
        // rePageJsp path.
        if (dialogType == 1) {
            switch (choice) {
                case 0:
                    params.put("pageMark", "2");
                    break;
                case 1:
                    params.put("pageMark", "1");
                    params.put("rePageJsp", "/icbc/person/main/main_init_pwd_input.jsp");
                    break;
                default:
                    break;
            }
            view.serviceTask = new RequestTask(view);
            view.serviceTask.execute(2, "ChangeInitialPwdOp", params, handler);
        }
    }

    /**
     * 根据服务端返回的 iPhoneFlag 跳转到相应界面或弹出提示框。
     */
    static void handlePasswordResult(SetPasswordView view, String iPhoneFlag, HashMap opData) {
        // Each flag is compared with "x".equals, so a null flag matches no branch and nothing
        // happens. The branches are exclusive because they all test the same string.
        if ("1".equals(iPhoneFlag)) { //进入欢迎页
            //获取服务端返回值并传到欢迎页
            Intent bankloginTowelcome = new Intent();
            bankloginTowelcome.putExtra("result", opData);
            bankloginTowelcome.setClass(view, WelcomeView.class);
            view.startActivity(bankloginTowelcome);
            view.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            view.finish();
        }

        //这里是手机银行密码强度分析
        if ("2".equals(iPhoneFlag)) {
            // The buttons are added to the returned dialog before show() is called.
            AlertDialog creatDialog = DialogUtils.showInfoDialog(view,
                    "您的手机银行登录密码强度不够，增加密码的复杂度有助于提高手机银行安全级别。您是否要重新设置？");
            //对话框的按钮事件
            creatDialog.setButton(DialogInterface.BUTTON_POSITIVE, "现在重设", new SetPasswordResetNowListener(view));
            creatDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "以后重设", new SetPasswordResetLaterListener(view));
            creatDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不再提醒", new SetPasswordNoRemindListener(view));
            creatDialog.show();
        }

        // Starts a fresh SetPasswordView with the new reply map and finishes this one, so onCreate
        // runs again with the server's new pageMode and flags.
        if ("3".equals(iPhoneFlag)) {
            //重新进入设置密码界面
            Intent changePassword = new Intent();
            changePassword.setClass(view, SetPasswordView.class);
            changePassword.putExtra("result", opData);
            view.startActivity(changePassword);
            view.overridePendingTransition(R.anim.right_in, R.anim.left_out);

            view.finish();
        }

        if ("4".equals(iPhoneFlag)) {
            //手机银行登录密码与手机银行支付密码相同
            AlertDialog creatDialog = DialogUtils.showInfoDialog(view,
                    "您设置的手机银行登录密码和支付密码相同，如果设置不同，有助于提升手机银行安全级别。您是否要重新设置？");
            //对话框的按钮事件
            creatDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重设", new SetPasswordResetPwdListener(view));
            creatDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不重设", new SetPasswordNoResetPwdListener(view));
            creatDialog.show();
        }

        // For flag "5", opData must not be null because get is called on it. This screen is not
        // finished and stays beneath the success screen.
        if ("5".equals(iPhoneFlag)) {
            //跳转到设置密码成功界面
            Intent changePassword = new Intent();
            changePassword.setClass(view, SetPasswordSuccessView.class);
            changePassword.putExtra("tips", (String) opData.get("msg"));
            view.startActivity(changePassword);
            view.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        // Finished after the start, so pressing Back on the reserved-message screen does not come
        // back here.
        if ("6".equals(iPhoneFlag)) {
            //进入预留信息界面
            Intent initialContact = new Intent();
            initialContact.setClass(view, SetPrevMessageView.class);
            initialContact.putExtra("result", opData);
            view.startActivity(initialContact);
            view.overridePendingTransition(R.anim.right_in, R.anim.left_out);

            view.finish();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_view);

        //获取界面传递的值
        this.resultData = (HashMap) this.getIntent().getSerializableExtra("result");

        // pageMode must be a decimal string. A missing entry or text such as "x" makes
        // Integer.valueOf throw, while "1" selects change mode.
        pageMode = Integer.valueOf((String) resultData.get("pageMode"));
        opLoginPwd = (String) resultData.get("opLoginPwd");
        opPayPwd = (String) resultData.get("opPayPwd");

        // Every input is looked up in both modes, whether it is shown or not, so the submit
        // listener can reach any field.
        payPwd = (EditText) this.findViewById(R.id.PayPwd);
        payPwdConfirm = (EditText) this.findViewById(R.id.PayPwdConfirm);
        cardNum = (EditText) this.findViewById(R.id.CardNum);

        cardNum2 = (EditText) this.findViewById(R.id.CardNum2);
        loginPwd = (EditText) this.findViewById(R.id.LoginPwd);
        loginPwdNew = (EditText) this.findViewById(R.id.LoginPwdNew);
        loginPwdNewConfirm = (EditText) this.findViewById(R.id.LoginPwdNewConfirm);
        payPwd2 = (EditText) this.findViewById(R.id.PayPwd2);
        payPwdNew2 = (EditText) this.findViewById(R.id.PayPwdNew2);
        payPwdNewConfirm2 = (EditText) this.findViewById(R.id.PayPwdNewConfirm2);

        //只显示当前模式及需要修改的口令
        firstLoginLayout = (LinearLayout) this.findViewById(R.id.FirstLoginLayout);
        changePwdLayout = (LinearLayout) this.findViewById(R.id.ChangePwdLayout);
        loginPwdLayout = (LinearLayout) this.findViewById(R.id.LoginPwdLayout);
        payPwdLayout = (LinearLayout) this.findViewById(R.id.PayPwdLayout);

        // This code only ever makes layouts visible; otherwise the visibility set in the layout
        // file applies. For example, pageMode 1 with opLoginPwd "1" and opPayPwd "0" shows the
        // change section with only the login-password part.
        if (pageMode == 0) {
            firstLoginLayout.setVisibility(View.VISIBLE);
        }
        // Any pageMode other than 0 or 1 shows neither section.
        if (pageMode == 1) {
            changePwdLayout.setVisibility(View.VISIBLE);
            if ("1".equals(opLoginPwd)) {
                loginPwdLayout.setVisibility(View.VISIBLE);
            }
            if ("1".equals(opPayPwd)) {
                payPwdLayout.setVisibility(View.VISIBLE);
            }
        }

        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(submitClickListener);

        returnButton = (Button) findViewById(R.id.returnButton);
        returnButton.setOnClickListener(returnClickListener);
    }
}
