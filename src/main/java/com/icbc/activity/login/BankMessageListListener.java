/*
 * Opens the bank message list from the welcome screen, handing it the commonInfoIcoll list from
 * the login reply as the "result" extra.
 */
package com.icbc.activity.login;

import android.content.Intent;
import android.view.View;

import com.icbc.R;

import java.util.ArrayList;

final class BankMessageListListener implements View.OnClickListener {
    final WelcomeView welcomeView;

    BankMessageListListener(WelcomeView welcomeView) {
        super();
        this.welcomeView = welcomeView;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(welcomeView, BankMsgListView.class);
        // The cast throws if userData holds something other than an ArrayList under this key.
        // WelcomeView counts the same list to decide whether this row is shown.
        intent.putExtra("result", (ArrayList) welcomeView.userData.get("commonInfoIcoll"));
        welcomeView.startActivity(intent);
        welcomeView.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
