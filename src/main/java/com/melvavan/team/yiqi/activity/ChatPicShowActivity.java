/*
 * Shows a chat image full-screen from the intent's image URL and offers save, show-on-map and
 * navigate actions from a drop-down menu. onCreate reads the URL and the latitude/longitude
 * strings into fields that every later action reads, and dispatchAction routes a menu item id to
 * the matching action. Both map actions first reject coordinates that are missing, contain "null",
 * are empty or are zero. showLocation then opens a Baidu map screen or a web view, and navigate
 * opens an installed map app. Saving goes through a confirm dialog; saveImage shows a progress
 * dialog and then starts SavePicRunnable on a new thread, and dismissProgressDialog closes that
 * dialog.
 */
package com.melvavan.team.yiqi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.GoogleLocalWebView;
import com.melvavan.team.service.CityLocator;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.GeoTimeZone;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;

/**
 * 聊天图片展示页面
 */
public class ChatPicShowActivity extends Activity implements View.OnClickListener {
    private ImageView chatImage;
    View topBar;
    private ProgressDialog progressDialog;
    private ImageMenuPopup moreMenu;
    /**
     * Starts as "" but onCreate replaces it with the extra, which may be null, so saveImage checks
     * for both null and empty.
     */
    String imageUrl="";
    private String longitude="";
    private String latitude="";
    static final String[] imageHosts = new String[]{
        "http://images.travelapp.example/",
        "http://img01.travelimg.example/",
        "http://img02.travelimg.example/",
        "http://images-hz.travelapp.example/"
    };

    Handler handler = new PicShowHandler(this);

    /**
     * Maps a menu item's view id to its action; any id other than these three has no effect.
     */
    final void dispatchAction(int position) {
        switch (position) {
            case R.id.img_downlaod:
                showSaveDialog();
                break;
            case R.id.map_location:
                showLocation();
                break;
            case R.id.map_navigation:
                navigate();
                break;
        }
    }

    private void showLocation(){
        // The try is needed because parseDouble throws NumberFormatException on non-numeric text
        // such as "abc"; the catch only prints the trace, so the user sees no message.
        try {
            // A coordinate that is null, contains "null", is empty or parses to 0 counts as no
            // location. The checks short-circuit, so parseDouble only ever sees non-empty text.
            // Example: latitude "31.2" with longitude "0" shows the toast.
            if(latitude==null||longitude==null||latitude.indexOf("null")>-1||longitude.indexOf("null")>-1||"".equals(latitude)||"".equals(longitude)||Double.parseDouble(latitude)==0
                    ||Double.parseDouble(longitude)==0){
            Toast.makeText(this, "没有定位数据", Toast.LENGTH_SHORT).show();
            }else{
                // The Baidu screen gets the coordinates parsed to doubles plus the image URL.
                if (AppSession.isBaiduMapEnabled()) {
                    Intent it1 = new Intent(this, BaiduMapLocationActivity.class);
                    it1.putExtra("latitude", Double.parseDouble(latitude));
                    it1.putExtra("longitude", Double.parseDouble(longitude));
                    it1.putExtra("imgUrl",imageUrl);
                    startActivity(it1);
                } else {
                    // Otherwise the web view gets an object-literal style string, with the
                    // coordinates unquoted and the text values in single quotes. For latitude
                    // "31.2", longitude "121.5" and URL u it reads
                    // {Latitude:31.2,Longitude:121.5,DestName:'',PhotoPath:'u'}.
                    StringBuffer strb2 = new StringBuffer();
                    strb2 = strb2.append("{");
                    strb2 = strb2.append("Latitude:").append(latitude).append(",");
                    strb2 = strb2.append("Longitude:").append(longitude).append(",");
                    strb2 = strb2.append("DestName:'").append("").append("',");
                    strb2 = strb2.append("PhotoPath:'").append(imageUrl).append("'");
                    strb2 = strb2.append("}");
                    Intent intent = new Intent(this, GoogleLocalWebView.class);
                    intent.putExtra("data", strb2.toString());
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void navigate() {
        // Same validity test as showLocation, written in positive form.
        if (latitude!=null&&longitude!=null&&latitude.indexOf("null")==-1&&longitude.indexOf("null")==-1
                &&!"".equals(latitude)&&!"".equals(longitude)&&Double.parseDouble(latitude)!=0&&Double.parseDouble(longitude)!=0) {
            if (AppSession.isBaiduMapEnabled()) {
                // Prefers the Baidu Map app when it is installed and falls back to Amap; with
                // neither installed, nothing happens.
                CityLocator locator=new CityLocator(this);
                if(locator.hasBaiduMap()){
                    try {
                        // The origin is the current position held in GeoTimeZone and the
                        // destination is this image's coordinates, in driving mode with gcj02
                        // coordinates. Intent.getIntent parses the intent: URI, including the
                        // bdapp scheme and the target package.
                        Intent intent=Intent.getIntent("intent://map/direction?origin=latlng:"+GeoTimeZone.latitude+","+GeoTimeZone.longitude+"|name:"+"当前位置"+"&destination="+this.latitude+","+this.longitude+"&mode=driving&coord_type=gcj02&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }else if(locator.hasAutonaviMap()){
                    try {
                        // The Amap URI carries only the destination and leaves the start point to
                        // the map app.
                        Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=travelapp"+"&lat="+this.latitude+"&lon="+this.longitude+"&dev=0"+"&style=0");
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //google地图
                Toast.makeText(this, "google map deving...", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "没有定位数据", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    private void showSaveDialog() {
        // The dialog is not cancelable, so only its buttons close it. The save choice sits in the
        // negative-button slot and cancel in the positive slot.
        new AlertDialog.Builder(this).setTitle("下载提示").setMessage("下载图片保存到旅行宝app相册中？").setCancelable(false).setIcon(
                R.drawable.ic_tuanyou).setNegativeButton("保存", new ConfirmDeleteClickListener(this)).setPositiveButton("取消", new DismissClickListener2(this)).show();
    }

    final void saveImage(){
        // A null or empty URL does nothing. Otherwise the progress dialog is already on screen
        // before the background thread starts.
        if(imageUrl!=null&&!"".equals(imageUrl)) {
            showProgressDialog();
            new Thread(new SavePicRunnable(this)).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_pic_show);
        topBar=findViewById(R.id.topBar);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        chatImage = ((ImageView) this.findViewById(R.id.imgChatpic));
        // Absent extras come back as null; showLocation and navigate treat null coordinates as no
        // location.
        imageUrl=getIntent().getStringExtra("imgUrl");
        longitude=getIntent().getStringExtra("longitude");
        latitude =getIntent().getStringExtra("latitude");
        MyApplication.imageLoader.displayImage(imageUrl, chatImage, MyApplication.pictureOptions);
        chatImage.setOnClickListener(new DoubleTapToggleListener(this));
        moreMenu=new ImageMenuPopup(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one passed to onPageStart in onResume, so Umeng can pair the
        // two for page timing.
        MobclickAgent.onPageEnd("聊天图片显示页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("聊天图片显示页面");
        MobclickAgent.onResume(this);
    }

    public void showProgressDialog() {
        // Each call creates a new dialog and stores it in the field. Back can dismiss it, but a
        // touch outside cannot.
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("后台正在下载图片，请稍候...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The null check plus the reset to null make repeated calls harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more:
                // The more button toggles the popup, which drops down anchored below the button.
                if(moreMenu.isShowing()){
                    moreMenu.hide();
                }else{
                    moreMenu.showAsDropDown(view);
                }
                break;
            default:
                break;
        }
    }

}
