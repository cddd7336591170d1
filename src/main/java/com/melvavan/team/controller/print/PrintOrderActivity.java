/*
 * Print-order page. onCreate sends two independent GET requests, one for album sets matching the
 * photo count and one for the member's addresses, with LoadAlbumCallback and LoadAddressCallback
 * handling the results. Submit validates the form, stores the chosen album map and posts the
 * order; SaveOrderCallback takes over after that. startPay builds the Alipay order string from the
 * static orderNo and albumMap and runs AlipayThread. updateOrderPaid then reports the payment to
 * the server. The address is picked through the edit page (request 2) when the list is empty, and
 * through the list page (request 1) otherwise.
 */
package com.melvavan.team.controller.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游记打印成册: 选择相册规格和收货地址, 保存订单后用支付宝付款.
 * Extras: photoCount (游记的照片数), youjiId (游记编号).
 */
public class PrintOrderActivity extends Activity implements View.OnClickListener
{
  /** 最近保存的订单号 */
  static String orderNo = "";

  /**
   * Created during construction, so it handles its messages on the main thread.
   */
  Handler payHandler = new PayResultHandler(this);
  RelativeLayout progressLayout;
  /**
   * Raw list of HashMaps using the Recv* keys, IsDefault and MemberExtraInfoID. A result from the
   * list page replaces it completely.
   */
  ArrayList addressList = new ArrayList();
  ArrayList albumList = new ArrayList();
  /**
   * Set only in saveOrder. startPay reads it, so payment can only follow a saveOrder call.
   */
  HashMap albumMap;
  RadioGroup albumRadioGroup;

