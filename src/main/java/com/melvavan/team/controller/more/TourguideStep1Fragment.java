/*
 * Step one of the guide-info editor shows the guide's paper photo from originalData and lets the
 * user replace it. A camera result (700), or a picked file copied into tempPaperPath (900, then
 * handler message 1001), leads to the crop screen (800), which writes back to photoUri. A
 * successful crop with an active network then starts PaperUploadTask on a new thread behind a
 * progress dialog the user cannot cancel. The task reports through PaperUploadHandler, which shows
 * the new image. The fragment shares state with ModifyTourguideInfoActivity through its photoUri,
 * tempPaperPath and originalData fields.
 */
package com.melvavan.team.controller.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.service.AddressAndFileUtil;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 导游证件图片界面
 *
 */
@SuppressLint("ValidFragment")
class TourguideStep1Fragment extends Fragment implements View.OnClickListener{
	/**
	 * A new dialog is created by each uploadPaper call; PaperUploadTask dismisses it when the
	 * upload ends.
	 */
	ProgressDialog progressDialog;
	/**
	 * Assigned in onCreateView, so loadPaperImage must not run before the view exists.
	 */
	ImageView paperImage;
	/**
	 * Becomes true once onCreateView has run; it guards setUserVisibleHint, which can be called
	 * before any view exists.
	 */
	boolean loaded = false;
	final ModifyTourguideInfoActivity activity;
	/**
	 * Created in the constructor so that both PaperUploadTask and onActivityResult can post to the
	 * same PaperUploadHandler.
	 */
	Handler handler;
	
	TourguideStep1Fragment(ModifyTourguideInfoActivity activity){
		this.activity = activity;
		handler = new PaperUploadHandler(this);
	}
	
	/**
	 * A null or empty URL leaves whatever image is already shown.
	 */
	private void loadPaperImage(){
		String path = (String) activity.originalData.get("TourGuidePaperURL");
    	if(path != null && path.length() > 0){
    		MyApplication.imageLoader.displayImage(path, paperImage);
    	}
	}
	
	private void showSourceDialog(){
    	AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
        .setIcon(R.drawable.ic_tuanyou)
        .setTitle("选择相片来源")
        .setPositiveButton("拍照",  new CameraPickListener(this))
        .setNegativeButton("相册", new ShowLoadingRunnable(this)).show();
    }
	
	/**
	 * setCancelable(false) and no outside-touch dismissal keep the dialog up until PaperUploadTask
	 * dismisses it. The upload runs on a plain thread, not the UI thread.
	 */
	private void uploadPaper(){
        progressDialog = new ProgressDialog(this.getActivity(), 0);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("正在保存图片，请稍候...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new PaperUploadTask(this)).start();
	}
    
	/**
	 * Asks the crop activity for a 4:3 crop scaled to 480x360 JPEG. The output is written back
	 * over the same Uri rather than returned as data (return-data false), and the result arrives
	 * as request 800.
	 */
	public void startCrop(Uri contentUri){  
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(contentUri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 4);  
        intent.putExtra("aspectY", 3);  
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 360);  
        intent.putExtra("scale", true);
        intent.putExtra("output", contentUri); 
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("circleCrop", false);
        intent.putExtra("scaleUpIfNeeded",true);
        startActivityForResult(intent, 800);  
	}
	
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // Camera finished; a cancelled capture does nothing, otherwise the photo at photoUri
            // is cropped.
            case 700: {
                if (resultCode == Activity.RESULT_OK) {
                	startCrop(activity.photoUri);
                }
                return;
            }
            case 800:{
            	if (resultCode == Activity.RESULT_OK) {
                	// getActiveNetworkInfo returns null when no network is active, so the upload
                	// is skipped and a toast shown.
                	ConnectivityManager cm = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                	NetworkInfo info = cm.getActiveNetworkInfo();
                	if(info == null){
                		Toast.makeText(this.getActivity(), R.string.no_active_network, Toast.LENGTH_LONG).show();
                	}else{
    	            	uploadPaper();
                	}
                }
            	break;
            }
            case 900:{
                // resultCode is not checked here, only that an intent came back. The picked file
                // is copied to tempPaperPath; success sends 1001 to start the crop, and failure
                // sends 1000, which the handler ignores.
                if (data != null){
                	String realPath = activity.getFilePath(data.getData());
                	File source = new File(realPath);
                	File target = new File(activity.tempPaperPath);
                	if(AddressAndFileUtil.copyFile(source, target)){
                		handler.sendEmptyMessage(1001);
                	}else{
                		handler.sendEmptyMessage(1000);
                	}
            	}
                break;  
            }
            default:{
            	break;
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
        	case R.id.image_source : {
        		showSourceDialog();
        		break;
        	}
            case R.id.next_step: {
            	// Step two opens without any check, because the photo is saved by its own upload.
            	activity.openSecondStep(v);
            	break;
            }
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_modify_tourguideinfo_step1, null);
    	view.findViewById(R.id.image_source).setOnClickListener(this);
        view.findViewById(R.id.next_step).setOnClickListener(this);
        paperImage = (ImageView) view.findViewById(R.id.tourguidepaper);
        // loaded is set after this first load, so later visibility changes reload the image from
        // originalData and pick up a URL stored by the upload task.
        loadPaperImage();
        loaded = true;
        return view;
	}

    /**
     * 调用该方法，可以更新Fragment的内容
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	if(isVisibleToUser && loaded){    		
    		loadPaperImage();
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page record that onResume started.
        MobclickAgent.onPageEnd("修改导游资料第一步页面");  
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改导游资料第一步页面");
    }
}
