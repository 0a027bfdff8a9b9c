/*
 * Shows the agreements a user must accept before self-registration and routes the three actions on
 * this screen. Tapping a row sends that agreement's number to the server and opens its text. The
 * next button asks the server whether to go on to mobile entry, and the back button finishes the
 * screen. Each listener receives this activity and writes the package-visible serviceTask field
 * whenever it starts a request.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.icbc.R;
import com.icbc.service.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfRegAgreementView extends Activity {
    private Button returnButton;
    private Button nextButton;

    private ListView listView;

    /* request event listeners */
    private View.OnClickListener returnListener = new AgreementBackListener(this);
    private View.OnClickListener nextListener = new AgreementNextListener(this);
    private AdapterView.OnItemClickListener itemClickListener =
        new AgreementItemClickListener(this);

    /**
     * Holds the most recent request. It is package-private so the listeners can assign it.
     */
    RequestTask serviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_reg_agreement_view);

        /* ListView setup */
        this.listView = (ListView) findViewById(R.id.AgreementlistView);
        // Each row map has two entries. itemText is shown through the adapter, and strAgreementNo
        // ("0" to "2") is read back by AgreementItemClickListener when the row is tapped.
        List<HashMap<String, String>> list = 

            new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map1 = new HashMap<String, String>();
        HashMap<String, String> map2 = new HashMap<String, String>();
        HashMap<String, String> map3 = new HashMap<String, String>();

        map1.put("itemText", "《示例金融电子银行章程》");
        map1.put("strAgreementNo","0");
        map2.put("itemText", "《示例金融电子银行个人客户服务协议》");
        map2.put("strAgreementNo","1");
        map3.put("itemText", "《示例金融手机银行交易规则》");
        map3.put("strAgreementNo","2");
        list.add(map1);
        list.add(map2);
        list.add(map3);

        // Only itemText is bound, to R.id.itemText in each listview_item2 row, so strAgreementNo
        // never appears on screen.
        String keyStr[] = {"itemText"};
        int itemID[] ={R.id.itemText};
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.listview_item2, keyStr, itemID); 
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);

        /* set Click listener to the button */
        this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);

        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(this.nextListener);
    }
}
