package com.icbc.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.icbc.net.AppUtil;
import com.icbc.activity.main.MainMenuView;
import com.icbc.service.AppConfig;

import java.util.HashMap;

/**
 * 底部菜单列表点击事件处理。
 */
final class BottomMenuItemClickListener
        implements AdapterView.OnItemClickListener {
    final ICBCProcessActivity activity;

    BottomMenuItemClickListener(ICBCProcessActivity activity) {
        this.activity = activity;
    }

    /**
     * Adapter items must be HashMap<String, String> entries with param and type keys.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, 
            final int position, final long id) {
        // 关闭底部菜单
        if (activity.mBottomMenuPopWindow.isShowing()) {
            activity.mBottomMenuPopWindow.dismiss();
        }
        HashMap<String, String> item =
            (HashMap<String, String>) parent.getItemAtPosition(position);
        // param是跳转参数，type是跳转类型
        String param = item.get("param");
        String type = item.get("type");
        // 打开主菜单
        try {
            // Any failure, including a missing type, is swallowed and the click does nothing,
            // leaving the menu-loaded flag as it was. The main menu is reopened with a menu stack
            // built from param. Native items use a separate builder.
            Intent intent = new Intent(activity, MainMenuView.class);
            if (!type.equals("native")) {
                AppConfig.getInstance().setPageStack(AppUtil.buildMenuStack(param));
            } else {
                AppConfig.getInstance().setPageStack(AppUtil.buildNativeStack(param));
            }
            AppConfig.getInstance().setMenuLoaded(true);
            // Opened without a transition animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Ignore.
        }
    }
}
