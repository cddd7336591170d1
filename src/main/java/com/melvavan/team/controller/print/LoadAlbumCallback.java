/*
 * Response handler for the album list. It shows the progress layout while the request runs. On
 * status "success" it rebuilds albumList from the "rows" array, adds one radio button per album to
 * the activity's radio group, and selects the first button. A transport failure, any other status
 * or a JSON error shows the load-failed toast.
 */
package com.melvavan.team.controller.print;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melvavan.team.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadAlbumCallback extends JsonHttpResponseHandler
{
  final PrintOrderActivity activity;

  LoadAlbumCallback(PrintOrderActivity a)
  {
    activity = a;
  }

  @Override
  public void onStart()
  {
    // 显示等待动画
    activity.progressLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onFinish()
  {
    // 隐藏等待动画
    activity.progressLayout.setVisibility(View.GONE);
  }

  @Override
  public void onFailure(Throwable arg0)
  {
    Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(JSONObject response)
  {
    try
    {
      if ("success".equals(response.getString("status")))
      {
        // Clearing first drops the previous album maps. Only JSONException is caught, so any other
        // exception propagates out of this method.
        activity.albumList.clear();
        JSONArray jsonArray = response.getJSONArray("rows"); // 返回的图书数组
        int jsonLength = jsonArray.length();
        for (int i = 0; i < jsonLength; i++)
        {
          JSONObject jsonBook = jsonArray.getJSONObject(i);
          HashMap map = new HashMap(); // 记录当前图书的map
          map.put("AlbumAddPrice", jsonBook.getString("AlbumAddPrice"));
          map.put("AlbumCoverMaterial", jsonBook.getString("AlbumCoverMaterial"));
          map.put("AlbumPaperNum", jsonBook.getString("AlbumPaperNum"));
          map.put("AlbumPrice", jsonBook.getString("AlbumPrice"));
          map.put("AlbumSetCode", jsonBook.getString("AlbumSetCode"));
          map.put("AlbumSetName", jsonBook.getString("AlbumSetName"));
          map.put("AlbumSize", jsonBook.getString("AlbumSize"));
          map.put("AlbumSpec", jsonBook.getString("AlbumSpec"));
          map.put("OutPageNum", jsonBook.getString("OutPageNum"));
          map.put("TotalPrice", jsonBook.getString("TotalPrice"));
          activity.albumList.add(map);
        }
        // The button loop runs only after every row has parsed, so a malformed row adds no
        // buttons.
        int iSize = activity.albumList.size();
        for (int i = 0; i < iSize; i++)
        {
          // albumMap is overwritten on each pass, so after the loop it refers to the last album.
          activity.albumMap = (HashMap)activity.albumList.get(i);

          RadioButton iv = (RadioButton)RadioButton.inflate(activity, R.layout.print_order_from_item, null);
          // Example: name "Classic" and price "120" give the label "Classic  120 元".
          iv.setText("" + (String)activity.albumMap.get("AlbumSetName") + "  " + (String)activity.albumMap.get("AlbumPrice") + " 元");
          // The tag carries the album's map so that a checked button can be mapped back to its
          // data.
          iv.setTag(activity.albumMap);
          activity.albumRadioGroup.addView(iv);
        }
        // 数据加载完成后，设置第一项为选中状态
        if (activity.albumList.size() > 0)
        {
          // Checking the first child's id marks the first album button as chosen once data
          // arrives.
          activity.albumRadioGroup.check(activity.albumRadioGroup.getChildAt(0).getId());
        }
      }
      else
      {
        Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
        return;
      }
    }
    catch (JSONException e)
    {
      Toast.makeText(activity.getApplicationContext(), R.string.loaddatafailed, Toast.LENGTH_SHORT).show();
      return;
    }
  }
}
