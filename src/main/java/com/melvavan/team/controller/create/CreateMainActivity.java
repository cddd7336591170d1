/*
 * Shows the create screen, where the back button finishes the activity and the add button opens
 * AlbumChildActivity for a result. The current dataList is passed under "dataList" after
 * placeholder entries are removed. onCreate registers this activity as the click listener for both
 * views, and onClick tells them apart by view id. onResume and onPause report page start and end,
 * and session resume and pause, to MobclickAgent under one page name.
 */
package com.melvavan.team.controller.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvavan.team.R;
import com.melvavan.team.controller.album.AlbumChildActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CreateMainActivity extends Activity implements View.OnClickListener {

    LinearLayout backButton;
    RelativeLayout addButton;

    private ArrayList dataList = new ArrayList();

    /**
     * Returns a new list holding every entry that does not contain "default", and leaves the input
     * list unchanged. For example, ["a.jpg", "default_add"] gives ["a.jpg"]. Each element must be
     * a String, or the cast throws ClassCastException.
     */
    private ArrayList removeDefault(ArrayList list) {
        ArrayList tempList = new ArrayList();
        for (Object item : list) {
            String tempStr = (String) item;
            if (!tempStr.contains("default")) {
                tempList.add(item);
            }
        }
        return tempList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CreateMainActivity.this.finish();
                break;
            case R.id.create_main_add://点击添加照片
                Intent intent = new Intent(CreateMainActivity.this, AlbumChildActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("dataList", removeDefault(dataList));
                intent.putExtras(bundle);
                // Request code 0 marks the result from this launch when it comes back to this
                // activity.
                startActivityForResult(intent, 0);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_main);

        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(CreateMainActivity.this);

        addButton = (RelativeLayout) findViewById(R.id.create_main_add);
        addButton.setOnClickListener(CreateMainActivity.this);

    }

    @Override
    public void onPause() {
        super.onPause();

        // The page name must match the one passed to onPageStart in onResume for the two to form
        // one page visit.
        MobclickAgent.onPageEnd("创建游记页面");
        MobclickAgent.onPause(CreateMainActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("创建游记页面");
        MobclickAgent.onResume(CreateMainActivity.this);
    }
}
