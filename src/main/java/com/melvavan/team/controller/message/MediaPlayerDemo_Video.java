/*
 * Plays a local video file found under the app's directory on storage. onCreate first calls
 * initSavePath, which picks a storage root and sets the static storagePaths, sdcardPath and
 * basePath. It then points a VideoView at basePath plus /test.mp4, attaches a MediaController and
 * starts playback. findExternalStorages runs the shell mount command and keeps the mount points of
 * FAT volumes. The paths are static, so every user of this class shares them.
 */
package com.melvavan.team.controller.message;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MediaPlayerDemo_Video extends Activity {

	public static ArrayList storagePaths = null;   //存储所有外部存储路径（包括SD卡）

	public static String basePath = "";//基本路径
	public static String sdcardPath = "/mnt/sdcard";//优先SD卡作为存储路径
	
	static String appDirName = "tuanyou";//SD卡下应用主目录名
	static String imageDirName = "image";//主目录下图片目录名
	static String dataDirName = "data";
	/**
	 * 初始化存储保存目录
	 */
	public void initSavePath(){
		
		// Roots are tried in this order: mounted primary external storage, then the first FAT
		// mount found, then the internal data directory. findExternalStorages runs in every case,
		// so storagePaths is filled even when primary storage is used.
		boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断设备是否有SD卡。
		//获得存储的路径  
		storagePaths = findExternalStorages();  
			
		if( SDCardExist ){
			
			sdcardPath = Environment.getExternalStorageDirectory().toString();
			
		}else if(storagePaths.size()>0){  //能找到存储设备。
			
			sdcardPath = (String) storagePaths.get(0);  //则选择第一个作为根目录。
			
		}else{
			
			sdcardPath = Environment.getDataDirectory().getPath();  //选择内存
		}
		Log.d("debug", "系统路径："+sdcardPath );
		basePath = sdcardPath+"/"+MediaPlayerDemo_Video.appDirName;
		//保证主目录名以“/”开头
		if(!basePath.substring(0, 1).equals("/")){
			basePath = "/"+basePath;
		}
		Log.d("debug", "jingweiPath："+ basePath);
	}
	//得到所有存储设备的路径。
	public ArrayList findExternalStorages() {
	    ArrayList tempList = new ArrayList();  
	    
	    String mstr = "";  
	    Process proc = null;
	    try {  
	        Runtime runtime = Runtime.getRuntime();   
	        proc = runtime.exec("mount");   
	        InputStream is = proc.getInputStream();   
	        InputStreamReader isr = new InputStreamReader(is);   
	        BufferedReader br = new BufferedReader(isr);             
	        String line;   
	        while ((line = br.readLine()) != null) {   
	          if(line.contains("secure") || line.contains("asec"))continue;  
	           
	           // Each mount line is split on single spaces, and column 1 is taken as the mount
	           // point. The line "dev /storage/ext vfat rw" adds /storage/ext, because vfat
	           // contains fat. Lines with fuse are only logged and are not returned.
	           if(line.contains("fat")){  
	           String columns[]=line.split(" ");  
	           if(columns!= null && columns.length >1){   
	                  mstr = mstr +"*" + columns[1] + "\n";  
	                   tempList.add(columns[1]);  
	           }   
	           }else if(line.contains("fuse")){  
	           String columns[]=line.split(" ");  
	           
	           if(columns!= null && columns.length >1){   
	                  mstr = mstr + columns[1] + "\n";  
	           }   
	           
	           } 
	           
	          }  
	           
	           
	        br.close();
	        } catch (FileNotFoundException e) {   
	            e.printStackTrace();  
	        }   
	         catch (IOException e) {   
	            e.printStackTrace();  
	        }   
	         finally {
	            if (proc != null) proc.destroy();
	        }
	         Log.d("debug", "外置存储："+mstr);  
	         return tempList;  
	}
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.setContentView(R.layout.video);
		//初始化存储目录
		this.initSavePath();
		// VideoView
		VideoView vv = (VideoView) this.findViewById(R.id.video);
		// 加载指定的视频文件
		vv.setVideoURI(Uri.parse(basePath + "/test.mp4"));
		// 显示控制条
		vv.setMediaController(new MediaController(this));
		// 设置焦点
		vv.requestFocus();
		// 播放
		vv.start();

	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("多媒体播放页面");
	    MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("多媒体播放页面");
	    MobclickAgent.onResume(this);
	}

}
