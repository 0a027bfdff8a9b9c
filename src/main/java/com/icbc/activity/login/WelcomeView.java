/*
 * Welcome screen shown after login. It turns the login reply in userData into two HTML snippets
 * for WebViews and shows rows for bank messages and notices. The customer view gets a greeting,
 * honour-level and star details, and festival or birthday lines. The safe-tips view gets
 * last-login time, verification info, the dynamic-password count and payment quotas, plus, for
 * some authentication types, a link whose script calls back into WebViewRequestService through the
 * "RequestService" JavaScript interface. Every key read must be present, and numeric where it is
 * parsed, or onCreate throws before the screen is filled.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.activity.common.DialogUtils;
import com.icbc.activity.main.MainMenuView;
import com.icbc.activity.web.ICBCWebChromeClient;
import com.icbc.net.AppUtil;
import com.icbc.service.AppConfig;
import com.icbc.service.RequestTask;
import com.icbc.service.SessionParams;

import java.util.ArrayList;
import java.util.HashMap;

public class WelcomeView extends Activity {
    /**
     * Every snippet starts with this header and must end with htmlFooter, which closes the styled
     * span opened here.
     */
    private static String htmlHeader = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
            "</head><body><span style='font-size:11pt;word-break:break-all;word-wrap:break-word;color:#777777;line-height:16pt'>";

    private static String lineBreakTag = "<br/>";

    private static String htmlFooter = "</span></body></html>";

    /**
     * These templates take an escaped server value as %1$s (and %2$s for the quotas). Because
     * escapeText keeps null, a missing value is formatted as the text "null".
     */
    private static String customerGreetingTemplate = "\u5c0a\u656c\u7684\u5ba2\u6237<font style='color:#000000'>%1$s</font>";

    private static String bankCustomerTemplate = "\u60a8\u662f\u6211\u884c\u7684<font style='color:#000000'>%1$s</font>";

    private static String bankCustomerSuffixTemplate = "\u60a8\u662f\u6211\u884c\u7684<font style='color:#000000'>%1$s</font>\u5ba2\u6237";

    private static String bankGuestTemplate = "\u60a8\u662f\u6211\u884c<font style='color:#000000'>%1$s</font>\u5ba2\u6237";

    private static String honorTitleTemplate = "\u5c0a\u4eab\u7535\u5b50\u94f6\u884c<font style='color:#000000'>%1$s</font>\u4e13\u5c5e\u670d\u52a1";

    /**
     * Places the medal image chosen by buildStarImage in a subscript-aligned span.
     */
    private static String starImageSubTemplate = "<span style=\"vertical-align:sub\"><img src=\"file:///android_asset/img/%1$s\"/></span>";

    private static String starRowTemplate = "<span style=\"vertical-align:baseline\">%1$s</span>";

    /**
     * One asset image; buildStarRow repeats it once per star.
     */
    private static String imageTemplate = "<img src=\"file:///android_asset/img/%1$s\"/>";

    private static String lastLoginTemplate = "\u4e0a\u6b21\u767b\u5f55\u65f6\u95f4:<font style='color:#800'>%1$s</font>";

    private static String verifyInfoTemplate = "\u9884\u7559\u9a8c\u8bc1\u4fe1\u606f:<font style='color:#800'>%1$s</font>";

    private static String passwordLeftTemplate = "\u53e3\u4ee4\u5361\u5269\u4f59\u4f7f\u7528\u6b21\u6570:<font style='color:#800'>%1$s</font>";

    private static String birthdayText = "\u5de5\u5546\u94f6\u884c\u795d\u60a8\u751f\u65e5\u5feb\u4e50!\u751f\u65e5\u5f53\u5929\u60a8\u53ef\u4eab\u53d7\u8f6c\u8d26\u6c47\u6b3e\u624b\u7eed\u8d39\u4f18\u60e0\u3002";

    private static String singleQuotaTemplate = "\u60a8\u7684\u5355\u7b14\u652f\u4ed8\u9650\u989d\u4e3a<font style='color:#800'>%1$s</font>\uff0c\u65e5\u7d2f\u8ba1\u652f\u4ed8\u9650\u989d\u4e3a<font style='color:#800'>%2$s</font>\u3002";

    private static String singleQuotaAltTemplate = "\u60a8\u7684\u5355\u7b14\u652f\u4ed8\u9650\u989d\u4e3a<font style='color:#800'>%1$s</font>\uff0c\u65e5\u7d2f\u8ba1\u652f\u4ed8\u9650\u989d\u4e3a<font style='color:#800'>%2$s</font>\u3002";

    /**
     * The link's onClick calls RequestService.execute('AuthorityModify'). That call reaches
     * WebViewRequestService.execute through the interface added in onCreate, and it needs
     * JavaScript enabled on the safe-tips view.
     */
    private static String authorityModifyLink = "\u5982\u9700\u8c03\u4f4e\u652f\u4ed8\u989d\u5ea6\uff0c\u8bf7\u70b9\u51fb<a href=\"#\" onClick=\"RequestService.execute('AuthorityModify')\">\u8fd9\u91cc</a>\u3002";

    /**
     * Package-private because BankMessageListListener and BankNoticeListListener read their list
     * extras from it.
     */
    HashMap userData; //  	登录服务返回的数据
    private WebView safeTipsWebView;
    private LinearLayout bankMessageLayout; //公行留言提示
    private TextView bankMessageText; //公行留言按钮
    private LinearLayout bankNoticeLayout;
    private TextView bankNoticeText;
    private Button welcomeButton; //		进入主菜单
    private WebView customerWebView; //		 客户信息

    RequestTask requestTask;

    private View.OnClickListener welcomeClickListener = new WelcomeButtonListener(this);

    private View.OnClickListener bankMessageClickListener = new BankMessageListListener(this);

    private View.OnClickListener bankNoticeClickListener = new BankNoticeListListener(this);

    /**
     * Set as the safe-tips view's client in onCreate.
     */
    private WebViewClient webViewClient = new WelcomeWebViewClient(this);

    /**
     * Appends festInfo and then the birthday text, each after a line break. With neither present
     * it returns an empty string and the customer HTML is unchanged. Example: birthFlag "1" with
     * no festInfo gives "<br/>" followed by birthdayText.
     */
    private String buildFestivalTips() {
        StringBuffer html = new StringBuffer();

        boolean birth = "1".equals((String) userData.get("birthFlag"));
        String festival = null;
        try {
            festival = (String) userData.get("festInfo");
        } catch (Exception ex) {
        }
        // An empty festInfo counts as absent, the same as a null one.
        boolean festivalTips = (festival != null && festival.length() > 0);

        if (festivalTips) {
            html.append(lineBreakTag);
            html.append(festival);
        }

        if (birth) {
            html.append(lineBreakTag);
            html.append(birthdayText);
        }

        return html.toString();
    }

    /**
     * HTML-encodes server text so that characters such as < and & show as text in the WebView;
     * null passes through without throwing.
     */
    private static String escapeText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Maps the honour level to a medal file: 14, 13 and 12 each pick their own image, and any
     * other level formats the template with an empty file name. onCreate calls it only when
     * honorLevel is above 11.
     */
    private static String buildStarImage(int level) {
        String imageFile;

        if (level == 14) imageFile = "jinpai.png";
        else if (level == 13) imageFile = "yinpai.png";
        else if (level == 12) imageFile = "tongpai.png";
        else imageFile = "";

        return String.format(starImageSubTemplate, imageFile);
    }

    /**
     * Builds a seven-slot rating from level lit stars followed by 7 - level grey ones. Example:
     * level 5 gives five xingxing.png and two xingxing_grey.png. A level above 7 skips the grey
     * loop and yields more than seven images.
     */
    private static String buildStarRow(int level) {
        String image = "";

        for (int i = 0; i < level; i++) {
            image = image + String.format(imageTemplate, "xingxing.png");
        }

        for (int i = 0; i < 7 - level; i++) {
            image = image + String.format(imageTemplate, "xingxing_grey.png");
        }
        return String.format(starRowTemplate, image);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_view);

        //获取界面传递的值	
        this.userData = (HashMap) this.getIntent().getSerializableExtra("result");


        //绑定欢迎页面"进入主菜单"按钮事件
        welcomeButton = (Button) this.findViewById(R.id.WelcomeButton);
        welcomeButton.setOnClickListener(welcomeClickListener);

        customerWebView = (WebView) this.findViewById(R.id.CNCustomer);
        // A transparent background lets the layout behind the WebView show through.
        customerWebView.setBackgroundColor(Color.TRANSPARENT);

        StringBuffer sb = new StringBuffer();
        sb.append(htmlHeader);
        sb.append(String.format(customerGreetingTemplate, escapeText((String) userData.get("CNcustName"))));

        StringBuffer customerInfo = new StringBuffer();

        // Integer.valueOf throws NumberFormatException if any of these three keys is missing or
        // not a number, before anything is displayed.
        int starSwitch = Integer.valueOf((String) userData.get("ShowStarSwitch"));
        int honorLevel = Integer.valueOf((String) userData.get("HonorGuestLevel"));
        int starLevel = Integer.valueOf((String) userData.get("MyStarLevel"));

        // With switch 0, an honour level above 11 shows the title and medal, plus a star row when
        // starLevel is above 2. A level below 12 shows only a star row, and only when starLevel is
        // above 2. Any other switch value shows the honour details alone.
        if (starSwitch == 0) {

            if (honorLevel > 11) {
                if (starLevel > 2 || starLevel < 3) {
                    customerInfo.append(lineBreakTag);
                    // Example: honorLevel 13 with starLevel 2 gives HonorGuestTitle in two
                    // templates and then the 13 medal. With starLevel 5 it shows
                    // MyStarLevelStarShow and five lit stars before the title and medal.
                    if (starLevel < 3) {
                        customerInfo.append(String.format(bankCustomerTemplate, escapeText((String) userData.get("HonorGuestTitle"))));
                        customerInfo.append(lineBreakTag);
                        customerInfo.append(String.format(honorTitleTemplate, escapeText((String) userData.get("HonorGuestTitle"))));
                        customerInfo.append(buildStarImage(honorLevel));
                    } else if (starLevel > 2) {
                        customerInfo.append(String.format(bankGuestTemplate, escapeText((String) userData.get("MyStarLevelStarShow"))));
                        customerInfo.append(buildStarRow(starLevel));
                        customerInfo.append(lineBreakTag);
                        customerInfo.append(String.format(honorTitleTemplate, escapeText((String) userData.get("HonorGuestTitle"))));
                        customerInfo.append(buildStarImage(honorLevel));
                    }
                }

            } else if (honorLevel < 12) {
                // A low honour level with starLevel 0 to 2 adds nothing, leaving just the greeting
                // and festival tips.
                if (starLevel > 2) {
                    customerInfo.append(lineBreakTag);
                    customerInfo.append(String.format(bankCustomerSuffixTemplate, escapeText((String) userData.get("MyStarLevelStarShow"))));
                    customerInfo.append(buildStarRow(starLevel));
                }
            }

        } else {

            if (honorLevel > 11) {
                customerInfo.append(lineBreakTag);
                customerInfo.append(String.format(bankCustomerTemplate, escapeText((String) userData.get("HonorGuestTitle"))));
                customerInfo.append(lineBreakTag);
                customerInfo.append(String.format(honorTitleTemplate, escapeText((String) userData.get("HonorGuestTitle"))));
                customerInfo.append(buildStarImage(honorLevel));
            }
        }
        sb.append(customerInfo.toString());
        sb.append(buildFestivalTips());
        sb.append(htmlFooter);
        // The page is loaded as UTF-8 to match the charset declared in htmlHeader.
        customerWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);

        // This instance is the object exposed to the page script under the name "RequestService".
        WebViewRequestService welcomeService = new WebViewRequestService();
        ICBCWebChromeClient webChromeClient = new ICBCWebChromeClient(this);

        safeTipsWebView = (WebView) this.findViewById(R.id.SafeTips);
        safeTipsWebView.setWebViewClient(webViewClient);
        safeTipsWebView.setWebChromeClient(webChromeClient);

        WebSettings ws = safeTipsWebView.getSettings();
        // JavaScript has to be on for the onClick in authorityModifyLink to run at all.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        safeTipsWebView.addJavascriptInterface(welcomeService, "RequestService");
        safeTipsWebView.setBackgroundColor(Color.TRANSPARENT);

        StringBuffer safeTips = new StringBuffer();

        // leftDays stays -1 unless dynaTimeLimitFlag is positive, and -1 keeps the count line
        // below hidden.
        int leftDays = -1;
        if (Integer.valueOf((String) userData.get("dynaTimeLimitFlag")) > 0) {
            leftDays = Integer.valueOf((String) userData.get("dynaLeaveTimes"));
        }
        // Both flags are parsed unconditionally, so each key must hold a number even when its line
        // is not shown.
        int loginFlag = Integer.valueOf((String) userData.get("loginFlag"));
        int bindMobile = Integer.valueOf((String) userData.get("WAPOptions.isBindMobile"));

        safeTips.append(htmlHeader);

        if (loginFlag == 1) {
            StringBuffer loginTimeBuffer = new StringBuffer();
            // The date and time strings are joined with no separator and escaped together.
            loginTimeBuffer.append((String) userData.get("lastLoginDatechndate")).append((String) userData.get("lastLoginTimecvtTime"));
            safeTips.append(String.format(lastLoginTemplate, escapeText(loginTimeBuffer.toString())));
        }

        String custMessage = escapeText((String) userData.get("custMessage"));

        // With loginFlag 1, a break separates this line from the last-login line; otherwise
        // verification info is the first line and needs no break.
        if (loginFlag == 1) {
            safeTips.append(lineBreakTag);
            safeTips.append(String.format(verifyInfoTemplate, custMessage));

        } else {
            safeTips.append(String.format(verifyInfoTemplate, custMessage));
        }

        // Example: dynaTimeLimitFlag "1" with dynaLeaveTimes "30" shows the line, while "50" or
        // more does not; the raw dynaLeaveTimes string is what gets shown.
        if (leftDays < 50 && leftDays >= 0) {
            safeTips.append(lineBreakTag);
            safeTips.append(String.format(passwordLeftTemplate, escapeText((String) userData.get("dynaLeaveTimes"))));
        }

        // Only bindMobile 1 or 3 adds the single and daily quota line; any other value adds
        // nothing.
        if (bindMobile == 1) {
            safeTips.append(lineBreakTag);
            safeTips.append(String.format(singleQuotaTemplate,
                    escapeText((String) userData.get("singlequota")),
                    escapeText((String) userData.get("todayquota"))));
        } else if (bindMobile == 3) {
            safeTips.append(lineBreakTag);
            safeTips.append(String.format(singleQuotaAltTemplate,
                    escapeText((String) userData.get("singlequota")),
                    escapeText((String) userData.get("todayquota"))));
        }

        // For authentication type "4" or "2" the link is appended straight after the previous
        // line, with no break.
        if ("4".equals(SessionParams.getInstance().getAuthenType()) ||
                "2".equals(SessionParams.getInstance().getAuthenType())) {
            safeTips.append(authorityModifyLink);
        }

        safeTips.append(htmlFooter);
        safeTipsWebView.loadDataWithBaseURL(null, safeTips.toString(), "text/html", "utf-8", null);

        // These rows are only ever made visible here; with an empty list they keep the visibility
        // the layout gives them.
        bankMessageLayout = (LinearLayout) this.findViewById(R.id.BankMessageLayout);
        bankMessageText = (TextView) this.findViewById(R.id.bank_message_text);
        bankMessageText.setOnClickListener(bankMessageClickListener);

        ArrayList commonLeaveMessage = (ArrayList) userData.get("commonInfoIcoll");
        // commonInfoIcoll must be a non-null list. Its size also goes into the row text, so 3
        // gives "您有3条银行留言，请点击查看。".
        int leaveMessageSize = commonLeaveMessage.size();

        if (leaveMessageSize > 0) {
            bankMessageLayout.setVisibility(View.VISIBLE);
            bankMessageText.setText("您有" + leaveMessageSize + "条银行留言，请点击查看。");
        }


        bankNoticeLayout = (LinearLayout) this.findViewById(R.id.BankNoticeLayout);
        bankNoticeText = (TextView) this.findViewById(R.id.bank_notice_text);
        bankNoticeText.setOnClickListener(bankNoticeClickListener);

        ArrayList bankNotices = (ArrayList) userData.get("itradeinfoList");
        // itradeinfoList must be a non-null list as well; its size is shown in the notice row the
        // same way.
        int bankNoticeSize = bankNotices.size();

        if (bankNoticeSize > 0) {
            bankNoticeLayout.setVisibility(View.VISIBLE);
            bankNoticeText.setText("您有" + bankNoticeSize + "条温馨提示信息，请点击查看。");
        }
    }

	/*
     * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听键盘上的返回按钮
        boolean back = false;
        // The first back press is consumed and opens a confirmation dialog. WelcomeSignOffListener
        // and WelcomeCancelListener handle its two buttons, and repeats or other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AlertDialog creatDialog = DialogUtils.showInfoDialog(this, "是否退出手机银行?");
            creatDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new WelcomeSignOffListener(this));
            creatDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new WelcomeCancelListener(this));
            creatDialog.show();
            back = true;
        }
        return back;
    }

    // 安全提示页面中的脚本通过 RequestService 调用的接口
    class WebViewRequestService {

        /**
         * Called from page script as RequestService.execute. Only "AuthorityModify", in any letter
         * case, does anything: it marks the menu as loaded, sets a page stack built from
         * "setting_4" on AppConfig, and then starts MainMenuView with no animation. Any exception
         * in these steps is caught and dropped, so the script call always returns normally.
         */
        public void execute(String operation) {

            if ("AuthorityModify".equalsIgnoreCase(operation)) {
                try {
                    Intent intent = new Intent(WelcomeView.this, MainMenuView.class);

                    // Both values are set on AppConfig before startActivity, so they are already
                    // in place when MainMenuView is launched.
                    AppConfig.getInstance().setMenuLoaded(true);
                    AppConfig.getInstance().setPageStack(AppUtil.buildMenuStack("setting_4"));

                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    WelcomeView.this.startActivity(intent);

                } catch (Exception e) {
                }
            }
        }
    }
}
