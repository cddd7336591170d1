/*
 * Fills one order view inside an open trade group: the order code, date, price with freight, buyer
 * name and, when expanded, one line per goods detail. The constructor does all the filling. The
 * expand state lives in the order map under isOrderOpen, so it survives the full rebuild that
 * OrderGroupHolder.bind performs after each notifyDataSetChanged. A click on the price area flips
 * that flag and redraws the outer list.
 */
package com.melvavan.team.controller.shopping_goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.ArrayList;
import java.util.HashMap;

class OrderItemHolder implements View.OnClickListener{
	final ExceptionOrderAdapter2 adapter;
	private HashMap itemMap;
	private TextView orderNoView;
	private TextView dateView;
	private TextView priceView;
	private TextView nameView;
	private LinearLayout orderItemLayout;
	private LinearLayout goodsBodyLayout;
	private ImageView arrowView;
	private LinearLayout priceLayout;
	
	public OrderItemHolder(ExceptionOrderAdapter2 adapter, View convertView, HashMap itemMap){
		this.adapter = adapter;
		this.itemMap = itemMap;
		// 预取控件
		orderNoView = (TextView) convertView.findViewById(R.id.textOrder);
		dateView = (TextView) convertView.findViewById(R.id.textDate);
		priceView = (TextView) convertView.findViewById(R.id.textPrice);
		nameView = (TextView) convertView.findViewById(R.id.textName);
		orderItemLayout= (LinearLayout) convertView.findViewById(R.id.layoutOrderItem);
		goodsBodyLayout= (LinearLayout) convertView.findViewById(R.id.layoutGoodsBody);
		arrowView = (ImageView) convertView.findViewById(R.id.imageOrderOpen);
		priceLayout= (LinearLayout) convertView.findViewById(R.id.layoutPrice);
		
		// 填充数据
		this.orderNoView.setText(itemMap.get("GoodsOrderCode").toString());
		// A value of ten or more characters keeps only its first ten, e.g. a 19-character time
		// keeps characters 0 to 9; a shorter value is shown whole.
		String date = itemMap.get("OrderSubmitTime").toString();
		if(date.length()>9 ){
			date = date.substring(0, 10);
		}
		this.dateView.setText(date);
		// 填充订单金额
		this.priceView.setText(itemMap.get("TotalDiscountPrice")
                .toString());
		// 填充用户名
		if (itemMap.get("NickName").toString().isEmpty()) {
			this.nameView.setText(itemMap.get("MemberName").toString());
		}else{
			this.nameView.setText(itemMap.get("NickName").toString());
		}
		boolean isOpen = "1".equals(itemMap.get("isOrderOpen").toString());
        if (isOpen) {
        	this.arrowView.setImageResource(R.drawable.down_arrow);
        	this.orderItemLayout.setVisibility(View.VISIBLE);
            // 每次获取订单详细时，先清除细节列表
			this.goodsBodyLayout.removeAllViews();
			this.goodsBodyLayout.setVisibility(View.VISIBLE);
			// 查询子订单商品细节
			ArrayList orderDetails = (ArrayList) itemMap
					.get("goodsOrderDetailList");
			// For three details the split line shows under the first two and is hidden under the
			// last.
			int detailCount = orderDetails.size();
			for (int a = 0; a < detailCount; a++) {
				HashMap detailItem = (HashMap) orderDetails.get(a);
				View view_for_goods1 = adapter.inflater.inflate(
						R.layout.tourguide_pay_order_list_item1, null);
				TextView nameTxt = (TextView) view_for_goods1
						.findViewById(R.id.goods_name);
				TextView normsTxt = (TextView) view_for_goods1
						.findViewById(R.id.goods_norms);
				TextView orderAmtTxt = (TextView) view_for_goods1
						.findViewById(R.id.goods_orderamt);

				// 商品名称
				nameTxt.setText((String) detailItem
						.get(GoodsInfoKeys.goodsNameKey));
				// 套餐规格
				normsTxt.setText((String) detailItem
						.get(GoodsInfoKeys.goodsNormsKey));
				// 购买数量
				orderAmtTxt.setText("数量: "
						+ (String) detailItem
								.get(GoodsInfoKeys.goodsOrderAmtKey));
				// 预取分隔线
				View line = view_for_goods1.findViewById(R.id.split_line);
				// 最后一行不显示
				line.setVisibility(a < detailCount - 1 ? View.VISIBLE
						: View.GONE);

				// 添加商品到清单中
				this.goodsBodyLayout.addView(view_for_goods1);
			}

        } else {
        	this.arrowView.setImageResource(R.drawable.right_arrow);
        	this.goodsBodyLayout.setVisibility(View.GONE);
        	// A collapsed order hides both the detail list and the orderItemLayout block.
        	this.orderItemLayout.setVisibility(View.GONE);
		}
        
        this.priceLayout.setOnClickListener(this);
	}

	private void toggleOpenState(){
		// isOpen is true here when the flag is "0", so the flag flips: "0" becomes "1" and any
		// other value becomes "0".
		boolean isOpen = "0".equals(itemMap.get("isOrderOpen").toString());
        if (isOpen) {
        	itemMap.put("isOrderOpen", "1");
        }else{
        	itemMap.put("isOrderOpen", "0");
        }
        // 调用外层通知数据变化
        adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layoutPrice:
			toggleOpenState();
			break;
		}
	}
}
