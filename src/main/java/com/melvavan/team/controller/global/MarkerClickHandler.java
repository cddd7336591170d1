/*
 * On a marker tap, builds a popup from the map activity's marker fields. Text alone gives a
 * bubble-styled button that is shown at once; an image URL alone gives a frame whose picture loads
 * first and is shown by the load listener. Each branch stores the new window in the activity's
 * infoWindow, where the click listeners and the load listener find it. When both fields or neither
 * are set, no popup is built.
 */
package com.melvavan.team.controller.global;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

class MarkerClickHandler implements BaiduMap.OnMarkerClickListener{
	
	final BaiduMapLocationActivity activity;

	MarkerClickHandler(final BaiduMapLocationActivity activity) {
       this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		
		if(activity.markerText!=null && activity.markerImageUrl==null){
			 //生成一个Button用于在地图中显示InfoWindow
	           Button location=new Button(activity);
	           location.setBackgroundResource(R.drawable.popup);
	           location.setText(activity.markerText);
	
	          //为弹出的InfoWindow添加点击事件
	          LinearLayout ll2 = new LinearLayout(activity);
	           // A bottom padding of 100 pixels leaves empty space under the bubble and raises it
	           // above the anchor point.
	           ll2.setPadding(0, 0, 0, 100);
	           ll2.addView(location);
	           activity.infoWindow = new InfoWindow(ll2, marker.getPosition(), new TextInfoWindowClickListener(this));
	           activity.baiduMap.showInfoWindow(activity.infoWindow);
		}
		
		if(activity.markerText==null && activity.markerImageUrl!=null){
			  
	           final FrameLayout ll2 = new FrameLayout(activity);
			  ImageView image = new ImageView(activity);    
			  image.setBackgroundColor(Color.WHITE);
			  image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			  image.setAdjustViewBounds(true);
			  // The image is 300 pixels wide and its height wraps to the scaled picture.
			  image.setLayoutParams(  
                      new ViewGroup.LayoutParams(300,  
                      ViewGroup.LayoutParams.WRAP_CONTENT));  
	           ll2.setPadding(0, 0, 0, 100);

	           // 图片加载完成后才显示InfoWindow
	           String picUrl = activity.markerImageUrl.replace("_s2.JPG", "_s1.JPG");
	          final ImageView imageView = image;
				MyApplication.imageLoader.displayImage(picUrl, imageView,   
						new ImageLoadListener(MarkerClickHandler.this,ll2,imageView));

	           // This window is not shown here; ImageLoadListener shows it once the picture has
	           // loaded.
	           activity.infoWindow = new InfoWindow(ll2, marker.getPosition(), new ImageInfoWindowClickListener(this));
		}
          // Returns true in every case, including when no popup was built.
          return true;
	}
	
}
