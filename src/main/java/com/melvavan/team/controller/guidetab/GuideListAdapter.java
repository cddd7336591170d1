package com.melvavan.team.controller.guidetab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.model.ProfileUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 导游列表的适配器. Each row is a HashMap of the guide fields that the guide list request fills
 * (TourGuideName, MemberPhoto, Sex, age, ServiceAreaName, TourGuideLanguage, ServicePulbicPrice,
 * serviceCount, commentCount, GoodRate). The caller's list is kept, so its changes show after
 * notifyDataSetChanged.
 */
public class GuideListAdapter extends BaseAdapter {

	private ArrayList items;
	private LayoutInflater inflater;

	public GuideListAdapter(ArrayList items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guide_list_item, null);
		}
		HashMap guide = (HashMap) items.get(position);

		((TextView) convertView.findViewById(R.id.guides_name)).setText(guide.get("TourGuideName") + " "
				+ ProfileUtils.toSexText((String) guide.get("Sex")) + " " + guide.get("age") + "岁");
		((TextView) convertView.findViewById(R.id.guides_dest)).setText(guide.get("ServiceAreaName") + " "
				+ guide.get("TourGuideLanguage"));
		((TextView) convertView.findViewById(R.id.textContent)).setText("服务" + guide.get("serviceCount")
				+ "次 评论" + guide.get("commentCount") + " 好评率" + guide.get("GoodRate"));
		((TextView) convertView.findViewById(R.id.textPrice)).setText("￥" + guide.get("ServicePulbicPrice"));

		// An empty photo URL shows the default head, so a recycled row never keeps another photo.
		ImageView headImage = (ImageView) convertView.findViewById(R.id.head_img);
		String photo = (String) guide.get("MemberPhoto");
		if ("".equals(photo)) {
			headImage.setImageBitmap(MyApplication.defaultHeadBitmap);
		} else {
			MyApplication.imageLoader.displayImage(photo, headImage, MyApplication.headOptions);
		}
		return convertView;
	}
}
