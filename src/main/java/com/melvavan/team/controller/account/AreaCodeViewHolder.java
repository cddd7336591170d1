/*
 * Caches the four views of one area-code row and fills them from the matching map in
 * SelectAreaCodeActivity.areaItems. The adapter calls bind for each display of a recycled row, so
 * bind must set every view state in both branches, or a row would keep the previous entry's check
 * mark or background.
 */
package com.melvavan.team.controller.account;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;

class AreaCodeViewHolder {
    final SelectAreaCodeActivity activity;
    private TextView nameView;
    private TextView codeView;
    private ImageView checkView;
    private LinearLayout itemLayout;

    public AreaCodeViewHolder(SelectAreaCodeActivity activity, View convertView) {
        this.activity = activity;
        this.nameView = (TextView) convertView.findViewById(R.id.textName);
        this.codeView = (TextView) convertView.findViewById(R.id.textCode);
        this.checkView = (ImageView) convertView.findViewById(R.id.imageCheck);
        this.itemLayout = (LinearLayout) convertView
                .findViewById(R.id.layoutItem);
    }

    public void bind(int position) {
        nameView.setText(activity.areaItems.get(position).get("AreaPhoneName").toString());
        codeView.setText(activity.areaItems.get(position).get("AreaPhoneCode").toString());
        // A select value of "1" shows the check mark, and any other value hides it with GONE,
        // which also frees its layout space.
        if ("1".equals(activity.areaItems.get(position).get("select").toString())) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }
        // Entries with an empty AreaPhoneCode get the #F1F1F1 background, and all others get
        // #FFFFFF.
        if ("".equals(activity.areaItems.get(position).get("AreaPhoneCode"))) {
            itemLayout
                    .setBackgroundColor(Color.parseColor("#F1F1F1"));
        } else {
            itemLayout
                    .setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
}
