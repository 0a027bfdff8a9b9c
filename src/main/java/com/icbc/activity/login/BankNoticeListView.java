/*
 * Shows the notices that the welcome screen passes in the "result" extra, one notice per row, in
 * the itemText view of listview_item2. The return button closes the screen through
 * BankNoticeCloseListener.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.icbc.R;

import java.util.ArrayList;

public class BankNoticeListView extends Activity {

    private ListView listView; //	温馨提示列表
    private Button returnButton;

    private View.OnClickListener returnClickListener = new BankNoticeCloseListener(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_notice_list_view);

        //获取欢迎页传递的温馨提示，每条一行
        ArrayList notices = (ArrayList) this.getIntent().getSerializableExtra("result");

        listView = (ListView) findViewById(R.id.BankNoticeList);
        // ArrayAdapter fills each row's itemText with the element's toString(), so the elements
        // need no particular type to be shown as text.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.listview_item2, R.id.itemText, notices);
        listView.setAdapter(adapter);

        returnButton = (Button) findViewById(R.id.returnButton);
        returnButton.setOnClickListener(returnClickListener);
    }
}
