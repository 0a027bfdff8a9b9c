/*
 * Cancel button for the verification-code screen: a click sets the result of
 * SelfRegInputVerifyCodeView and finishes it, returning to the screen that opened it.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.view.View;

final class SelfRegVerifyCodeCancelListener implements View.OnClickListener {
    final SelfRegInputVerifyCodeView owner;

    SelfRegVerifyCodeCancelListener(SelfRegInputVerifyCodeView owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        // RESULT_OK is reported before this screen closes.
        this.owner.setResult(Activity.RESULT_OK);
        this.owner.finish();
    }
}
