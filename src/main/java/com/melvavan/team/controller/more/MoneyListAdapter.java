/*
 * Feeds a list view from the owning fragment's dataList, a list of string maps, and picks one of
 * four row layouts by the fragment's dataType. getView passes each row to a builder for the
 * current type. On first use the builder inflates its layout, looks up the views once and stores
 * them in a holder set as the row's tag. It then copies map values into the text views. dataList
 * and dataType are read from the fragment on every call, so after changing either the fragment has
 * to call notifyDataSetChanged.
 */
package com.melvavan.team.controller.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.HashMap;

class MoneyListAdapter extends BaseAdapter {
	final MyMoneyListFragment owner;
	private LayoutInflater inflater;

	public MoneyListAdapter(MyMoneyListFragment owner, Context context) {
		this.owner = owner;
		this.inflater = LayoutInflater.from(context);// 获取填充器
	}

	@Override
	public int getCount() {
		// A null dataList counts as empty, so the list shows no rows instead of failing.
		return owner.dataList == null ? 0 : owner.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map, or null while dataList is null.
		return owner.dataList == null ? null : owner.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as IDs, so an ID names a place in the list, not a record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// dataType 1 and 2 share the plain money layout; 3, 4 and 5 each have their own. Any other
		// value returns convertView unchanged, which is null for a fresh row. The holder casts in
		// the builders rely on every recycled row having been built for the same dataType.
		if(owner.dataType == 1 || owner.dataType == 2)
			convertView = this.buildMoneyView(position, convertView, parent);
		else if(owner.dataType == 3)
			convertView = this.buildJhView(position, convertView, parent);
		else if(owner.dataType == 4)
			convertView = this.buildTtView(position, convertView, parent);
		else if(owner.dataType == 5)
			convertView = this.buildZcView(position, convertView, parent);

		return convertView;
	}
	
