/*
 * Click listener for the success screen that passes every click to the view's navigateToLogin
 * method and keeps no state of its own.
 */
package com.icbc.activity.reg;

import android.view.View;

final class SelfRegSuccessClickListener implements View.OnClickListener {
    final SelfRegSuccessView owner;

    SelfRegSuccessClickListener(SelfRegSuccessView owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        this.owner.navigateToLogin();
    }
}
