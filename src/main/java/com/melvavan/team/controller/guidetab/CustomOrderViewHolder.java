/*
 * Holds the views of one order row and fills them from the adapter's item map at a given position.
 * The adapter calls bind on each getView, so a recycled holder updates its stored position before
 * any click; the pay button's listener is this holder, which posts the adapter's payWhat message
 * with that position as arg1.
 */
package com.melvavan.team.controller.guidetab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.service.IdCardValidator;
import com.melvavan.team.model.ProfileUtils;

import java.util.HashMap;

class CustomOrderViewHolder implements View.OnClickListener {
   private TextView nameText;
   private TextView ageText;
   private TextView sexText;
   private TextView priceText;
   private TextView orderNoText;
   private TextView statusText;
   private ImageView headImage;
   final CustomOrderAdapter adapter;
   /**
    * Last bound row; read by onClick, so bind must have set it before the pay button can be tapped
    * for the right order.
    */
   private int position;
   private ImageView tipImage;
   private TextView payButton;

   public CustomOrderViewHolder(CustomOrderAdapter adapter, View view) {
      this.adapter = adapter;
      this.nameText = (TextView)view.findViewById(R.id.textName);
      this.ageText = (TextView)view.findViewById(R.id.textAge);
      this.sexText = (TextView)view.findViewById(R.id.textSex);
      this.priceText = (TextView)view.findViewById(R.id.textPrice);
      this.statusText = (TextView)view.findViewById(R.id.textStatus);
      this.orderNoText = (TextView)view.findViewById(R.id.textOrderNo);
      this.headImage = (ImageView)view.findViewById(R.id.imageHead);
      this.tipImage = (ImageView)view.findViewById(R.id.imageTip);
      this.payButton = (TextView)view.findViewById(R.id.textPay);
      this.payButton.setOnClickListener(this);
   }

   private String statusText(int position) {
      String code = (String) ((HashMap)this.adapter.items.get(position)).get("ServiceOrderStatus");
      String status = IdCardValidator.getStatusText(code);
      return status;
   }

   public void bind(int position) {
      this.position = position;
      this.nameText.setText((CharSequence) ((HashMap)this.adapter.items.get(position)).get("MemberName"));
      String age = (String) ((HashMap)this.adapter.items.get(position)).get("Age");
      // Age must be non-null; an empty age is shown blank without the 岁 suffix, while e.g. 25
      // becomes 25岁.
      if (!age.isEmpty()) {
         age = age + "岁";
      }

      this.ageText.setText(age);
      this.sexText.setText(ProfileUtils.toSexText((String) ((HashMap)this.adapter.items.get(position)).get("Sex")));
      this.priceText.setText(this.adapter.getPriceText(position));
      this.statusText.setText(this.statusText(position));
      this.orderNoText.setText((CharSequence) ((HashMap)this.adapter.items.get(position)).get("ServiceOrderCode"));
      String headUrl = (String) ((HashMap)this.adapter.items.get(position)).get("HeadUrl");
      // Only an empty HeadUrl shows the default head; a null URL takes the imageLoader branch.
      if ("".equals(headUrl)) {
         this.headImage.setImageResource(R.drawable.default_head);
      } else {
         MyApplication.imageLoader.displayImage(
            (String) ((HashMap)this.adapter.items.get(position)).get("HeadUrl"), this.headImage, MyApplication.headOptions);
      }

      // Customer mode hides pay; otherwise visibility is set both ways on every bind, so a
      // recycled row never keeps the previous order's state.
      if (this.adapter.mode == CustomOrderListDetailActivity.TYPE_CUSTOMER) {
         this.payButton.setVisibility(View.GONE);
      } else if (IdCardValidator.isPayHidden((String) ((HashMap)this.adapter.items.get(position)).get("ServiceOrderStatus"))) {
         this.payButton.setVisibility(View.GONE);
      } else {
         this.payButton.setVisibility(View.VISIBLE);
      }

      // OrderReadStatus "0" shows the tip marker; any other value, including null, hides it.
      if ("0".equals((String)((HashMap)this.adapter.items.get(position)).get("OrderReadStatus"))) {
         this.tipImage.setVisibility(View.VISIBLE);
      } else {
         this.tipImage.setVisibility(View.GONE);
      }

   }

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.textPay:
            // Sends payWhat with arg1 = this row's position and arg2 = 0; with no handler the tap
            // does nothing.
            if (this.adapter.handler != null) {
               this.adapter.handler.sendMessage(
                  this.adapter.handler.obtainMessage(this.adapter.payWhat, this.position, 0));
            }
            break;
      }
   }
}
