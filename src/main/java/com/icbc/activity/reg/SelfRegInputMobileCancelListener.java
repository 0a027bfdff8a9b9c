package com.icbc.activity.reg;

import android.view.View;

final class SelfRegInputMobileCancelListener implements View.OnClickListener {

    final SelfRegInputMobileView owner;

    SelfRegInputMobileCancelListener(SelfRegInputMobileView a)
    {
        super();

        this.owner = a;
    }

    @Override
    public final void onClick(View view)
    {
        // -1 is Activity.RESULT_OK, reported before this screen closes.
        this.owner.setResult(-1);
        this.owner.finish();
    }
}
