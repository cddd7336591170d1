/*
 * Holds the two halves of one goods row and fills them from the adapter's list. bind takes a row
 * number and shows items 2r and 2r+1, each with its name, discounted price, struck-through market
 * price and an image loaded from the photo path joined with the photo file name. When the row has
 * no right item, the right image and text are hidden, and they are shown again on the next bind
 * because a recycled row may have hidden them.
 */
package com.melvavan.team.controller.photoAlbum;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.HashMap;

class PhotoGridHolder {
   final PhotoGridAdapter adapter;
   LinearLayout leftItem;
   public ImageView leftImage;
   public TextView leftMarketPrice;
   public TextView leftPrice;
   public TextView leftTitle;
   /**
    * Index of the left item, row times two; the right item is at position + 1.
    */
   private int position;
   LinearLayout rightItem;
   private LinearLayout rightTextLayout;
   public ImageView rightImage;
   public TextView rightMarketPrice;
   public TextView rightPrice;
   public TextView rightTitle;

   public PhotoGridHolder(PhotoGridAdapter adapter, View view, int row) {
      this.adapter = adapter;
      this.leftItem = (LinearLayout)view.findViewById(R.id.photo_item1);
      this.leftImage = (ImageView)view.findViewById(R.id.imageView1);
      this.leftTitle = (TextView)view.findViewById(R.id.textTitle1);
      this.leftPrice = (TextView)view.findViewById(R.id.textPrice1);
      this.leftMarketPrice = (TextView)view.findViewById(R.id.textPriceMacket1);
      // Draws the market price struck through so it reads as the price before discount.
      this.leftMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      this.rightItem = (LinearLayout)view.findViewById(R.id.photo_item2);
      this.rightTextLayout = (LinearLayout)view.findViewById(R.id.layout_item2_text);
      this.rightImage = (ImageView)view.findViewById(R.id.imageView2);
      this.rightTitle = (TextView)view.findViewById(R.id.textTitle2);
      this.rightPrice = (TextView)view.findViewById(R.id.textPrice2);
      this.rightMarketPrice = (TextView)view.findViewById(R.id.textPriceMarcket2);
      this.rightMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
   }

   public void bind(int row) {
      this.position = row * 2;
      HashMap leftData = (HashMap)this.adapter.photos.get(this.position);
      this.leftTitle.setText((CharSequence)leftData.get(GoodsInfoKeys.goodsNameKey));
      this.leftPrice.setText((CharSequence)leftData.get(GoodsInfoKeys.goodsDiscountPriceKey));
      this.leftMarketPrice.setText((CharSequence)leftData.get(GoodsInfoKeys.goodsMarketPriceKey));
      String leftPath = (String)leftData.get(GoodsInfoKeys.goodsPhotoPathKey);
      // An empty path means no picture, and the image is cleared so a recycled row does not keep
      // the previous item's picture.
      if(!leftPath.isEmpty()) {
         // The image URI is the photo path followed directly by the file name, with no separator
         // added.
         leftPath = String.valueOf(leftPath) + (String)leftData.get(GoodsInfoKeys.goodsPhotoFileKey);
         MyApplication.imageLoader.displayImage(leftPath, this.leftImage, MyApplication.pictureOptions);
      } else {
         this.leftImage.setImageDrawable(null);
      }

      // For example, with 5 items row 2 sets position 4, and 4 + 1 >= 5, so the right half is
      // hidden.
      if(this.position + 1 >= this.adapter.photos.size()) {
         this.rightTextLayout.setVisibility(View.GONE);
         this.rightImage.setVisibility(View.GONE);
      } else {
         // Made visible again because this row view may be recycled from a last row where they
         // were hidden.
         this.rightTextLayout.setVisibility(View.VISIBLE);
         this.rightImage.setVisibility(View.VISIBLE);
         HashMap rightData = (HashMap)this.adapter.photos.get(this.position + 1);
         this.rightTitle.setText((CharSequence)rightData.get(GoodsInfoKeys.goodsNameKey));
         this.rightPrice.setText((CharSequence)rightData.get(GoodsInfoKeys.goodsDiscountPriceKey));
         this.rightMarketPrice.setText((CharSequence)rightData.get(GoodsInfoKeys.goodsMarketPriceKey));
         String rightPath = (String)rightData.get(GoodsInfoKeys.goodsPhotoPathKey);
         if(!rightPath.isEmpty()) {
            rightPath = String.valueOf(rightPath) + (String)rightData.get(GoodsInfoKeys.goodsPhotoFileKey);
            MyApplication.imageLoader.displayImage(rightPath, this.rightImage, MyApplication.pictureOptions);
         } else {
            this.rightImage.setImageDrawable(null);
         }
      }

   }
}
