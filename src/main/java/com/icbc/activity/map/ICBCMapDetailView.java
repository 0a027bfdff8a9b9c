/*
 * Shows one branch's name, phone and address, taken from the "name", "phone" and "address" extras
 * that MarkerBubbleClickListener puts on the intent. Tapping the phone row runs DialPhoneListener,
 * which dials the number kept in the phone field. The close button finishes the screen.
 */
package com.icbc.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.R;

/**
 * 网点详细信息界面
 */
public class ICBCMapDetailView extends Activity {
	/** 关闭 */
	private Button returnButton;
	
	private TextView nameView;
	
	private TextView phoneView;
	
	private TextView addressView;

	private RelativeLayout phoneLayout;
	
	private View.OnClickListener closeListener= new DetailCloseListener(this);
	
	private View.OnClickListener dialListener= new DialPhoneListener(this);
	
	/**
	 * Package-visible so DialPhoneListener can read it; onCreate sets it before the phone row gets
	 * its click listener.
	 */
	String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_detail_view);
		
        // 关闭
        returnButton = (Button)findViewById(R.id.returnButton);
        returnButton.setOnClickListener(closeListener);
        
        // 网点名
        nameView = (TextView)findViewById(R.id.NetName);
        nameView.setText(getIntent().getStringExtra("name"));
        
        // 联系电话
        phoneView = (TextView)findViewById(R.id.NetPhone);
        phone = getIntent().getStringExtra("phone");
        phoneView.setText(phone);
        
        // 网点地址
        addressView = (TextView)findViewById(R.id.NetAddress);
        addressView.setText(getIntent().getStringExtra("address"));
        
        // 电话拨打
        phoneLayout = (RelativeLayout)findViewById(R.id.NetPhoneLayout);
        phoneLayout.setOnClickListener(dialListener);
	}
}
