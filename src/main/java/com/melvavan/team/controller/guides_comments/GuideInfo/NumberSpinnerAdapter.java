/*
 * Spinner adapter over a run of consecutive numbers: position p stands for startValue plus p,
 * padded to two characters. The suffix is appended only in the row view. Rows reuse recycled views
 * through an ItemHolder kept in the view's tag.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavan.team.R;

class NumberSpinnerAdapter extends BaseAdapter {
	
	final GuideInfoSetBirthdayActivity activity;
	private LayoutInflater inflater;
	private int startValue = 0;
	private int count = 0;
	private String suffix = "";
	
	public NumberSpinnerAdapter(GuideInfoSetBirthdayActivity activity, int startValue, int count, String suffix, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.startValue = startValue;
		this.count = count;
		this.suffix = suffix;
	}
	
	/**
	 * A one-character result gets a leading zero, so startValue 1 at position 4 gives "05" while
	 * 12 stays "12". A negative single digit such as -5 already has two characters and is left
	 * unpadded.
	 */
	public String formatItem(int position) {
		String text = String.valueOf(startValue + position); 
    	if(text.length() == 1) {
    		text = "0" + text;
    	}
    	return text;
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the padded number without the suffix, unlike the text shown in the row.
		return formatItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
        
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.spinner_list_item, null);
            holder = new ItemHolder(activity);
            
            holder.label = (TextView)convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        }
        else {
            holder = (ItemHolder)convertView.getTag();
        }
        holder.label.setText(formatItem(position) + suffix);
        return convertView;
	}

}
