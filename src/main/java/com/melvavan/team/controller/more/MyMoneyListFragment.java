/*
 * Shows one list of money rows and reports user actions through a Handler instead of calling its
 * owner directly. The owner sets the handler and a message code with setHandler, then feeds rows
 * with setData. setData recomputes the bonus sum and, for types 1 and 2, a visible total sum. Item
 * clicks post the row position, a pull to refresh posts -1, and the owner ends the refresh with
 * stopRefresh.
 */
package com.melvavan.team.controller.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.defineView.OnRefreshListener;
import com.melvavan.team.defineView.RefreshableView;
import com.melvavan.team.service.NumberUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMoneyListFragment extends Fragment
        implements AdapterView.OnItemClickListener, OnRefreshListener {
    private MoneyListAdapter adapter;
    /**
     * Rows of string maps, null until setData is called.
     */
    ArrayList<HashMap<String, String>> dataList;
    int dataType;
    private Handler handler;
    private LinearLayout totalLayout;
    private TextView totalText;
    private TextView bonusText;
    private ListView listView;
    /**
     * The Message.what value used for every message posted, so the receiver can tell which
     * fragment sent it.
     */
    private int messageWhat;
    private RefreshableView refreshableView;
    private View rootView;

    private void initViews() {
        this.totalLayout = ((LinearLayout) this.rootView.findViewById(R.id.layoutTotalMoney));
        this.bonusText = ((TextView) this.rootView.findViewById(R.id.textBonus));
        this.totalText = ((TextView) this.rootView.findViewById(R.id.textTotal));
        this.refreshableView = ((RefreshableView) this.rootView.findViewById(R.id.refreshableView));
        this.refreshableView.setOnRefreshListener(this);
        this.listView = ((ListView) this.rootView.findViewById(R.id.listView1));
        this.adapter = new MoneyListAdapter(this, getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Does nothing without a handler, so clicks made before setHandler are dropped. arg1 carries
     * the row position, or -1 for a refresh, and the shown calls always pass 0 as arg2.
     */
    private void postMessage(int arg1, int arg2) {
        if (this.handler != null) {
            Message message = new Message();
            message.what = this.messageWhat;
            message.arg1 = arg1;
            message.arg2 = arg2;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Folds each row's "bonus" string into the sum with NumberUtil.add2, starting from "0.0". An
     * empty list returns "0.0", and dataList must already be set.
     */
    private String sumBonus() {
        String sum = "0.0";
        for (int i = 0; i < this.dataList.size(); i++) {
            sum = NumberUtil.add2(sum, (String) ((HashMap) this.dataList.get(i)).get("bonus"));
        }
        return sum;
    }

    /**
     * Same fold over the "total" key. For two rows, add2 runs twice, first on "0.0" and the first
     * row's total, then on that sum and the second row's total.
     */
    private String sumTotal() {
        String sum = "0.0";
        for (int i = 0; i < this.dataList.size(); i++) {
            sum = NumberUtil.add2(sum, (String) ((HashMap) this.dataList.get(i)).get("total"));
        }
        return sum;
    }

    /**
     * The bonus sum is always shown. The total layout is made visible, and the total summed, only
     * for types 1 and 2.
     */
    private void updateTotals() {
        String bonus = sumBonus();
        this.bonusText.setText(bonus);

        if ((dataType == 1) || (dataType == 2)) {
            this.totalLayout.setVisibility(View.VISIBLE);
            String total = sumTotal();
            this.totalText.setText(total);
        }
    }

    @Override
    public void onRefresh() {
        // the owning activity handles the refresh; without a handler it ends right away
        if (this.handler != null) {
            postMessage(-1, 0);
        } else {
            this.refreshableView.startRefresh();
        }
    }

    public void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.messageWhat = what;
    }

    /**
     * Must follow onCreateView, because it writes to the views built there. A divider height of 1
     * is set only for types 1 and 2.
     */
    public void setData(ArrayList list, int type) {
        this.dataList = list;
        this.dataType = type;
        if ((this.dataType == 1) || (this.dataType == 2)) {
            this.listView.setDividerHeight(1);
        }
        updateTotals();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Ends the pull-to-refresh by calling startRefresh, the same call onRefresh makes when there
     * is no handler.
     */
    public void stopRefresh() {
        this.refreshableView.startRefresh();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.my_money_list, container, false);
        initViews();
        return this.rootView;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listView1:
                postMessage(position, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Pairs with onResume to time this page through MobclickAgent under the same page name.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("导游结算页面");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("导游结算页面");
    }
}
