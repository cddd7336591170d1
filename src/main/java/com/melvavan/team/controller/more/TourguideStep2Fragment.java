/*
 * Step two of the guide-info editor covers contact details, paper level, ID card and service
 * areas. Each input writes straight into the activity's originalData through a watcher or
 * listener, and validation and saving read that map rather than the widgets. Service areas are
 * held both as row views in serviceAreaContainer and in serviceAreas keyed by area code;
 * saveServiceAreas flattens them into comma-joined ServiceAreaName and ServiceAreaCode strings.
 * Becoming visible after the view exists refills every field from originalData. Next validates,
 * then submits through the activity with a StepTwoCallback that opens step three.
 */
package com.melvavan.team.controller.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

/**
 * 导游联系方式及服务地区界面
 *
 */
@SuppressLint("ValidFragment")
class TourguideStep2Fragment extends Fragment implements View.OnClickListener{
	/**
	 * Request code for the destination picker; onActivityResult uses only a reply with this code
	 * and result code 400.
	 */
	int requestCode;
	RadioGroup levelGroup;
	EditText phoneInput, bankInput, idCardInput, languageInput, emailInput;
	LinearLayout serviceAreaContainer;
	final ModifyTourguideInfoActivity activity;
	/**
	 * idCardPattern must match the whole value and accepts 15 or 18 characters: 14 or 17 digits
	 * followed by one digit or letter, e.g. seventeen digits then X.
	 */
	final Pattern emailPattern, idCardPattern;
	boolean loaded;
	/**
	 * Maps area code to area name. SparseArray keeps its keys sorted, so saveServiceAreas writes
	 * codes in ascending order, not the order they were added.
	 */
	SparseArray serviceAreas ;
	
	TourguideStep2Fragment(ModifyTourguideInfoActivity activity){
		requestCode = 100;
		emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		idCardPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
		loaded = false;
		serviceAreas = new SparseArray();
		this.activity = activity;
	}
	
	/**
	 * The row's tag holds the area code that removeServiceArea reads back, and the row's delete
	 * button is routed to this fragment's onClick.
	 */
	private View createServiceAreaView(String name, int code){
		View view = View.inflate(this.getActivity(),
				R.layout.destination_view, null);
		view.setTag(code);
		((TextView)view.findViewById(R.id.service_area_name)).setText(name);
		view.findViewById(R.id.del_serviceareaname).setOnClickListener(this);
		return view;
	}
	
	/**
	 * view is the delete button, so its parent is the row. The row is found by position, then
	 * removed from both the container and the array. The strings are rewritten even if no row
	 * matched.
	 */
	private void removeServiceArea(View view){
		View parent = (View)view.getParent();
		int count = serviceAreaContainer.getChildCount();
		for(int i=0;i<count;i++){
			View child = serviceAreaContainer.getChildAt(i);
			if(parent.equals(child)){
				serviceAreas.delete((Integer)parent.getTag());
				serviceAreaContainer.removeViewAt(i);
				break;
			}
		}
		saveServiceAreas();
	}
	
