/*
 * Builds the parameter map for saving one receiving address from EditReceiveAddressActivity's
 * fields and submits it through AddressAndFileUtil.submitRecvAddress, with type 0 for a new
 * address and 1 for an edit. On success the submitted map replaces the activity's addressMap. Then
 * 1 or 0 is sent to saveHandler so EditAddressHandler can report the outcome and return.
 */
package com.melvavan.team.controller.print;

import com.melvavan.team.service.AddressAndFileUtil;
import com.melvavan.team.util.AppSession;

import java.util.HashMap;

class SaveAddressRunnable implements Runnable
{
  final EditReceiveAddressActivity activity;

  SaveAddressRunnable(EditReceiveAddressActivity a)
  {
    activity = a;
  }

  @Override
  public void run()
  {
    HashMap param = null;
    int type = 0;

    // 添加项
    if (activity.addressMap.isEmpty())
    {
      param = new HashMap();
      param.put("MemberExtraInfoID", "0");
      // The first address saved when addressCount is 0 starts checked and default, while later
      // ones do not.
      param.put("Checked", EditReceiveAddressActivity.addressCount == 0 ? "true" : "false");
      param.put("IsDefault", EditReceiveAddressActivity.addressCount == 0 ? "1" : "0");
      param.put("MemberNo", AppSession.user.getMemberNo());
      param.put("RecvPhone", "");
    }
    // 修改项
    else
    {
      type = 1;
      // Editing starts from a clone, so a failed submit leaves addressMap unchanged.
      param = (HashMap)activity.addressMap.clone();
      param.put("MemberExtraInfoID", (String)activity.addressMap.get("MemberExtraInfoID"));
      param.put("IsDefault", (String)activity.addressMap.get("IsDefault"));
      param.put("MemberNo", AppSession.user.getMemberNo());
    }

    // 向字典中设置提交修改的项
    param.put("RecvName", activity.nameEdit.getText().toString().trim());
    param.put("RecvMobile", activity.mobileEdit.getText().toString().trim());
    // 如果选择了城市则使用新的省市
    if (!activity.cityCode.isEmpty())
    {
      param.put("RecvProvinceName", activity.provinceName);
      param.put("RecvProvinceCode", activity.provinceCode);
      param.put("RecvCityName", activity.cityName);
      param.put("RecvCityCode", activity.cityCode);
    }
    else
    {
      // When no new city is chosen the old values are kept; for a new address the map is empty, so
      // these entries are null.
      param.put("RecvProvinceName", (String)activity.addressMap.get("RecvProvinceName"));
      param.put("RecvProvinceCode", (String)activity.addressMap.get("RecvProvinceCode"));
      param.put("RecvCityName", (String)activity.addressMap.get("RecvCityName"));
      param.put("RecvCityCode", (String)activity.addressMap.get("RecvCityCode"));
    }
    param.put("RecvZip", activity.zipEdit.getText().toString().trim());
    param.put("RecvAddress", activity.addressEdit.getText().toString().trim());

    // 提交地址修改结果
    boolean bFlag = AddressAndFileUtil.submitRecvAddress(param, type);
    // addressMap must be replaced before the message is sent, since the success handler returns
    // addressMap to the caller.
    if (bFlag) activity.addressMap = param;
    // 发送保存成功或不成功的消息
    activity.saveHandler.sendEmptyMessage(bFlag ? 1 : 0);
  }
}
