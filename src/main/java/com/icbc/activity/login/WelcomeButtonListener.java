/*
 * Handles the main-menu button: starts MainMenuView with a slide transition and finishes the
 * welcome screen, so Back from the menu does not return here.
 */
package com.icbc.activity.login;

import android.content.Intent;
import android.view.View;

import com.icbc.R;
import com.icbc.activity.main.MainMenuView;

final class WelcomeButtonListener implements View.OnClickListener {
    final WelcomeView welcomeView;

    WelcomeButtonListener(WelcomeView welcomeView) {
        super();
        this.welcomeView = welcomeView;
    }

    @Override
    public final void onClick(View v) {
        //跳转到主菜单界面
        welcomeView.startActivity(new Intent(welcomeView, MainMenuView.class));
        welcomeView.overridePendingTransition(R.anim.right_in, R.anim.left_out);

        welcomeView.finish();
    }
}