	/**
	 * Checks phone, account, ID card and service areas in that order and stops at the first
	 * problem, focusing that field where there is one and showing one toast. It returns true only
	 * when all four pass.
	 */
	private boolean validateInput(){
		boolean result = true;
		String phone = (String)activity.originalData.get("TourGuidePhone");
		if(phone == null || "".equals(phone.trim())){
			phoneInput.requestFocus();
			result = false;
			Toast.makeText(this.getActivity(), "请填写联系电话", Toast.LENGTH_SHORT).show();
		}else{
			String bankAccount = (String)activity.originalData.get("BankAccount");
			if(bankAccount == null || "".equals(bankAccount.trim())){
				bankInput.requestFocus();
				result = false;
				Toast.makeText(this.getActivity(), "请填写支付宝账号", Toast.LENGTH_SHORT).show();
			}else{
				boolean valid = false;
				// An account passes if it matches emailPattern, or else if it is exactly 11
				// characters: a 1 followed by ten digits. For example, 13800000000 passes and
				// 23800000000 fails.
				if(bankAccount.length() > 0){
					valid = emailPattern.matcher(bankAccount).matches();
				}
				if(!valid && bankAccount.length() == 11){
					valid = bankAccount.matches("^[1]\\d{10}$");
				}
				if(!valid){
					bankInput.requestFocus();
					if(bankAccount.length() > 0){						
						// Moves the cursor to the end of the account text so the user can correct
						// it.
						bankInput.setSelection(bankAccount.length());
					}
					result = false;
					Toast.makeText(this.getActivity(), "请填写有效的支付宝账号", Toast.LENGTH_SHORT).show();
				}else{
					String bankIdCard = (String)activity.originalData.get("TourGuideIDCard");
					if(bankIdCard == null || "".equals(bankIdCard.trim())){
						idCardInput.requestFocus();
						result = false;
						Toast.makeText(this.getActivity(), "请填写身份证号", Toast.LENGTH_SHORT).show();
					}else if(!idCardPattern.matcher(bankIdCard).matches()){
						idCardInput.requestFocus();
						idCardInput.setSelection(bankIdCard.length());
						result = false;
						Toast.makeText(this.getActivity(), "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
					}else{
						// Areas are checked through the saved code string, so deleting every row
						// leaves it empty and fails this check.
						String areaCode = (String)activity.originalData.get("ServiceAreaCode");
						if(areaCode == null ||"".equals(areaCode.trim())){
							result = false;
							Toast.makeText(this.getActivity(), "请增加服务地区", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
		return result;
	}
	
    private void fillFields(){
    	// The stored level must be a numeric string, used as the index of the radio button to
    	// check. An index past the last button checks nothing. Checking a button fires
    	// PaperLevelListener, which writes that button's tag back.
    	int level = Integer.valueOf((String)activity.originalData.get("TourGuidePaperLevel"));
    	if(levelGroup.getChildCount() > level){
    		((RadioButton)levelGroup.getChildAt(level)).setChecked(true);
    	}
    	phoneInput.setText((String)activity.originalData.get("TourGuidePhone"));
    	bankInput.setText((String)activity.originalData.get("BankAccount"));
    	// setText fires IdCardWatcher, which stores the same value again.
    	idCardInput.setText((String)activity.originalData.get("TourGuideIDCard"));
    	refreshServiceAreas();
    	languageInput.setText((String)activity.originalData.get("TourGuideLanguage"));
    	emailInput.setText((String)activity.originalData.get("TourGuideEmail"));
    }
    
    /**
     * A code already present is ignored, so picking an area twice adds no second row.
     */
    private void addServiceArea(String name, int code){
		if(serviceAreas.get(code) == null){
			serviceAreaContainer.addView(
					createServiceAreaView(name, code));
			serviceAreas.put(code, name);
			saveServiceAreas();
		}
	}
    
    /**
     * Rebuilds rows and the array from the stored strings, pairing names and codes by position.
     * For example, names "A,B" with codes "10,20" give rows A(10) and B(20). The code string needs
     * at least as many entries as the names, and each must be an integer.
     */
    private void refreshServiceAreas(){
    	serviceAreaContainer.removeAllViews();
    	String names = (String)activity.originalData.get("ServiceAreaName");
		String ids = (String)activity.originalData.get("ServiceAreaCode");
		if(names == null || "".equals(names.trim())){
			serviceAreas.clear();
		}else{
			String[] nameArray = names.split(",");
			String[] idArray = ids.split(",");
			serviceAreas.clear();
			for (int i = 0; i < nameArray.length; i++) {
				serviceAreaContainer.addView(
						createServiceAreaView(nameArray[i],
								Integer.valueOf(idArray[i]).intValue()));
				serviceAreas.put(Integer.valueOf(idArray[i]), nameArray[i]);
			}
		}
    }
	
	/**
	 * Entries {10:A, 20:B} give "A,B" and "10,20". With no entries both strings stay empty, which
	 * validateInput reports as a missing service area.
	 */
	private void saveServiceAreas(){
		StringBuffer sbNames = new StringBuffer(), sbIDs = new StringBuffer();
		int count = serviceAreas.size();
		for(int i=0; i<count; i++){
			int code = serviceAreas.keyAt(i);
			sbIDs.append(code).append(",");
			sbNames.append((String)(serviceAreas.get(code))).append(",");
		}
		String names = sbNames.toString();
		String ids = sbIDs.toString();
		// Drops the trailing comma that the loop leaves after the last entry.
		if(names.length() > 1){
			names = names.substring(0, names.length()-1);
			ids = ids.substring(0, ids.length()-1);
		}
		activity.originalData.put("ServiceAreaName", names);
		activity.originalData.put("ServiceAreaCode", ids);
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The DestCode extra must be a numeric string; a reply with an empty name is ignored.
    	if (this.requestCode == requestCode && resultCode == 400){
    		String code = data.getStringExtra("DestCode");
    		String name = data.getStringExtra("DestName");
    		if(name != null && !"".equals(name)){
    			addServiceArea(name, Integer.valueOf(code));
    		}
    	}  		
	}
	
	@Override
    public void onClick(final View v) {
    	// Rapid repeated taps are dropped before any action.
    	if(CommonUtils.isRapidClick()){
    		return;
    	}
        switch (v.getId()) {
           case R.id.prv_step: {
        	   activity.switchStep(v, 0);
        	   break;
           }
            case R.id.next_step: {
            	if(validateInput()){
            		// false means the save shows no success toast; StepTwoCallback then opens step
            		// three.
            		activity.submitInfo(new StepTwoCallback(this, v), false);
            	}
            	break;
            }
            // Every service-area row's delete button shares this listener, see
            // createServiceAreaView.
            case R.id.del_serviceareaname: {
            	removeServiceArea(v);
            	break;
            }
            case R.id.add_serviceareaname : {
            	// Opens the destination picker limited to cities; the choice comes back through
            	// onActivityResult.
            	Intent intent = new Intent(this.getActivity(), DestinationActivity.class);
            	intent.putExtra("flag", "cityOnly");
            	startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View layout = inflater.inflate(R.layout.more_modify_tourguideinfo_step2, null);
    	layout.findViewById(R.id.prv_step).setOnClickListener(this);
        layout.findViewById(R.id.next_step).setOnClickListener(this);
        levelGroup = (RadioGroup)layout.findViewById(R.id.radioGroup1);
        CompoundButton.OnCheckedChangeListener changeListener = new PaperLevelListener(this);
        int count = levelGroup.getChildCount();
        // All radio buttons share one PaperLevelListener, so whichever becomes checked writes its
        // own tag.
        for(int i=0; i<count; i++){
        	((RadioButton)levelGroup.getChildAt(i))
        		.setOnCheckedChangeListener(changeListener);
        }
        phoneInput = (EditText)layout.findViewById(R.id.tourguidephone);
        phoneInput.addTextChangedListener(new PhoneWatcher(this));
        Spinner bankSpinner = (Spinner)layout.findViewById(R.id.spinner_bank);
		// The bank spinner's only entry is the stored BankName.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),
				android.R.layout.simple_spinner_item, 
				new String[]{(String)activity.originalData.get("BankName")});
        bankSpinner.setAdapter(adapter);
        
        bankInput = (EditText)layout.findViewById(R.id.bankaccount);
        bankInput.addTextChangedListener(new BankAccountWatcher(this));
        idCardInput = (EditText)layout.findViewById(R.id.tourguideidcard);
        idCardInput.addTextChangedListener(new IdCardWatcher(this));
        
        serviceAreaContainer = (LinearLayout)layout.findViewById(R.id.serviceareanames);
        layout.findViewById(R.id.add_serviceareaname).setOnClickListener(this);
        this.languageInput = (EditText)layout.findViewById(R.id.tourguidelanguage);
        this.languageInput.addTextChangedListener(new LanguageWatcher(this));
        
        emailInput = (EditText)layout.findViewById(R.id.tourguideemail);
        emailInput.addTextChangedListener(new EmailWatcher(this));
        // Lets setUserVisibleHint refill the fields now that every widget is assigned.
        loaded = true;
        return layout;
	}

    /**
     * 调用该方法，可以更新Fragment的内容
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	if(isVisibleToUser && loaded){    		
    		fillFields();
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page record that onResume started.
        MobclickAgent.onPageEnd("修改导游资料第二步页面");  
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改导游资料第二步页面");
    }
}
