/*
 * Streams a remote video into a SurfaceView through a MediaPlayer. The surface callback drives the
 * life cycle: surfaceCreated builds a new player and prepares it asynchronously. startPlayback
 * runs only once both onPrepared and a nonzero onVideoSizeChanged have arrived, in either order.
 * onPause and onDestroy release the player and clear the flags, so the next surfaceCreated starts
 * from scratch.
 */
package com.melvavan.team.controller.message;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class MediaPlayerDemo_Video2 extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	// 多媒体播放类
	private MediaPlayer mediaPlayer;
	// SurfaceView
	private SurfaceView surfaceView;
	// SurfaceHolder
	private SurfaceHolder surfaceHolder;
	private String videoUrl;
	//视图宽
	private int videoWidth;
	//视图高
	private int videoHeight;
	//标志：视频大小是否已经准备好
	private boolean videoSizeReady = false;
	//标志：准备完成
	private boolean prepared = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediaplayer_2);
		//获取SurfaceView界面实例
		surfaceView = (SurfaceView)findViewById(R.id.surface);
		//获取SurfaceView的holder接口，用来控制surface
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		//推送缓冲区
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	private void releasePlayer(){
		if (null != mediaPlayer){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	private void resetState(){
		videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        videoSizeReady = false;
	}
	/**
	 * 准备多媒体
	 */
	private void prepareMediaPlayer(){
		// The flags are cleared first, so a size or prepared state left over from the previous
		// player cannot count for this one.
		this.resetState();
		try{
			videoUrl = "http://www.androidbook.com/akc/filestorage/android/documentfiles/3389/movie.mp4";
			videoUrl = "http://forum.ea3w.com/coll_ea3w/attach/2008_10/12237832415.3gp";
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync() returns at once; onPrepared is called when the source is ready.
			mediaPlayer.prepareAsync();
		} catch (Exception e){
			// On failure the error is logged and the flags stay false, so startPlayback is never
			// reached.
			Log.e("MediaPlayerDemo", "error: " + e.getMessage(), e);
		}
	}
	private void startPlayback() {
		Log.v("MediaPlayerDemo", "startVideoPlayback");
		// startPlayback is called only when both flags are set, so videoWidth and videoHeight
		// already hold the nonzero size from onVideoSizeChanged.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		mediaPlayer.start();
	}
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d("MediaPlayerDemo", "surfaceChanged called");
		
	}
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d("MediaPlayerDemo", "surfaceDestroyed called");
		
	}
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("MediaPlayerDemo", "surfaceCreated called");
		this.prepareMediaPlayer();
	}
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v("MediaPlayerDemo", "onVideoSizeChanged called");
		// A zero dimension is logged and ignored without setting videoSizeReady, so playback waits
		// for a later valid size.
		if (width == 0 || height == 0){
			Log.e("MediaPlayerDemo", "invalid video width(" + width + ") or height(" + height + ")");
            return;
		}
		videoSizeReady = true;
		videoWidth = width;
		videoHeight = height;
		// Whichever of this callback and onPrepared arrives second finds both flags set and starts
		// playback; if the size comes first and preparation second, playback starts in onPrepared.
		if(prepared && videoSizeReady){
			this.startPlayback();
		}
	}
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d("MediaPlayerDemo", "onPrepared called");
		prepared = true;
		if (prepared && videoSizeReady){
			this.startPlayback();
		}
	}
	public void onCompletion(MediaPlayer mediaplayer) {
		Log.d("MediaPlayerDemo", "onCompletion called");
		
	}
	public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
		Log.d("MediaPlayerDemo", "onBufferingUpdate percent:" + percent);
	}
	protected void onPause(){
		super.onPause();
		// The player is released on every pause and is created again only in surfaceCreated.
		releasePlayer();
		resetState();
		MobclickAgent.onPageEnd("多媒体播放页面");
	    MobclickAgent.onPause(this);
	}
	protected void onDestroy(){
		super.onDestroy();
		// releasePlayer does nothing if onPause already released the player, because it checks for
		// null.
		releasePlayer();
		resetState();
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("多媒体播放页面");
	    MobclickAgent.onResume(this);
	}

}
