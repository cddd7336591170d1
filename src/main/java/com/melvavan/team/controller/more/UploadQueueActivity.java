/*
 * Shows the queued uploads through UploadQueueAdapter, with an empty-state view when the adapter
 * starts with no rows. A receiver registered in onCreate for three upload actions, single-upload
 * success, single-upload cancel and travel fragments, lets UploadQueueReceiver react while the
 * screen exists; it is unregistered in onDestroy. The database helper and adapter fields stay
 * package-visible for classes in this package.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.db.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

public class UploadQueueActivity extends Activity implements View.OnClickListener{

    private ListView listView;
    TextView emptyView;
    DatabaseHelper dbManager;
    UploadQueueAdapter adapter;
    private UploadQueueReceiver receiver;

    final void showToast(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_upload_queue);
        dbManager = DatabaseHelper.getInstance(this);
        findViewById(R.id.back).setOnClickListener(this);
        listView = (ListView)findViewById(R.id.listview);
        emptyView = (TextView)findViewById(R.id.empty_view);
        adapter = new UploadQueueAdapter(this);
        listView.setAdapter(adapter);
        // Visibility is set from the adapter's row count at creation only; nothing in this class
        // updates it afterwards.
        emptyView.setVisibility(adapter.getCount()>0?View.GONE:View.VISIBLE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DataService_upload_single_travels_success");
        intentFilter.addAction("DataService_upload_single_travels_cancel");
        intentFilter.addAction("DataService_upload_travels_fragment");
        receiver = new UploadQueueReceiver(this);
        // The receiver gets this activity, so it must be unregistered before the activity is gone.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
    	try {
    		// Unregistering a receiver that is not registered throws IllegalArgumentException;
    		// swallowing it keeps super.onDestroy always reached.
    		unregisterReceiver(receiver);
		} catch (Exception e) {
		}
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking is ended on pause and started on resume so each visible period
        // is recorded as a pair.
        MobclickAgent.onPageEnd("上传队列页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("上传队列页面");
        MobclickAgent.onResume(this);
    }
}
