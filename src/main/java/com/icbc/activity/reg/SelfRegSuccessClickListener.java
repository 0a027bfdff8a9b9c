package com.icbc.activity.reg;

import android.view.View;

final class SelfRegSuccessClickListener implements View.OnClickListener {
    final SelfRegSuccessView owner;

    SelfRegSuccessClickListener(SelfRegSuccessView a)
    {
        super();

        this.owner = a;
    }

    @Override
    public final void onClick(View view)
    {
        // Any click on the attached view leads to SelfRegSuccessView.navigateToLogin.
        this.owner.navigateToLogin();
    }
}
