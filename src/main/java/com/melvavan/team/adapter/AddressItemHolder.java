/*
 * Binds one receiving-address row and turns taps on its edit and delete areas into adapter
 * actions. ReceiveAddressAdapter creates one holder per inflated row and updates position when the
 * row is reused, so each click acts on the row's current index.
 */
package com.melvavan.team.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.print.EditReceiveAddressActivity;

import java.util.HashMap;

final class AddressItemHolder implements View.OnClickListener {

    TextView address;

    TextView name;

    final ReceiveAddressAdapter owner;

    /**
     * Index of the bound row in owner.items. It is set here and reassigned by the adapter on
     * reuse.
     */
    int position;

    TextView phone;

    ImageView selectIcon;

    public AddressItemHolder(ReceiveAddressAdapter owner, View item, int pos) {
        super();
        this.owner = owner;
        this.position=pos;
        this.name = (TextView) item.findViewById(R.id.textName);
        this.phone = (TextView) item.findViewById(R.id.textPhone);
        this.address = (TextView) item.findViewById(R.id.textAddr);
        this.selectIcon = (ImageView) item.findViewById(R.id.imageSelect);
        // Only the edit and delete areas get this listener, and onClick tells them apart by view
        // id.
        item.findViewById(R.id.layoutEdit).setOnClickListener(this);
        item.findViewById(R.id.layoutDel).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.layoutDel:
            this.owner.confirmDelete(this.position);
            break;
        case R.id.layoutEdit:
            // Passes the list size and the row's map to the edit screen and also keeps the map as
            // owner.selectedItem. Request code 200 lets the activity recognise the result.
            Intent intent = new Intent(this.owner.activity, EditReceiveAddressActivity.class);
            intent.putExtra("receiveAddressCount", this.owner.items.size());
            this.owner.selectedItem= (HashMap) this.owner.items.get(this.position);
            intent.putExtra("selectReceiveAddressMap", this.owner.selectedItem);
            this.owner.activity.startActivityForResult(intent, 200);
            // Placed right after startActivityForResult so that it applies to that transition.
            this.owner.activity.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left);
            break;
        }
    }
}
