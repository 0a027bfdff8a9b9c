/*
 * Runs the login screen. It fills the mobile input with a masked form of the last number saved in
 * preferences, shows a two-row menu, and can show an HTML notice from the "userInfo" extra.
 * handleLoginResult takes the server's iPhoneFlag and reply map, then either opens the welcome,
 * set-password, success or reserved-message screen, or shows one of two password dialogs. Each
 * dialog button is a small listener that calls applyLoginOption, which turns the choice into a
 * pageMark and starts a new RequestTask for ChangeInitialPwdOp, with a LoginStatusHandler bound to
 * this activity. The static helpers take the activity as an argument and share its serviceTask
 * field.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.icbc.R;
import com.icbc.activity.common.DialogUtils;
import com.icbc.net.AppUtil;
import com.icbc.service.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginView extends Activity {

    EditText mobileInput; //		输入手机号码
    EditText passwordInput; //	输入登录密码

    String mobileNo; //		上次登录的手机号码
    String maskedMobile; //	屏蔽后显示的手机号码
    String lastMobile; //		本次登录使用的手机号码

    private Button loginButton;
    private ListView menuListView; //	联系我行、自助注册
    private WebView noticeWebView; //	公告信息

    /**
     * Replaced on every applyLoginOption call, so it always holds the most recent request task.
     */
    RequestTask serviceTask;

    /**
     * These listeners are built at field initialization with this activity, before onCreate has
     * found any views, so they may touch views only when their events fire.
     */
    private View.OnClickListener loginClickListener = new LoginClickListener(this);

    private AdapterView.OnItemClickListener menuItemClickListener = new LoginMenuItemClickListener(this);

    private WebViewClient webViewClient = new LoginWebViewClient(this);

    /**
     * 保存最后登录的手机号码，下次进入登录页时读回。
     */
    static void saveLastMobile(LoginView view, String mobile) {
        // Stored under "lastMobile", the same key that onCreate reads back to prefill the mobile
        // input.
        AppUtil.putPreference("lastMobile", mobile);
    }

    /**
     * 提交密码提示框中的选择。
     * dialogType 0: 登录密码强度不够的提示框（0 现在重设，1 以后重设，2 不再提醒）；
     * dialogType 1: 登录密码与支付密码相同的提示框（0 重设，1 不重设）。
     */
    static void applyLoginOption(LoginView view, int dialogType, int choice) {
        // Each call gets a fresh map and handler, so a request carries only the parameters of this
        // one choice.
        HashMap params = new HashMap();
        LoginStatusHandler handler = new LoginStatusHandler(view);

        // For example, dialogType 0 with choice 1 puts pageMark "5" and then sends the request.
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
                // An unknown choice leaves params empty, but the request below is still sent.
                default:
                    break;
            }
            view.serviceTask = new RequestTask(view);
            view.serviceTask.execute(2, "ChangeInitialPwdOp", params, handler);
        }

        // A separate if rather than an else, but dialogType can match only one branch, so at most
        // one request goes out. Any other dialogType sends nothing.
        if (dialogType == 1) {
            switch (choice) {
                case 0:
                    params.put("pageMark", "2");
                    break;
                case 1:
                    params.put("pageMark", "1");
                    // Only the 不重设 choice also sends rePageJsp, a page path passed along with
                    // pageMark "1".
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
    static void handleLoginResult(LoginView view, String iPhoneFlag, HashMap opData) {
        // Each flag is tested in its own if against the same string, so at most one branch runs.
        // "1".equals also keeps a null flag from throwing, and null or any unlisted flag does
        // nothing.
        if ("1".equals(iPhoneFlag)) { //进入欢迎页
            //获取服务端返回值并传到欢迎页
            Intent bankloginTowelcome = new Intent();
            // The reply HashMap travels as a Serializable extra under "result".
            bankloginTowelcome.putExtra("result", opData);
            bankloginTowelcome.setClass(view, WelcomeView.class);
            view.startActivity(bankloginTowelcome);
            view.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            // Finished after the start, so pressing Back on the welcome screen does not lead back
            // to login.
            view.finish();
        }

        //这里是手机银行密码强度分析
        if ("2".equals(iPhoneFlag)) {
            // The buttons are set on the returned dialog first, and show() is called only after
            // all of them are in place.
            AlertDialog creatDialog = DialogUtils.showInfoDialog(view,
                    "您的手机银行登录密码强度不够，增加密码的复杂度有助于提高手机银行安全级别。您是否要重新设置？");
            //对话框的按钮事件
            creatDialog.setButton(DialogInterface.BUTTON_POSITIVE, "现在重设", new LoginResetNowListener(view));
            creatDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "以后重设", new LoginResetLaterListener(view));
            creatDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不再提醒", new LoginNoRemindListener(view));
            creatDialog.show();
        }

        if ("3".equals(iPhoneFlag)) {
            //跳转到设置密码界面
            Intent changePassword = new Intent();
            changePassword.setClass(view, SetPasswordView.class);
            changePassword.putExtra("result", opData);
            view.startActivity(changePassword);
            view.overridePendingTransition(R.anim.right_in, R.anim.left_out);

            // Finished after the set-password screen is started, so login is not kept beneath it.
            view.finish();
        }

        if ("4".equals(iPhoneFlag)) {
            //手机银行登录密码与手机银行支付密码相同
            AlertDialog creatDialog = DialogUtils.showInfoDialog(view,
                    "您设置的手机银行登录密码和支付密码相同，如果设置不同，有助于提升手机银行安全级别。您是否要重新设置？");
            //对话框的按钮事件
            creatDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重设", new LoginResetPwdListener(view));
            // Positive and negative map to choices 0 and 1 of dialogType 1.
            creatDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不重设", new LoginNoResetPwdListener(view));
            creatDialog.show();
        }

        if ("5".equals(iPhoneFlag)) {
            //跳转到设置密码成功界面
            Intent changePassword = new Intent();
            changePassword.setClass(view, SetPasswordSuccessView.class);
            // Only the "msg" entry is forwarded, as "tips". opData must not be null for flag "5",
            // because get is called on it directly.
            changePassword.putExtra("tips", (String) opData.get("msg"));
            view.startActivity(changePassword);
            // Unlike the other navigation branches, this one does not finish login, so the login
            // screen stays beneath the success screen.
            view.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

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
        setContentView(R.layout.login_view);

        //读取上次登录的手机号码，屏蔽显示
        mobileNo = AppUtil.getPreference("lastMobile");
        maskedMobile = AppUtil.maskPhoneNumber(mobileNo);

        mobileInput = (EditText) this.findViewById(R.id.MobileInput);
        mobileInput.setText(maskedMobile);
        passwordInput = (EditText) this.findViewById(R.id.PasswordInput);

        loginButton = (Button) this.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(loginClickListener);

        //登录菜单
        menuListView = (ListView) this.findViewById(R.id.LoginMenuList);
        // Two fixed rows: 联系我行 at position 0 and 自助注册 at position 1. Reordering them changes the
        // position each row reports to LoginMenuItemClickListener.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map1 = new HashMap<String, String>();
        HashMap<String, String> map2 = new HashMap<String, String>();
        map1.put("itemText", "联系我行");
        map2.put("itemText", "自助注册");
        list.add(map1);
        list.add(map2);
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.listview_item2, new String[]{"itemText"}, new int[]{R.id.itemText});
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(menuItemClickListener);

        //公告信息
        noticeWebView = (WebView) this.findViewById(R.id.LoginWebView);
        // The client is set before any content is loaded, so it receives the notice page's events.
        noticeWebView.setWebViewClient(webViewClient);
        String userInfo = this.getIntent().getStringExtra("userInfo");
        // With no "userInfo" extra the web view is left empty.
        if (userInfo != null) {
            // A null base URL loads the HTML string directly as data, decoded as utf-8.
            noticeWebView.loadDataWithBaseURL(null, userInfo, "text/html", "utf-8", null);
        }
    }
}
