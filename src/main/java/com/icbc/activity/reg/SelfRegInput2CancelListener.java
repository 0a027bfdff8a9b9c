/*
 * Cancel button for the second input screen: a click sets a result on SelfRegInput2View and
 * finishes it, handing control back to the screen that started it.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.view.View;

final class SelfRegInput2CancelListener implements View.OnClickListener {
    final SelfRegInput2View owner;

    SelfRegInput2CancelListener(SelfRegInput2View owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        // The caller gets RESULT_OK even on cancel.
        this.owner.setResult(Activity.RESULT_OK);
        this.owner.finish();
    }
}
