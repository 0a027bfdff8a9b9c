/*
 * Opens the bank notice list from the welcome screen, passing the itradeinfoList from the login
 * reply as the "result" extra, then plays the slide-in transition.
 */
package com.icbc.activity.login;

import android.content.Intent;
import android.view.View;

import com.icbc.R;

import java.util.ArrayList;

final class BankNoticeListListener implements View.OnClickListener {
    final WelcomeView welcomeView;

    BankNoticeListListener(WelcomeView welcomeView) {
        super();
        this.welcomeView = welcomeView;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(welcomeView, BankNoticeListView.class);
        // This is the same list that WelcomeView counts to decide whether the notice row is
        // visible.
        intent.putExtra("result", (ArrayList) welcomeView.userData.get("itradeinfoList"));

        welcomeView.startActivity(intent);
        welcomeView.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
