/*
 * Shows a list of members passed in as a serializable list under the key data, and opens a
 * member's home page when a row is tapped. After a recreation the list comes from the saved state,
 * otherwise from the launching intent. onSaveInstanceState writes it back under the same key, so
 * both paths read the same shape. Analytics page and session tracking follow onResume and onPause.
 */
package com.melvavan.team.controller.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvavan.team.R;
import com.melvavan.team.adapter.ShakeMemberAdapter;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ShakeMemberActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private ShakeMemberAdapter adapter;
    private LinearLayout footerView;

    private int position = 0;
    private int total = 0;
    private String keyword = "";

    private ArrayList memberList = new ArrayList();
    private HashMap selectedMember = null;
    private View selectedView = null;
    private int pendingCount = 0;
    private boolean loading = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_list);
        findViewById(R.id.back).setOnClickListener(this);

        // The footer is inflated without a parent, hidden, and added before setAdapter, which
        // older ListView versions require for footers.
        footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.moredata, null);
        footerView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listview_attention);
        listView.addFooterView(footerView);

        // Each element is read as a HashMap with a MemberNo entry in onItemClick; without the
        // extra, memberList is null when it is handed to the adapter.
        if (savedInstanceState != null) {
            memberList = (ArrayList) savedInstanceState.get("data");
        } else {
            memberList = (ArrayList) this.getIntent().getSerializableExtra("data");
        }

        adapter = new ShakeMemberAdapter(ShakeMemberActivity.this, memberList);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        selectedView = v;
        // No header views are added, so for data rows the list position is used directly as the
        // memberList index.
        selectedMember = (HashMap) memberList.get(position);
        String memberNo = (String) selectedMember.get("MemberNo");

        Intent intent = new Intent(this, UserHomeActivity.class);
        intent.putExtra("memberNo", memberNo);
        // Opens the member's home page for a result with request code 100, passing the member
        // number under memberNo; the tapped row and its map are kept in selectedView and
        // selectedMember.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("摇一摇页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the current list under data, the key onCreate reads on recreation.
        savedInstanceState.putSerializable("data", memberList);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("摇一摇页面");
        MobclickAgent.onResume(this);
    }
}
