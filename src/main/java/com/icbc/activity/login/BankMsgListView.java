/*
 * Lists the bank messages that the welcome screen passes in the "result" extra, as an ArrayList of
 * maps. Each message is copied into a new row map that holds only title1, text1 and an Arrow
 * marker, and SimpleAdapter binds these to the matching views of bank_msg_list_item. Row clicks go
 * to BankMsgItemClickListener, and the return button goes to BankMsgCloseListener.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.icbc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankMsgListView extends Activity {

    private ListView listView; //	银行留言列表
    private Button returnButton;

    private AdapterView.OnItemClickListener itemClickListener = new BankMsgItemClickListener(this);

    private View.OnClickListener returnClickListener = new BankMsgCloseListener(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_msg_list_view);

        //获取欢迎页传递的银行留言
        ArrayList messages = (ArrayList) this.getIntent().getSerializableExtra("result");

        //有留言内容的行显示箭头，可点击查看
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // The "result" extra must be present, because messages is used without a null check. An
        // empty list gives an empty list view.
        for (int i = 0; i < messages.size(); i++) {
            HashMap message = (HashMap) messages.get(i);
            String text = (String) message.get("text1");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title1", (String) message.get("title1"));
            map.put("text1", text);
            // Only a non-empty text1 gets ">". For example, text1 "abc" shows the arrow, while
            // null or "" leaves the Arrow cell blank.
            map.put("Arrow", (text != null && text.length() > 0) ? ">" : "");
            list.add(map);
        }

        listView = (ListView) findViewById(R.id.BankMsgList);
        // The key array and the view-id array are paired by position, so title1 goes to
        // R.id.title1 and so on, and their orders must stay matched.
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.bank_msg_list_item, new String[]{"title1", "text1", "Arrow"},
                new int[]{R.id.title1, R.id.text1, R.id.Arrow});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        returnButton = (Button) findViewById(R.id.returnButton);
        returnButton.setOnClickListener(returnClickListener);
    }
}
