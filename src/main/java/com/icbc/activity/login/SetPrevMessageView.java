/*
 * Screen where a customer enters the reserved verification message and ID number after login, then
 * follows the server's iPhoneFlag replies. The OK listener sends the first ChangeInitialPwdOp
 * request, and both handler classes pass every reply to handleLoginResult. That method either
 * moves to the welcome, set-password or success screen or a fresh copy of this one, or shows one
 * of two password dialogs. Each dialog button calls sendPwdResetChoice, which sends another
 * request whose reply comes back through handleLoginResult, so the loop runs until a screen change
 * ends it.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.activity.common.DialogUtils;
import com.icbc.service.RequestTask;
import com.icbc.service.SessionParams;

import java.util.HashMap;

public class SetPrevMessageView extends Activity {

    /**
     * Comes from the "result" extra; this screen reads only its custCertTypecredName entry.
     */
    private HashMap resultData; //		登录服务返回的数据

    /**
     * Package-private so that SetPrevMessageOkListener can validate and read it; the same holds
     * for cardNumInput.
     */
    EditText preMsgInput; // 预留验证信息
    private TextView cardTypeView; // 证件类型显示控件
    EditText cardNumInput; //		输入证件号码

    private Button okButton;
    private Button returnButton;

    /**
     * The request most recently started from this screen. The OK listener and sendPwdResetChoice
     * both overwrite it.
     */
    RequestTask requestTask;

    /**
     * The listeners are built while the fields initialise and keep this activity for their whole
     * lifetime.
     */
    private View.OnClickListener returnClickListener = new SetPrevMessageCloseListener(this);

    private View.OnClickListener okClickListener = new SetPrevMessageOkListener(this);

    /**
     * 提交密码提示框中的选择。
     * dialogType 0: 登录密码强度不够的提示框（0 现在重设，1 以后重设，2 不再提醒）；
     * dialogType 1: 登录密码与支付密码相同的提示框（0 重设，1 不重设）。
     */
    static void sendPwdResetChoice(SetPrevMessageView view, int dialogType, int choice) {
        // Every request gets its own handler, and that handler sends the reply back into
        // handleLoginResult.
        HashMap params = new HashMap();
        SetPrevMessageHandler handler = new SetPrevMessageHandler(view);

        // Example: ResetLaterListener passes (0, 1), so pageMark is "5". A choice with no matching
        // case leaves params empty, and the request is still sent.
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
            // A new task replaces whatever requestTask held before.
            view.requestTask = new RequestTask(view);
            view.requestTask.execute(2, "ChangeInitialPwdOp", params, handler);
        }

        // The two type checks are independent of each other, and a dialogType other than 0 or 1
        // sends nothing.
        if (dialogType == 1) {
            switch (choice) {
                case 0:
                    params.put("pageMark", "2");
                    break;
                case 1:
                    params.put("pageMark", "1");
                    // Only this choice adds rePageJsp, a page path sent along with pageMark "1".
                    params.put("rePageJsp", "/icbc/person/main/main_init_pwd_input.jsp");
                    break;
                default:
                    break;
            }
            view.requestTask = new RequestTask(view);
            view.requestTask.execute(2, "ChangeInitialPwdOp", params, handler);
        }
    }

    /**
     * 根据服务端返回的 iPhoneFlag 跳转到相应界面或弹出提示框。
     */
    static void handleLoginResult(SetPrevMessageView view, String iPhoneFlag, HashMap opData, HashMap params) {
        // Each branch compares the literal against the flag, so a null or unknown iPhoneFlag runs
        // nothing. Flag "1" hands the whole reply to SessionParams.updateFrom and gives only
        // opData to the welcome screen.
        if ("1".equals(iPhoneFlag)) { //进入欢迎页
            SessionParams.updateFrom(params);

            //获取服务端返回值并传到欢迎页
            Intent bankloginTowelcome = new Intent();
            bankloginTowelcome.putExtra("result", opData);
            bankloginTowelcome.setClass(view, WelcomeView.class);
            view.startActivity(bankloginTowelcome);
            view.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            // Finishing takes this screen off the back stack, so Back from the welcome screen does
            // not return here.
            view.finish();
        }

        //这里是手机银行密码强度分析
        if ("2".equals(iPhoneFlag)) {
            // ResetNowListener sends pageMark "4" and ResetLaterListener sends "5"; both replies
            // return to this method.
            AlertDialog creatDialog = DialogUtils.showInfoDialog(view,
                    "您的手机银行登录密码强度不够，增加密码的复杂度有助于提高手机银行安全级别。您是否要重新设置？");
            //对话框的按钮事件
            creatDialog.setButton(DialogInterface.BUTTON_POSITIVE, "现在重设", new ResetNowListener(view));
            creatDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "以后重设", new ResetLaterListener(view));
            creatDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不再提醒", new NoRemindListener(view));
            creatDialog.show();
        }

        // Flag "3" passes opData on to SetPasswordView and closes this screen.
        if ("3".equals(iPhoneFlag)) {
            //跳转到设置密码界面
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
            creatDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重设", new ResetPwdListener(view));
            // ResetPwdListener sends pageMark "2", and NoResetPwdListener sends "1" together with
            // rePageJsp.
            creatDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不重设", new NoResetPwdListener(view));
            creatDialog.show();
        }

        // Unlike the other screen changes, this one does not finish, so this screen stays beneath
        // the success screen. Only opData's msg entry is passed on, as "tips".
        if ("5".equals(iPhoneFlag)) {
            //跳转到设置密码成功界面
            Intent changePassword = new Intent();
            changePassword.setClass(view, SetPasswordSuccessView.class);
            changePassword.putExtra("tips", (String) opData.get("msg"));
            view.startActivity(changePassword);
            view.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        // Starts a new instance of this activity with the new opData and finishes the current one,
        // so the new screen opens with fresh input fields.
        if ("6".equals(iPhoneFlag)) {
            //重新进入预留信息界面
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_prevmessage_view);

        //获取界面传递的值	
        this.resultData = (HashMap) this.getIntent().getSerializableExtra("result");

        preMsgInput = (EditText) this.findViewById(R.id.PreMsg);
        cardTypeView = (TextView) this.findViewById(R.id.CardType);
        cardNumInput = (EditText) this.findViewById(R.id.CardNum);


        cardTypeView.setText((String) resultData.get("custCertTypecredName"));

        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(okClickListener);

        returnButton = (Button) findViewById(R.id.returnButton);
        returnButton.setOnClickListener(returnClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听键盘上的返回按钮
        boolean back = false;
        // Only the first back event is consumed and shows the exit dialog. Repeats from a held
        // key, and all other keys, return false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogUtils.showExitDialog(this, "您确认要退出吗？").show();
            back = true;
        }
        return back;
    }
}
