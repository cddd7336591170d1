/*
 * Step three of the guide-info editor edits the guide description and submits the whole record.
 * The description field has a DescWatcher attached. Becoming visible after the view exists reloads
 * the text from originalData. Previous returns to step index 1. Submit saves through the activity
 * with a success toast and a StepThreeCallback that sets descChanged and returns the result.
 */
package com.melvavan.team.controller.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 导游简介界面
 *
 */
@SuppressLint("ValidFragment")
class TourguideStep3Fragment extends Fragment implements View.OnClickListener{
	EditText descInput;
	/**
	 * True once onCreateView has assigned descInput, so fillDesc is never called on a null field.
	 */
	boolean loaded;
	final ModifyTourguideInfoActivity activity;
	
	TourguideStep3Fragment(ModifyTourguideInfoActivity activity){
		loaded = false;
		this.activity = activity;
	}
	
	private void fillDesc(){
		descInput.setText((String)activity.originalData.get("TourGuideDesc"));
	}
	
	@Override
    public void onClick(final View v) {
    	// Rapid repeated taps are dropped before any action.
    	if(CommonUtils.isRapidClick()){
    		return;
    	}
        switch (v.getId()) {
           case R.id.prv_step: {
        	   // Step indices count from 0, matching step two's use of 0 for step one, so 1 is
        	   // step two.
        	   activity.switchStep(v, 1);
        	   break;
           }
            case R.id.next_submit: {
            	// true asks the save to show a success toast before the callback runs.
            	activity.submitInfo(new StepThreeCallback(this), true);
            	break;
            }
        }
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View layout = inflater.inflate(R.layout.more_modify_tourguideinfo_step3, null);
    	layout.findViewById(R.id.prv_step).setOnClickListener(this);
        layout.findViewById(R.id.next_submit).setOnClickListener(this);
        descInput = (EditText)layout.findViewById(R.id.tourguidedesc);
        descInput.addTextChangedListener(new DescWatcher(this));
        loaded = true;
        return layout;
	}

    /**
     * 调用该方法，可以更新Fragment的内容
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// Reloads the description each time the page becomes visible, so text stored in
    	// originalData elsewhere is shown.
    	if(isVisibleToUser && loaded){    		
    		fillDesc();
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改导游资料第三步页面");  
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改导游资料第三步页面");
    }
}
