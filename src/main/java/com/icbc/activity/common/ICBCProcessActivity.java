/*
 * Base for pages that share a pop-up bottom menu and forward navigation by type. onCreate builds
 * the popup from MenuCache data, the options-menu hooks toggle it, and the package's listeners
 * close it on item click or Menu key. typeToForward and typeToSkipForward open a submenu page, the
 * configured web view class or a native activity named by class, tagging the intent with FromType.
 * The first skips the current target and closes webview-originated pages. The second records
 * whether a menu stack exists.
 */
package com.icbc.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.icbc.R;
import com.icbc.net.AppUtil;
import com.icbc.activity.main.MainSubMenuView;
import com.icbc.service.AppConfig;
import com.icbc.service.MenuCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * @summary 带底部菜单及页面跳转功能的Activity抽象类。
 */
public abstract class ICBCProcessActivity extends ICBCBaseActivity {
    // 当前子菜单编号
    protected String SubMenu = "";
    // 当前webview参数
    protected String WebViewParam = "";
    // 来源跳转类型
    protected String FromType = "";

    // 底部菜单
    private ArrayList mBottomMenu;
    /**
     * Package-visible so the item-click and key listeners can dismiss it; null until onCreate runs
     * initBottomMenu.
     */
    PopupWindow mBottomMenuPopWindow;
    /**
     * Submenu map from MenuCache, keyed by submenu id; checked with containsKey before a submenu
     * target is opened.
     */
    protected HashMap mMainSubMenu;
    /**
     * Both listeners are created with the instance, before onCreate, and hold this activity so
     * they can reach the popup.
     */
    private AdapterView.OnItemClickListener bottomItemClickListener = 
        new BottomMenuItemClickListener(this);
    private View.OnKeyListener bottomMenuKeyListener =
        new BottomMenuKeyListener(this);

