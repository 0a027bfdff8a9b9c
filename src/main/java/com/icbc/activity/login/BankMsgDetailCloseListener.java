package com.icbc.activity.login;

import android.view.View;

final class BankMsgDetailCloseListener implements View.OnClickListener {
    final BankMsgDetailView detailView;

    BankMsgDetailCloseListener(BankMsgDetailView detailView) {
        super();
        this.detailView = detailView;
    }

    @Override
    public final void onClick(View v) {
        this.detailView.setResult(-1);
        this.detailView.finish();
    }
}
