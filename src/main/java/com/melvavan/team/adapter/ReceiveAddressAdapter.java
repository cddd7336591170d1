/*
 * Shows receiving addresses held as maps and tracks which one is checked through each map's
 * "Checked" string. AddressItemHolder binds the rows, and its delete tap calls confirmDelete.
 * Confirming runs DeleteTask on another thread, which removes the row and signals the activity's
 * handler. selectedItem is shared scratch state that getView, selectItem, the edit tap and
 * DeleteTask all overwrite.
 */
package com.melvavan.team.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;
import com.melvavan.team.controller.print.ReceiveAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ReceiveAddressAdapter extends BaseAdapter {
    ReceiveAddressActivity activity;

    HashMap selectedItem;

    ArrayList items;

    public ReceiveAddressAdapter(ReceiveAddressActivity ctx, ArrayList itemsList){
        this.activity = ctx;
        this.items = itemsList;
    }

    /**
     * The positive button starts the deletion for pos, while the negative one only hides progress.
     */
    final void confirmDelete(int pos){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle("确认删除该收货地址吗？");
		builder.setIcon(R.drawable.ic_tuanyou);
		builder.setPositiveButton("删除", new DeleteConfirmListener(this, pos));
		
		builder.setNegativeButton("取消", new CancelDeleteListener(this));
		builder.show();
    }
    /**
     * Moves the check mark to pos. A pos out of range returns 0 and changes nothing. Only the
     * first map found checked is cleared before pos is set to "true", and passing updateView false
     * defers redrawing. Example: with row 2 checked, selectItem(0, true) clears row 2, checks row
     * 0, redraws and returns 0.
     */
    public int selectItem(int pos, boolean updateView) {

    	int count=this.items.size();
    	if(pos<0||pos>=count)
    		return 0;
    	for(int i=0;i<count;i++) {
        	this.selectedItem = (HashMap) items.get(i);
        	if("true".equals(this.selectedItem.get("Checked"))) {
        		this.selectedItem.put("Checked", "false");
        		break;
        	}
    	}
    	this.selectedItem = (HashMap) items.get(pos);
    	this.selectedItem.put("Checked", "true");
        if(updateView)
        	notifyDataSetChanged();
		return pos;
    }

    /**
     * DeleteTask calls this with the index just before that row is removed. It does nothing in
     * this class.
     */
    public void onItemSelected(int pos) {        
    }

    public void onItemUpdated(HashMap item, int pos) {
	}

	public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AddressItemHolder holder;
        if(null == convertView) {
            convertView = View.inflate(this.activity, R.layout.print_receive_address_item, null);
            holder = new AddressItemHolder(this, convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (AddressItemHolder) convertView.getTag();
            holder.position=position;
        }
        selectedItem = (HashMap) this.items.get(position);
        this.activity.getResources();
        if("true".equals(this.selectedItem.get("Checked"))) {
        	holder.selectIcon.setVisibility(View.VISIBLE);
        }
        else {
        	holder.selectIcon.setVisibility(View.GONE);
        }
        
        holder.name.setText((CharSequence) this.selectedItem.get("RecvName"));
        holder.phone.setText((CharSequence) this.selectedItem.get("RecvMobile"));
        
        String address;
		String region1 = (String) this.selectedItem.get("RecvProvinceName");
		String region2 = (String) this.selectedItem.get("RecvCityName");
		// Province and city names are joined only when they differ. For example, "A", "B" with
		// street "C" gives "ABC", while "A", "A" gives "AC".
		if (!region1.equals(region2)) {
			address = region1 + region2;
		} else {
			address = region1;
		}
		address += (String) this.selectedItem.get("RecvAddress");
		holder.address.setText(address);
		
        return convertView;
    }
}
