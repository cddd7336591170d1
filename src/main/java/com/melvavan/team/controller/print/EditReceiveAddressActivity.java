/*
 * Address form used for both new and edited addresses. onCreate reads the address count and
 * address map from the intent, attaches a watcher to each input and, when the map is not empty,
 * fills the fields from it. The city is picked in DestinationMulActivity and comes back through
 * onActivityResult under request 1. Saving checks the static validity flags, the city and the
 * network, then shows the progress layout and starts SaveAddressRunnable on a new thread. The back
 * button and the back key both leave through finishWithAnimation.
 */
package com.melvavan.team.controller.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.controller.more.DestinationMulActivity;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收货地址编辑页面, 新建或修改一个地址.
 * Extras: receiveAddressCount (已有地址数), selectReceiveAddressMap (要修改的地址, 新建时为空).
 * 保存成功后以结果码100返回, data 为保存后的地址.
 */
public class EditReceiveAddressActivity extends Activity implements View.OnClickListener
{
  /** 名称和详细地址: 汉字、字母、数字、空白和常用标点 */
  static Pattern namePattern = Pattern.compile("^[\\u4e00-\\u9fa5\\w\\s\\-#(),.，。（）]+$");
  /**
   * Exactly six digits. For example, 100080 matches, while 10008 and 1000800 do not.
   */
  static Pattern zipPattern = Pattern.compile("^\\d{6}$");
  /**
   * These flags are static, so all instances share them. onCreate resets them to false, and
   * saveAddress reads them.
   */
  static boolean nameValid, mobileValid, zipValid, addressValid;
  /**
   * Taken from the receiveAddressCount extra, which defaults to 0 when absent. Being static, it
   * keeps the value set by the most recently created instance.
   */
  static int addressCount;

  Matcher matcher;
  EditText nameEdit, mobileEdit, zipEdit, addressEdit;
  private TextView cityText;
  InputMethodManager inputMethodManager;
  RelativeLayout progressLayout;
  /**
   * Must be non-null. A new address is passed as an empty map, as PrintOrderActivity does, and
   * isEmpty is what separates the new case from the edit case.
   */
  HashMap addressMap;
  Handler saveHandler = new EditAddressHandler(this);
  /**
   * An empty cityCode means no city has been picked on this screen.
   */
  String provinceName = "", provinceCode = "", cityName = "", cityCode = "";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.print_edit_receive_address);

    addressCount = getIntent().getIntExtra("receiveAddressCount", 0);
    addressMap = (HashMap)getIntent().getSerializableExtra("selectReceiveAddressMap");
    nameValid = mobileValid = zipValid = addressValid = false;

    inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    findViewById(R.id.layout_edit_address).setOnTouchListener(new KeyboardHideTouchListener(this));
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.save).setOnClickListener(this);
    progressLayout = (RelativeLayout)findViewById(R.id.progressBarDiv);
    cityText = (TextView)findViewById(R.id.text_city);
    cityText.setOnClickListener(this);

    nameEdit = (EditText)findViewById(R.id.edit_name);
    nameEdit.addTextChangedListener(new NameTextWatcher(this));
    mobileEdit = (EditText)findViewById(R.id.edit_mobile);
    mobileEdit.addTextChangedListener(new PhoneTextWatcher(this));
    zipEdit = (EditText)findViewById(R.id.edit_zip);
    zipEdit.addTextChangedListener(new ZipTextWatcher(this));
    addressEdit = (EditText)findViewById(R.id.edit_address);
    addressEdit.addTextChangedListener(new DetailTextWatcher(this));

    // 修改时显示原有内容, 输入检查随之进行
    if (!addressMap.isEmpty())
    {
      // The watchers are attached above before these setText calls, so they run on the loaded
      // values.
      nameEdit.setText((String)addressMap.get("RecvName"));
      mobileEdit.setText((String)addressMap.get("RecvMobile"));
      zipEdit.setText((String)addressMap.get("RecvZip"));
      addressEdit.setText((String)addressMap.get("RecvAddress"));
      // The stored city name must be non-null, because showCity calls equals on it.
      showCity((String)addressMap.get("RecvProvinceName"), (String)addressMap.get("RecvCityName"));
    }
  }

  private void showCity(String province, String city)
  {
    // When the province and city names are equal, the name is shown once. For example, 北京 and 北京
    // show 北京, while 广东 and 广州 show 广东广州.
    cityText.setText(city.equals(province) ? city : province + city);
  }

  /** 检查输入后在后台保存 */
  private void saveAddress()
  {
    // The zip is optional: an empty field passes, but any text in it must be valid. In the next
    // check, a city is required only for a new address; an edited address keeps its stored city
    // when none is picked.
    if (!nameValid || !mobileValid || !addressValid || (zipEdit.length() > 0 && !zipValid))
    {
      Toast.makeText(this, "请正确填写收货人、手机号码、邮编和详细地址", Toast.LENGTH_SHORT).show();
    }
    else if (cityCode.isEmpty() && addressMap.isEmpty())
    {
      Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
    }
    else if (!CommonUtils.isNetworkConnected(this))
    {
      Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_SHORT).show();
    }
    else
    {
      // The progress layout is made visible before the background thread starts.
      progressLayout.setVisibility(View.VISIBLE);
      // Each save that passes the checks starts a new plain thread, which runs SaveAddressRunnable
      // with this activity.
      new Thread(new SaveAddressRunnable(this)).start();
    }
  }

  final void finishWithAnimation()
  {
    finish();
    // Called right after finish, so the slide animation is used for leaving this page.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override
  public void onClick(View v)
  {
    // Clicks that come too quickly are dropped for all three targets.
    if (CommonUtils.isRapidClick()) return;

    switch (v.getId())
    {
      case R.id.back:
        finishWithAnimation();
        break;
      case R.id.save:
        saveAddress();
        break;
      case R.id.text_city:  // 选择省市
      {
        Intent intent = new Intent(this, DestinationMulActivity.class);
        // The current pick is passed along; both values are empty before the first pick.
        intent.putExtra("destName", cityName);
        intent.putExtra("destCode", cityCode);
        intent.putExtra("title", "选择所在城市");
        startActivityForResult(intent, 1);
      }
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A cancelled picker leaves the previous city choice unchanged.
    if (requestCode == 1 && resultCode == RESULT_OK)
    {
      cityName = data.getStringExtra("DestName");
      cityCode = data.getStringExtra("DestCode");
      provinceName = data.getStringExtra("ProvinceName");
      provinceCode = data.getStringExtra("ProvinceCode");
      showCity(provinceName, cityName);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (KeyEvent.KEYCODE_BACK == keyCode)
    {
      finishWithAnimation();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("地址编辑页面");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("地址编辑页面");
    MobclickAgent.onResume(this);
  }
}
