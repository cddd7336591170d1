/*
 * Lets the user pick a receiving address from a list passed in by the caller, add new addresses
 * through EditReceiveAddressActivity, and return the choice. The list arrives in the "dataList"
 * extra with the starting index in "idx", and it is returned the same way. Result 300 carries the
 * confirmed selectedIndex, and result 100 carries the original initialIndex when the user backs
 * out. Confirming a non-default address sends a set-default request instead of finishing.
 * Addresses returned by the editor are merged into the list and the adapter is refreshed.
 */
package com.melvavan.team.controller.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.ReceiveAddressAdapter;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ReceiveAddressActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
  /** Progress Layout */
  private RelativeLayout  progressLayout;
  /** 确认 */
  private LinearLayout    sureLayout;

  /** 收货地址列表 */
  private ListView        addressListView;
  
  /** 消息处理者 */
  @SuppressLint("HandlerLeak")
  private Handler         messageHandler = new ReceiveAddressHandler(this);

  /**
   * Given to the adapter at creation and changed in place when addresses are added or edited.
   */
  ArrayList               addressList;
  ReceiveAddressAdapter   addressAdapter;

  /**
   * Moves with item clicks and is the index the confirm path returns, while initialIndex is the
   * index a back-out returns.
   */
  int selectedIndex = 0;  // 保存被选中的记录行
  int initialIndex = 0;   // 初始化时被选中的记录行
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.print_receive_address_list);
    
    // Must run before the adapter is built, since the adapter is created with addressList.
    readIntentData();

    /** 返回 */
    findViewById(R.id.back).setOnClickListener(this);
    /** 添加收件地址 */
    findViewById(R.id.add_receive_address).setOnClickListener(this);

    progressLayout    = (RelativeLayout)findViewById(R.id.progressBarDiv);

    sureLayout = (LinearLayout)findViewById(R.id.layout_sure);
    sureLayout.setVisibility(View.VISIBLE);
    
    findViewById(R.id.sure).setOnClickListener(this);
    
    /** 收货地址列表 */
    addressListView = (ListView) findViewById(R.id.listview_receiveaddress);
    addressAdapter  = new ReceiveAddressAdapter(this, addressList);
    addressListView.setAdapter(addressAdapter);

    addressListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    addressListView.setOnItemClickListener(this);

    // Highlights the caller's original selection when the screen opens.
    addressAdapter.selectItem(initialIndex, true);
  }

  private void readIntentData()
  {
    addressList = (ArrayList)getIntent().getSerializableExtra("dataList");
    // The index defaults to 0 when the caller passes none.
    initialIndex = getIntent().getIntExtra("idx", 0);
    selectedIndex = initialIndex;
  }
  
  final void finishWithAnimation()
  {
    finish();
    // Called after finish so that the given slide animations replace the default exit transition.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  private void saveAndReturn()
  {
    // An empty list or an index past the end skips the default check and returns the current state
    // directly with result 300.
    if (addressList.size() > 0 && selectedIndex < addressList.size())
    {
      HashMap item = (HashMap)addressList.get(selectedIndex);  // 获得选中的地址
      // Example: an entry whose IsDefault is "0" sends its MemberExtraInfoID and the member number
      // and does not finish here, while an entry with "1" returns at once.
      if ( ! "1".equals(item.get("IsDefault")) )  // 如果不是默认地址则默认此地址
      {
        RequestParams params = new RequestParams();
        params.put("MemberExtraInfoID", (String)item.get("MemberExtraInfoID"));
        params.put("MemberNo", AppSession.user.getMemberNo());
        MyApplication.sdkHelper.get("http://app.photoprint.example/OrderInfo_defaultRecvAddress.do", params, new DefaultAddressCallback(this));
      }
      else
      {
        Intent intent = new Intent();
        intent.putExtra("dataList", addressList);
        intent.putExtra("idx", selectedIndex);
        setResult(300, intent);
        finishWithAnimation();
      }
    }
    else
    {
      Intent intent = new Intent();
      intent.putExtra("dataList", addressList);
      intent.putExtra("idx", selectedIndex);
      setResult(300, intent);
      finishWithAnimation();
    }
  }
  
  @Override
  public void onClick(View v)
  {
    // 快速点击视为无效
    if ( CommonUtils.isRapidClick() ) return;
    
    switch (v.getId())
    {
      case R.id.add_receive_address:  // 添加地址
      { // 启动收件人地址编辑页面
        Intent intent = new Intent(ReceiveAddressActivity.this, EditReceiveAddressActivity.class);
        // The editor gets the current count and an empty map, and SaveAddressRunnable treats an
        // empty addressMap as a new address.
        intent.putExtra("receiveAddressCount", addressList.size());
        intent.putExtra("selectReceiveAddressMap", new HashMap());
        startActivityForResult(intent, 100);
      }
      break;

      case R.id.sure:
        saveAndReturn();
        break;

      case R.id.back:  // 返回
      {
        Intent intent = new Intent();
        intent.putExtra("dataList", addressList);       // 收货地址列表
        intent.putExtra("idx", initialIndex);           // 原选中项 
        // Result 100 with initialIndex tells the caller the selection is unchanged.
        setResult(100, intent);
        finishWithAnimation();
      }
      break;
    }
  }

  /**
   * 编辑地址页面回调
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    switch (requestCode)
    {
      case 100:  // 添加
        // Only result code 100, which EditAddressHandler sets after a successful save, carries an
        // address; other results are ignored.
        if (resultCode == 100)
        {
          @SuppressWarnings("unchecked")
          HashMap map = (HashMap)intent.getSerializableExtra("data");
          // New addresses go to the top of the list.
          addressList.add(0, map);
          addressAdapter.notifyDataSetChanged();
          // Inserting at 0 shifts each existing row down one, so both indices move with their
          // entries. For example, [A,B] with B selected at 1 becomes [C,A,B] with B at 2. When the
          // list was empty its size is now 1 and the indices stay 0.
          if (addressList.size() > 1)
          {
            selectedIndex++;
            initialIndex++;
          }
        }
        break;

      case 200:  // 修改
        if (resultCode == 100)
        {
          @SuppressWarnings("unchecked")
          HashMap map = (HashMap)intent.getSerializableExtra("data");

          int length = addressList.size();
          for (int i = 0; i < length; i++)
          {
            // Rows are matched on MemberExtraInfoID, and only the first match is updated.
            if (((String)map.get("MemberExtraInfoID")).equals(((HashMap)addressList.get(i)).get("MemberExtraInfoID")))
            {
              ((HashMap)addressList.get(i)).putAll(map);
              // putAll has already merged the edited fields into the existing map before the
              // adapter is told which row changed.
              addressAdapter.onItemUpdated((HashMap)addressList.get(i), i);
              break;
            }
          }

          addressAdapter.notifyDataSetChanged();
        }
        break;
    }
  }

  /**
   * 显示Progress
   */
  public void showProgress()
  {
    progressLayout.setVisibility(View.VISIBLE);
  }

  /**
   * 隐藏Progress
   */
  public void hideProgress()
  {
    progressLayout.setVisibility(View.GONE);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The hardware back key behaves like the back button and returns result 100 with the original
    // index.
    if (KeyEvent.KEYCODE_BACK == keyCode)
    {
      Intent intent = new Intent();
      intent.putExtra("dataList", addressList);
      intent.putExtra("idx", initialIndex);
      setResult(100, intent);
      finishWithAnimation();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * ListView的Item点击事件
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // selectItem's return value becomes the new selection, so the adapter decides the effective
    // index.
    this.selectedIndex = addressAdapter.selectItem(position, true);
  }

  public Handler getMessageHandler()
  {
    // Gives code outside this class the handler, so it can post messages 200 and 300 to this
    // screen.
    return messageHandler;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Page end and page start use the same page name so the analytics agent can pair them.
    MobclickAgent.onPageEnd("地址列表页面");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("地址列表页面");
    MobclickAgent.onResume(this);
  }
}