  private TextView addressText;
  /**
   * -1 means no address is selected.
   */
  private int addressIndex = -1;
  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.print_order);

    progressLayout = (RelativeLayout)findViewById(R.id.progressBarDiv);
    albumRadioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
    addressText = (TextView)findViewById(R.id.textAddr);
    addressText.setOnClickListener(this);
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.submit).setOnClickListener(this);

    RequestParams albumParams = new RequestParams();
    albumParams.put("photoCount", String.valueOf(getIntent().getIntExtra("photoCount", 0)));
    // The two requests run concurrently, and their callbacks can arrive in either order.
    MyApplication.sdkHelper.get("http://app.photoprint.example/OrderInfo_getAlbumSetList.do", albumParams, new LoadAlbumCallback(this));

    RequestParams addressParams = new RequestParams();
    addressParams.put("memberNo", AppSession.user.getMemberNo());
    MyApplication.sdkHelper.get("http://app.photoprint.example/GoodSOrderInfo_getAddressByMemberNo.do", addressParams, new LoadAddressCallback(this));
  }

  /** 默认地址排在最前并被选中 */
  final void arrangeAddressList()
  {
    // Only the first entry flagged "1" moves to the front. For example, entries a, b, c, d with
    // flags 0, 0, 1, 1 become c, a, b, d.
    for (int i = 0; i < addressList.size(); i++)
    {
      if ("1".equals(((HashMap)addressList.get(i)).get("IsDefault")))
      {
        addressList.add(0, addressList.remove(i));
        break;
      }
    }
    // Index 0 is selected even when no entry is flagged as default.
    addressIndex = addressList.isEmpty() ? -1 : 0;
  }

  /** 显示选中的收货地址 */
  final void refreshReceiveAddress()
  {
    // An out-of-range index, including -1, shows the prompt to add an address.
    if (addressIndex < 0 || addressIndex >= addressList.size())
    {
      addressText.setText("添加收货地址");
      return;
    }
    HashMap item = (HashMap)addressList.get(addressIndex);
    String province = (String)item.get("RecvProvinceName");
    String city = (String)item.get("RecvCityName");
    // Same display rule as EditReceiveAddressActivity.showCity. RecvCityName must be non-null.
    addressText.setText(item.get("RecvName") + "  " + item.get("RecvMobile") + "\n"
        + (city.equals(province) ? city : province + city) + item.get("RecvAddress"));
  }

  /** 保存订单, 成功后 SaveOrderCallback 开始付款 */
  private void saveOrder()
  {
    // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById then returns
    // null.
    RadioButton checked = (RadioButton)findViewById(albumRadioGroup.getCheckedRadioButtonId());
    if (checked == null)
    {
      Toast.makeText(this, "请选择相册规格", Toast.LENGTH_SHORT).show();
      return;
    }
    if (addressIndex < 0)
    {
      Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
      return;
    }
    // The checked button's tag must be the album set map holding AlbumSetCode, TotalPrice and
    // AlbumSetName.
    albumMap = (HashMap)checked.getTag();
    RequestParams params = new RequestParams();
    params.put("memberNo", AppSession.user.getMemberNo());
    params.put("youjiId", getIntent().getStringExtra("youjiId"));
    params.put("photoCount", String.valueOf(getIntent().getIntExtra("photoCount", 0)));
    params.put("albumSetCode", (String)albumMap.get("AlbumSetCode"));
    params.put("totalPrice", (String)albumMap.get("TotalPrice"));
    params.put("memberExtraInfoID", (String)((HashMap)addressList.get(addressIndex)).get("MemberExtraInfoID"));
    MyApplication.sdkHelper.post("http://app.photoprint.example/OrderInfo_saveOrder.do", params, new SaveOrderCallback(this));
  }

  /** 用支付宝支付已保存的订单 */
  final void startPay()
  {
    // Builds key="value" pairs joined by &. For example, orderNo A1, album 精装 and price 88 give
    // out_trade_no="A1"&subject="游记打印"&body="精装"&total_fee="88" among the other pairs.
    String orderInfo = "partner=\"YOUR_PARTNER\"&seller=\"YOUR_SELLER\"&out_trade_no=\"" + orderNo
        + "\"&subject=\"游记打印\"&body=\"" + albumMap.get("AlbumSetName")
        + "\"&total_fee=\"" + albumMap.get("TotalPrice") + "\"&notify_url=\"YOUR_NOTIFY_URL\"";
    // The progress dialog is shown before the payment thread starts.
    showProgress();
    new AlipayThread(this, orderInfo).start();
  }

  /** 通知服务器订单已支付 */
  final void updateOrderPaid(String orderNo)
  {
    RequestParams params = new RequestParams();
    params.put("orderNo", orderNo);
    // The order number is passed into the callback, so a later failure message can name it.
    MyApplication.sdkHelper.post("http://app.photoprint.example/OrderInfo_updateOrderPaid.do", params, new PayOrderCallback(this, orderNo));
  }

  final void showPayUpdateFailed(String orderNo)
  {
    // Shown when the order is paid but the server update did not go through. The button only
    // closes the dialog.
    new AlertDialog.Builder(this).setTitle("提醒")
        .setMessage("订单 " + orderNo + " 已付款, 但更新支付结果失败, 请联系客服.")
        .setPositiveButton("确定", null).show();
  }

  public void showProgress()
  {
    // The dialog is created once and reused afterwards. It can be cancelled, and a cancel goes to
    // CancelDialogListener.
    if (progressDialog == null)
    {
      progressDialog = ProgressDialog.show(this, null, "请稍候...", true, true, new CancelDialogListener(this));
    }
    else
    {
      progressDialog.show();
    }
  }

  public void hideProgress()
  {
    // Dismissing keeps the instance, so showProgress can show it again.
    if (progressDialog != null)
    {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onClick(View v)
  {
    if (CommonUtils.isRapidClick()) return;

    switch (v.getId())
    {
      case R.id.back:
        finish();
        break;
      case R.id.submit:
        saveOrder();
        break;
      case R.id.textAddr:
        if (addressList.isEmpty())
        {
          // With no addresses, the edit page opens with count 0 and an empty map, which means a
          // new address.
          Intent intent = new Intent(this, EditReceiveAddressActivity.class);
          intent.putExtra("receiveAddressCount", 0);
          intent.putExtra("selectReceiveAddressMap", new HashMap());
          startActivityForResult(intent, 2);
        }
        else
        {
          Intent intent = new Intent(this, ReceiveAddressActivity.class);
          intent.putExtra("dataList", addressList);
          intent.putExtra("idx", addressIndex);
          startActivityForResult(intent, 1);
        }
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // 100 and 300 both return a full list and an index; 300 is the code DefaultAddressCallback
    // sets. A missing idx falls back to 0.
    if (requestCode == 1 && (resultCode == 100 || resultCode == 300))
    {
      addressList = (ArrayList)intent.getSerializableExtra("dataList");
      addressIndex = intent.getIntExtra("idx", 0);
      refreshReceiveAddress();
    }
    else if (requestCode == 2 && resultCode == 100)
    {
      // The new address is appended and selected. For example, with two existing addresses the
      // index becomes 2. The default ordering is not applied again.
      addressList.add(intent.getSerializableExtra("data"));
      addressIndex = addressList.size() - 1;
      refreshReceiveAddress();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("游记打印订单页面");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("游记打印订单页面");
    MobclickAgent.onResume(this);
  }
}
