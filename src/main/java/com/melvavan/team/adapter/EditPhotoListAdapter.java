/*
 * Backs a list of editable photo rows, each a HashMap of String fields, where the user can edit a
 * caption, delete a photo, view it enlarged or mark it as the cover. Cover state is kept twice: as
 * "yes" or "no" in each row's "iscover" entry, and as the static coverMap pointing at the current
 * cover row. The constructor marks the row whose FragmentID matches the given ID, and if none
 * matches, getView later makes row 0 the cover. Delete and cover taps are not finished here but
 * sent to the handler as messages 1 and 2 with the position as obj, while caption editing opens
 * another activity for a result.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.global.ImageShowActivity;
import com.melvavan.team.controller.huiyi.EditDescActivity;
import com.melvavan.team.controller.huiyi.EditYjPicActivity;
import com.melvavan.team.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class EditPhotoListAdapter extends BaseAdapter implements OnClickListener {

	private Activity activity = null;

	private Handler handler = null;

	private ArrayList items = null;

	private LayoutInflater inflater = null;

	/**
	 * Static, so every instance of this adapter shares it; each constructor resets it to null
	 * before looking for the cover row again.
	 */
	public static HashMap coverMap = null;

	int itemWidth = 300;

	DatabaseHelper listener = null;

	private TextView coverText = null;

	/**
	 * 构造函数
	 * 
	 * @param a
	 * @param h
	 * @param its
	 */
	public EditPhotoListAdapter(Activity a, Handler h, ArrayList its, TextView coverTextView,
			String coverFragID) {
		activity = a;
		handler = h;
		items = its;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Screen width less 20 pixels, e.g. 1080 gives 1060.
		itemWidth = activity.getResources().getDisplayMetrics().widthPixels - 20;
		this.coverText = coverTextView;
		coverMap = null;
		// Every row must carry a FragmentID, since equals is called on it; if several rows match,
		// each gets iscover yes but coverMap ends on the last one.
		for (int i = 0; i < items.size(); i++) {
			HashMap map = (HashMap) items.get(i);
			if (((String) map.get("FragmentID")).equals(coverFragID)) {
				map.put("iscover", "yes");
				coverMap = map;
			}
		}
	}

	/**
	 * 返回结果
	 * 
	 * @return
	 */
	public ArrayList getItems() {
		return items;
	}

	public HashMap getItemMap(int position) {
		return (HashMap) items.get(position);
	}

	public void setListener(DatabaseHelper listener) {
		this.listener = listener;
	}

	/**
	 * 返回数量
	 * 
	 * @return
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getItemMap(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EditPhotoHolder holder = null;
		HashMap map = (HashMap) items.get(position);
		// 针对第一次没有按下封面的设置，好让系统把第一张默认为封面显示
		if (coverMap == null && position == 0) {
			map.put("iscover", "yes");
			coverMap = map;
		}

		// Views are looked up and click listeners attached only when a row is first inflated; a
		// reused row keeps them through the holder in its tag.
		if (convertView == null) {
			holder = new EditPhotoHolder(this);
			convertView = inflater.inflate(R.layout.edit_youji_piclist_row, null);
			holder.picDesc = (EditText) convertView.findViewById(R.id.picdesc);
			holder.destText = (TextView) convertView.findViewById(R.id.dest);
			holder.dateText = (TextView) convertView.findViewById(R.id.date);
			holder.uploadTip = (TextView) convertView.findViewById(R.id.lytip);
			holder.coverText = (TextView) convertView.findViewById(R.id.covertext);
			holder.deleteDiv = (RelativeLayout) convertView.findViewById(R.id.delete_div);
			holder.coverDiv = (RelativeLayout) convertView.findViewById(R.id.cover_div);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
			convertView.setTag(holder);

			// 设置监听
			holder.photo.setOnClickListener(this);
			holder.picDesc.setOnClickListener(this);
			holder.deleteDiv.setOnClickListener(this);
			holder.coverDiv.setOnClickListener(this);
		} else {
			holder = (EditPhotoHolder) convertView.getTag();
		}
		// Set on each bind because a recycled holder may have shown another position before.
		holder.position = position;
		// 显示选择
		if (((String) map.get("FragmentStatus")).equals("3")) {
			holder.checkImage.setVisibility(View.VISIBLE);
		} else {
			holder.checkImage.setVisibility(View.GONE);
		}
		// 显示描述
		String desc = (String) map.get("PhotoDesc");
		// The caption is set or cleared on every bind so a recycled row never shows the previous
		// row's text.
		if (desc != null && !desc.equals("")) {
			holder.picDesc.setText(desc);
		} else {
			holder.picDesc.setText("");
		}
		String dest = (String) map.get("PhotoAddress");
		if (dest != null && !dest.equals("")) {
			holder.destText.setText(dest);
			holder.destText.setVisibility(View.VISIBLE);
		} else {
			holder.destText.setVisibility(View.GONE);
			holder.destText.setText("");
		}
		// Every row must hold an "iscover" entry by the time it is shown, since equals is called
		// on it directly.
		if (((String) map.get("iscover")).equals("yes")) {
			holder.coverText.setText("已是封面");
			holder.coverText.setTextColor(Color.parseColor("#33B5E5"));
		} else {
			holder.coverText.setText("设为封面");
			holder.coverText.setTextColor(Color.parseColor("#C4C2C3"));
		}
		// 显示日期
		// 是否有服务器返回的上传状态
		if ("2".equals(map.get("UploadStatus"))) {
			holder.uploadTip.setText("已上传");
			holder.dateText.setText((CharSequence) map.get("PhotoTime"));
		} else {
			holder.uploadTip.setText("待上传");
			holder.dateText.setText((CharSequence) map.get("PhotoTime"));
		}

		String photoPath = (String) map.get("PhotoPath");
		String url;
		// 本地图片加上file:///前缀
		if (!photoPath.startsWith("http://")) {
			url = "file:///" + photoPath;
		} else {
			url = photoPath;
		}
		MyApplication.imageLoader.displayImage(url, holder.photo,
				MyApplication.pictureOptions);

		// Positions are stored on the clickable views on every bind so that onClick reads the row
		// currently shown, not the one the view was created for.
		holder.picDesc.setTag(position);
		holder.deleteDiv.setTag(position);
		holder.coverDiv.setTag(position);
		holder.photo.setTag(position);
		return convertView;
	}

	public void onClick(View v) {
		Integer position = (Integer) v.getTag();
		// A tag can be left over from a longer list, so positions past the current end are
		// ignored.
		if (items == null || position >= items.size()) {
			return;
		}

		switch (v.getId()) {
		case R.id.cover_div:
			if (coverMap != null) {
				// 如果已经有封面了，之前的封面去除
				coverMap.put("iscover", "no");
			}
			coverMap = (HashMap) items.get(position);
			coverMap.put("iscover", "yes");
			// The handler gets what 2 with the tapped position, after the maps have been updated.
			handler.sendMessage(handler.obtainMessage(2, position));
			break;
		case R.id.photo: {
			Intent showPic = new Intent(activity, ImageShowActivity.class);
			HashMap<String, Object> map = (HashMap) items.get(position);
			String path = (String) map.get("SmallPicPath");
			if (!path.startsWith("http://"))
				path = "file:///" + path;
			showPic.putExtra("path", path);
			activity.startActivity(showPic);
			break;
		}
		case R.id.delete_div:
			handler.sendMessage(handler.obtainMessage(1, position));
			break;
		case R.id.picdesc:
			// The chosen row is kept in a static field of EditYjPicActivity, and the caption
			// result comes back under request code 300.
			EditYjPicActivity.selectedPhotoIndex = position;
			Intent intent = new Intent(activity, EditDescActivity.class);
			intent.putExtra("content", (String) ((HashMap) items.get(position)).get("PhotoDesc"));
			intent.putExtra("UniqueID", (String) ((HashMap) items.get(position)).get("UniqueID"));
			activity.startActivityForResult(intent, 300);
		default:
			break;
		}
	}

}