    /**
     * 初始化底部菜单
     */
    private void initBottomMenu() {
        mMainSubMenu = MenuCache.getSubMenu();
        // 加载底部菜单
        LayoutInflater mInflater = getLayoutInflater();
        View layout = mInflater.inflate(R.layout.bottom_menu, null);
        mBottomMenuPopWindow = new PopupWindow(layout,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mBottomMenuPopWindow.setAnimationStyle(R.style.BottomMenuAnimation);
        mBottomMenuPopWindow.setFocusable(true);
        mBottomMenuPopWindow.update();
        // 加载底部菜单数据
        mBottomMenu = MenuCache.getBottomMenu();
        // 加载底部菜单
        GridView mBottomMenuGridView = (GridView) layout
                .findViewById(R.id.BottomMenuGridView);
        // 列数等于菜单项数
        mBottomMenuGridView.setNumColumns(mBottomMenu.size());
        // Each entry map supplies its icon and name values to the item layout's icon and name
        // views. With one column per entry, five entries give a single row of five.
        SimpleAdapter adapter = new SimpleAdapter(this, mBottomMenu,
                R.layout.bottom_menu_item, new String[] { "icon", "name" },
                new int[] { R.id.icon, R.id.name });
        // 数据适配器
        mBottomMenuGridView.setAdapter(adapter);
        // 设置监听事件
        mBottomMenuGridView.setOnItemClickListener(bottomItemClickListener);
        // 使菜单键可关闭底部菜单
        mBottomMenuGridView.setFocusableInTouchMode(true);
        // Together with touch-mode focusability, this lets a Menu key press on the grid close the
        // popup.
        mBottomMenuGridView.setOnKeyListener(bottomMenuKeyListener);
    }

    /**
     * @return The webview to operate on.
     */
    public abstract WebView getWebView();

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBottomMenu();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // A placeholder item keeps the options menu non-empty so that pressing Menu reaches
        // onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        // Toggles the popup, showing it at the bottom centre of the view with id body, which
        // subclass layouts must contain.
        if (mBottomMenuPopWindow.isShowing()) {
            mBottomMenuPopWindow.dismiss();
        } else {
            mBottomMenuPopWindow.showAtLocation((View) findViewById(R.id.body),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        // Returning false keeps the system options menu from opening, so only the popup appears.
        return false;
    }

    /**
     * 跳转
     *
     * @param sType
     *            跳转类型
     * @param sParam
     *            跳转参数
     */
    public void typeToForward(final String sType, final String sParam) {
        // sType and sParam must be non-null; types match ignoring case, and an unknown type does
        // nothing.
        String param = sParam.trim();
        if (sType.equalsIgnoreCase("submenu")) {
            // 如果跳转类型为子菜单
            if (!param.equalsIgnoreCase("")
                    && mMainSubMenu.containsKey(param)
                    && !param.equalsIgnoreCase(SubMenu)) {
                // Reached only for a non-empty id known to the cache that differs from this page's
                // SubMenu. For example, SubMenu "A" with param "A" opens nothing.
                Intent intent = new Intent(this, MainSubMenuView.class);
                intent.putExtra("SubMenu", param);
                intent.putExtra("FromType", "submenu");
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // A page that was itself reached from a web view closes as it forwards, so web
                // view pages do not pile up on the back stack.
                if ("webview".equals(FromType)) {
                    finish();
                }
            }
        } else if (sType.equalsIgnoreCase("webview")) {
            // 如果跳转类型为webview
            if (!param.equalsIgnoreCase("") && !param.equalsIgnoreCase(WebViewParam)) {
                try {
                    // The web view activity's class name comes from a string resource; if that
                    // class cannot be loaded, the request is ignored.
                    String sClass = this.getString(R.string.WebViewClass);
                    Intent intent = new Intent(this, Class.forName(sClass));
                    intent.putExtra("param", param);
                    intent.putExtra("FromType", "webview");
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    if ("webview".equals(FromType)) {
                        finish();
                    }
                } catch (ClassNotFoundException e) {
                    // Ignore.
                }
            }
        } else if (sType.equalsIgnoreCase("native")) {
            // 如果跳转类型为native
            if (!param.equalsIgnoreCase("")) {
                try {
                    //Google地图单独处理
                    if ("com.icbc.activity.map.ICBCMapView".equals(param) && !AppUtil.hasGoogleMaps()) {
                            // The Context cast selects the overload whose OK button only
                            // dismisses, so this page stays open.
                            DialogUtils.showMessageDialog((Context) this, this.getResources()
                                .getString(R.string.GoogleAPIError)).show();
                    } else {
                        // param is used as a fully qualified activity class name; an unknown name
                        // is ignored.
                        Intent intent = new Intent(this, Class.forName(param));
                        intent.putExtra("FromType", "native");
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        if ("webview".equals(FromType)) {
                            finish();
                        }
                    }
                } catch (ClassNotFoundException e) {
                    // Ignore.
                }
            }
        }
    }

    /**
     * 菜单跳转
     * 
     * @param sType
     *            跳转类型
     * @param sParam
     *            跳转参数
     * @param menuStack
     *            菜单路径
     */
    protected void typeToSkipForward(final String sType, final String sParam,
            final Stack menuStack) {
        String param = sParam.trim();
        Intent intent = new Intent();
        // A non-empty menu stack marks the menu as loaded in AppConfig and an empty one clears the
        // flag. This happens before the type checks, even when nothing ends up opened.
        if (menuStack.size() != 0) {
            AppConfig.getInstance().setMenuLoaded(true);
        } else {
            AppConfig.getInstance().setMenuLoaded(false);
        }
        // Unlike typeToForward, there is no comparison with the current page, and this page never
        // finishes itself.
        if (sType.equalsIgnoreCase("submenu")) {
            // 如果跳转类型为子菜单
            if (!param.equalsIgnoreCase("") && mMainSubMenu.containsKey(param)) {
                intent.setClass(this, MainSubMenuView.class);
                intent.putExtra("SubMenu", param);
                intent.putExtra("FromType", "submenu");
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        } else if (sType.equalsIgnoreCase("webview")) {
            // 如果跳转类型为webview
            if (!param.equalsIgnoreCase("")) {
                try {
                    String sClass = this.getString(R.string.WebViewClass);
                    intent.setClass(this, Class.forName(sClass));
                    intent.putExtra("param", param);
                    intent.putExtra("FromType", "webview");
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } catch (ClassNotFoundException e) {
                    // Ignore.
                }
            }
        } else if (sType.equalsIgnoreCase("native")) {
            // 如果跳转类型为native
            if (!param.equalsIgnoreCase("")) {
                try {
                  //Google地图单独处理
                    if ("com.icbc.activity.map.ICBCMapView".equals(param) && !AppUtil.hasGoogleMaps()) {
                            DialogUtils.showMessageDialog((Context) this, this.getResources()
                                .getString(R.string.GoogleAPIError)).show();
                    } else {
                        Intent intent2 = new Intent(this,Class.forName(param));
                        intent2.putExtra("FromType", "native");
                        startActivity(intent2);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                } catch (ClassNotFoundException e) {
                    // Ignore.
                }
            }
        }
    }
}
