package com.icbc.activity.reg;

import android.view.View;

final class SelfRegInput2CancelListener implements View.OnClickListener {
    final SelfRegInput2View owner;

    SelfRegInput2CancelListener(SelfRegInput2View a)
    {
        super();

        this.owner = a;
    }

    @Override
    public final void onClick(View view)
    {
        // -1 is Activity.RESULT_OK, so the caller gets OK even on cancel.
        this.owner.setResult(-1);
        this.owner.finish();
    }
}
