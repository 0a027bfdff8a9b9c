/*
 * Builds the ChangeInitialPwdOp request from the SetPasswordView form and sends it through a new
 * RequestTask, with SetPasswordResponseHandler receiving the reply. Which fields are read depends
 * on pageMode: 0 needs the pay password, its confirmation and the card number; 1 needs the second
 * card field plus whichever login or pay password groups opLoginPwd and opPayPwd mark with "1".
 * Whenever FormValidator.allFilled returns false, the click returns without sending anything.
 */
package com.icbc.activity.login;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.icbc.net.FormValidator;
import com.icbc.service.RequestTask;

import java.util.HashMap;
import java.util.Map;

//提交设置口令
final class SetPasswordSubmitListener implements View.OnClickListener {
	
	final SetPasswordView setPasswordView;
	
	SetPasswordSubmitListener(SetPasswordView activity) {
        this.setPasswordView = activity;
    }
    
    public final void onClick(final View submitView) {
    	Map<String, String> param = new HashMap<String, String>();
        // pageMark is "0" in every mode, whatever else gets filled in.
        param.put("pageMark", "0");
        //已开通且第一次登录,设置口令
        if (setPasswordView.pageMode == 0) {
        	if(!FormValidator.allFilled(this.setPasswordView,
        			new EditText[]{this.setPasswordView.payPwd,this.setPasswordView.payPwdConfirm,this.setPasswordView.cardNum}))			
        		return;
        	param.put("payPass",this.setPasswordView.payPwd.getText().toString());	
    		param.put("rePayPass",this.setPasswordView.payPwdConfirm.getText().toString());
    		param.put("credNum1",this.setPasswordView.cardNum.getText().toString());
        }
        //已开通，非首次登录,修改口令
        if (1 == setPasswordView.pageMode) {
        	if(!FormValidator.allFilled(this.setPasswordView,
        			new EditText[]{this.setPasswordView.cardNum2}))			
        		return;
        	// In mode 1 the card field is checked first, so an empty cardNum2 stops the click
        	// before either password group is looked at.
        	param.put("credNum1",this.setPasswordView.cardNum2.getText().toString());        	
        	//判断是否修改登录口令
        	if("1".equals(this.setPasswordView.opLoginPwd)){
        		if(!FormValidator.allFilled(this.setPasswordView,
        				new EditText[]{this.setPasswordView.loginPwd,this.setPasswordView.loginPwdNew,this.setPasswordView.loginPwdNewConfirm}))			
        			return;
        		param.put("oldSigninPass", setPasswordView.loginPwd.getText().toString());
        		param.put("signinPass", setPasswordView.loginPwdNew.getText().toString());
        		param.put("reSigninPass", setPasswordView.loginPwdNewConfirm.getText().toString());
        	}
        	//判断是否修改交易口令
        	if("1".equals(this.setPasswordView.opPayPwd)){
        		if(!FormValidator.allFilled(this.setPasswordView,
        				new EditText[]{this.setPasswordView.payPwd2,this.setPasswordView.payPwdNew2,this.setPasswordView.payPwdNewConfirm2}))			
        			return;
        		param.put("oldPayPass", setPasswordView.payPwd2.getText().toString());
        		param.put("payPass", setPasswordView.payPwdNew2.getText().toString());
        		param.put("rePayPass", setPasswordView.payPwdNewConfirm2.getText().toString());
        	}
        }
        // A pageMode other than 0 or 1 skips both blocks and sends only pageMark.
        final Handler resultHandler = new SetPasswordResponseHandler(this);
        setPasswordView.serviceTask = new RequestTask(setPasswordView);
        setPasswordView.serviceTask.execute(
        		2,
        		"ChangeInitialPwdOp", param, resultHandler);
    }
}
