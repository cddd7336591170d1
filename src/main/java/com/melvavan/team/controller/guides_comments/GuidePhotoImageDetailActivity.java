/*
 * Shows a full-screen pager over the photo list passed from GuidePhotoActivity, starting at the
 * tapped index, with an "n/total" title. An owner can toggle the current photo's selection;
 * selectedMap keys that choice by photo path. Whenever the page is left by the back button or back
 * key, the map goes back to the caller with RESULT_OK. onCreate must call readIntentExtras before
 * initViews, which reads photoList's size, and both before setupPager. Page changes go through
 * showPage, which updates the title and currentPosition and asks the handler to redraw the select
 * icon.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class GuidePhotoImageDetailActivity extends Activity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    final private int requestCode = 1;

    /**
     * Fixed at initViews from the list passed in; the pager never adds or removes pages here.
     */
    int totalCount;
    ArrayList photoList;
    ImageView selectImage;
    private TextView titleText;
    private ViewPager viewPager;
    private GuidePhotoPagerAdapter pagerAdapter;
    /**
     * Maps a photo path to a Boolean; a missing key means not selected. A non-Boolean value would
     * fail the casts below.
     */
    private HashMap selectedMap;
    private int currentPosition;
    private ProgressDialog progressDialog;
    private boolean isOwner = false;
    private Handler handler;

    public GuidePhotoImageDetailActivity() {
        handler = new ImageDetailHandler(this);
    }

    private void initViews() {
        // Requires photoList to be set already, so readIntentExtras must run first.
        totalCount = photoList.size();
        titleText = (TextView) findViewById(R.id.titletext);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        selectImage = (ImageView) findViewById(R.id.image_select);
        findViewById(R.id.back).setOnClickListener(this);
        // Only owners get a clickable select control; for others it is hidden entirely.
        if (isOwner)
            findViewById(R.id.layoutSelect).setOnClickListener(this);
        else
            findViewById(R.id.layoutSelect).setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        currentPosition = getIntent().getIntExtra("idx", 0);
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        photoList = (ArrayList) getIntent().getSerializableExtra("data");
        selectedMap = (HashMap) getIntent().getSerializableExtra("map");
    }

    /**
     * Flips the selection of the photo at currentPosition: a missing key or false becomes true,
     * true becomes false, and the checkbox icon is swapped immediately.
     */
    private void toggleSelect() {
        HashMap map = (HashMap) photoList.get(currentPosition);
        String path = (String) map.get("path");
        if (selectedMap.containsKey(path)
                && ((Boolean) selectedMap.get(path)).booleanValue()) {
            selectedMap.put(path, false);
            selectImage.setImageResource(R.drawable.auth_follow_cb_def);
        } else {
            selectedMap.put(path, true);
            selectImage.setImageResource(R.drawable.auth_follow_cb_chd);
        }
    }

    private void returnResult() {
        // Reuses the launching intent and overwrites its data extra with the selection map, which
        // is the key GuidePhotoActivity reads on return.
        Intent intent = getIntent();
        intent.putExtra("data", selectedMap);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * For position 2 of 5 photos, the title reads "3/5". The initial icon is set directly here,
     * while later page changes go through showPage and the handler.
     */
    public void setupPager() {
        pagerAdapter = new GuidePhotoPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setEnabled(false);
        viewPager.setOnPageChangeListener(this);
        titleText.setText((currentPosition + 1) + "/" + totalCount);
        HashMap map = (HashMap) photoList.get(currentPosition);
        String path = (String) map.get("path");
        if (selectedMap.containsKey(path)
                && ((Boolean) selectedMap.get(path)).booleanValue()) {
            selectImage.setImageResource(R.drawable.auth_follow_cb_chd);
        } else {
            selectImage.setImageResource(R.drawable.auth_follow_cb_def);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        showPage(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void dismissProgress(boolean releases) {
        if (progressDialog != null) {
            progressDialog.cancel();
            if (releases) {
                progressDialog = null;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Updating currentPosition keeps toggleSelect acting on the visible page. Message 1 carries 1
     * in arg1 when the photo is selected and 0 otherwise.
     */
    public void showPage(int index) {
        titleText.setText((index + 1) + "/" + totalCount);
        currentPosition = index;
        HashMap map = (HashMap) photoList.get(index);
        String path = (String) map.get("path");
        boolean b = false;
        if (selectedMap.containsKey(path)
                && ((Boolean) selectedMap.get(path)).booleanValue()) {
            b = true;
        }
        handler.sendMessage(handler.obtainMessage(1, b ? 1 : 0, 0));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back: {
            returnResult();
            break;
        }
        case R.id.layoutSelect:
            toggleSelect();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_image_detail);

        readIntentExtras();
        initViews();

        setupPager();
    }

    @Override
    protected void onDestroy() {
        dismissProgress(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the result just as the back button does, so selection changes are
        // never lost and the result is always RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
          super.onPause();
          MobclickAgent.onPageEnd("导游生活照片浏览页面");
          MobclickAgent.onPause(this);
      }

      @Override
      public void onResume() {
          super.onResume();
          MobclickAgent.onPageStart("导游生活照片浏览页面");
          MobclickAgent.onResume(this);
      }
}