	/**
	 * Builds a dataType 1 or 2 row. Inflating with a null parent means the layout root's layout
	 * params are not resolved against the list.
	 */
	private View buildMoneyView(int position, View convertView, ViewGroup parent) {
		MoneyItemHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.my_money_list_item, null);
			holder = new MoneyItemHolder(owner);
			holder.monthView = (TextView) convertView.findViewById(R.id.textMonth);
			holder.yearView = (TextView) convertView.findViewById(R.id.textYear);
			holder.totalView = (TextView) convertView.findViewById(R.id.textTotal);
			holder.bonusView = (TextView) convertView.findViewById(R.id.textBonus);
			convertView.setTag(holder);

		} else {
			// A recycled row already carries its holder as its tag, so no findViewById is
			// repeated.
			holder = (MoneyItemHolder) convertView.getTag();
		}

		// Month gets the 月 suffix: a month value of 3 shows 3月, and a missing key shows null月. A
		// missing year, total or bonus key leaves that view empty.
		holder.monthView.setText(owner.dataList.get(position).get("month") + "月");
		holder.yearView.setText(owner.dataList.get(position).get("year"));
		holder.totalView.setText(owner.dataList.get(position).get("total"));
		holder.bonusView.setText(owner.dataList.get(position).get("bonus"));
		
		return convertView;
	}

	/**
	 * Builds a dataType 3 row. The regNum and actNum values get the 人 suffix: regNum 5 shows 5人.
	 */
	private View buildJhView(int position, View convertView, ViewGroup parent) {
		MoneyJhItemHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.my_money_list_item_jh, null);
			holder = new MoneyJhItemHolder(owner);
			holder.monthView = (TextView) convertView.findViewById(R.id.textMonth);
			holder.yearView = (TextView) convertView.findViewById(R.id.textYear);
			holder.regNumView = (TextView) convertView.findViewById(R.id.textRegNum);
			holder.actNumView = (TextView) convertView.findViewById(R.id.textActNum);
			holder.bonusView = (TextView) convertView.findViewById(R.id.textBonus);
			holder.regLayout = (LinearLayout) convertView.findViewById(R.id.layoutReg);
			holder.actLayout = (LinearLayout) convertView.findViewById(R.id.layoutAct);
			convertView.setTag(holder);

		} else {
			holder = (MoneyJhItemHolder) convertView.getTag();
		}

		holder.monthView.setText(owner.dataList.get(position).get("month") + "月");
		holder.yearView.setText(owner.dataList.get(position).get("year"));
		holder.regNumView.setText(owner.dataList.get(position).get("regNum") + "人");
		holder.actNumView.setText(owner.dataList.get(position).get("actNum") + "人");
		holder.bonusView.setText(owner.dataList.get(position).get("bonus"));

		return convertView;
	}
	
	/**
	 * Builds a dataType 4 row. It adds the zjjlBonus, zjjlTotal, jjjlBonus, jjjlTotal and
	 * dyjhBonus strings to the month, year, count and bonus fields.
	 */
	private View buildTtView(int position, View convertView, ViewGroup parent) {
		MoneyTtItemHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.my_money_list_item_tt, null);
			holder = new MoneyTtItemHolder(owner);
			holder.monthView = (TextView) convertView.findViewById(R.id.textMonth);
			holder.yearView = (TextView) convertView.findViewById(R.id.textYear);
			holder.zjjlBonusView = (TextView) convertView.findViewById(R.id.textZJJLBonus);
			holder.zjjlTotalView = (TextView) convertView.findViewById(R.id.textZJJLTotal);
			holder.jjjlBonusView = (TextView) convertView.findViewById(R.id.textJJJLBonus);
			holder.jjjlTotalView = (TextView) convertView.findViewById(R.id.textJJJLTotal);
			holder.dyjhBonusView = (TextView) convertView.findViewById(R.id.textDYJHBonus);
			holder.regNumView = (TextView) convertView.findViewById(R.id.textRegNum);
			holder.actNumView = (TextView) convertView.findViewById(R.id.textActNum);
			holder.bonusView = (TextView) convertView.findViewById(R.id.textBonus);
			convertView.setTag(holder);

		} else {
			holder = (MoneyTtItemHolder) convertView.getTag();
		}

		holder.monthView.setText(owner.dataList.get(position).get("month") + "月");
		holder.yearView.setText(owner.dataList.get(position).get("year"));
		holder.zjjlBonusView.setText(owner.dataList.get(position).get("zjjlBonus"));
		holder.zjjlTotalView.setText(owner.dataList.get(position).get("zjjlTotal"));
		holder.jjjlBonusView.setText(owner.dataList.get(position).get("jjjlBonus"));
		holder.jjjlTotalView.setText(owner.dataList.get(position).get("jjjlTotal"));
		holder.dyjhBonusView.setText(owner.dataList.get(position).get("dyjhBonus"));
		holder.regNumView.setText(owner.dataList.get(position).get("regNum") + "人");
		holder.actNumView.setText(owner.dataList.get(position).get("actNum") + "人");
		holder.bonusView.setText(owner.dataList.get(position).get("bonus"));

		return convertView;
	}
	
	/**
	 * Builds a dataType 5 row, keyed by a single date string instead of month and year.
	 */
	private View buildZcView(int position, View convertView, ViewGroup parent) {
		MoneyZcItemHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.my_money_list_item_zc, null);
			holder = new MoneyZcItemHolder(owner);
			holder.dateView = (TextView) convertView.findViewById(R.id.textDate);
			holder.totalView = (TextView) convertView.findViewById(R.id.textTotal);
			holder.bonusView = (TextView) convertView.findViewById(R.id.textBonus);
			convertView.setTag(holder);

		} else {
			holder = (MoneyZcItemHolder) convertView.getTag();
		}

		holder.dateView.setText(owner.dataList.get(position).get("date"));
		// totalView shows the regNum value, not a total key, with the 人 suffix: regNum 12 shows
		// 12人.
		holder.totalView.setText(owner.dataList.get(position).get("regNum") + "人");
		holder.bonusView.setText(owner.dataList.get(position).get("bonus"));

		return convertView;
	}
}
