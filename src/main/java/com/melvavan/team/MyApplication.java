/*
 * Application subclass that keeps process-wide objects in static fields: HTTP clients, the image
 * loader, a default avatar bitmap, the app context and two display-option sets. onCreate sets up
 * preferences and storage paths, then runs StartupTask on the calling thread. StartupTask fills
 * those statics and calls back into initImageLoader. After that, onCreate creates the directories
 * and runs the Bootstrapper. onLowMemory and onTerminate both shut down httpClient's connection
 * manager when one exists.
 */
package com.melvavan.team;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.loopj.android.http.AsyncHttpClient;
import com.melvavan.team.db.Bootstrapper;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.util.StorageUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import org.apache.http.client.HttpClient;

public class MyApplication extends Application {
	public static AsyncHttpClient sdkHelper;
	public static HttpClient httpClient;
	public static ImageLoader imageLoader;
	public static Bitmap defaultHeadBitmap;//默认头像
    public static Context appContext;
	public static DisplayImageOptions pictureOptions;//图片显示策略
	public static DisplayImageOptions headOptions;//头像显示策略
    public boolean initialized = false;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		shutdownHttpClient();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		shutdownHttpClient();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Checks both the client and its connection manager for null, so calling it when httpClient
	 * was never assigned does nothing.
	 */
	private void shutdownHttpClient() {
		if (httpClient != null && httpClient.getConnectionManager() != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

    private void initBackgroundTasks(){
        // run() is called directly rather than on a new thread, so all startup work finishes
        // before onCreate moves on to createDirs.
        new StartupTask(this).run();
    }

	@Override
	public void onCreate() {
		// Order matters here. appContext must be set before initBackgroundTasks, because
		// StartupTask.run reads MyApplication.appContext.getResources(); so must the storage paths,
		// because the image loader's disk cache lives under StorageUtil.appDir.
		super.onCreate();
        PrefsStore.init(this);
        appContext = getApplicationContext();
		StorageUtil.initPaths();
        initBackgroundTasks();
		StorageUtil.createDirs();
		new Bootstrapper(getApplicationContext()).init();
	}

	/**
	 * 初始化图片加载配置
	 */
	public void initImageLoader(Context context) {

		int tpCnt = 3; // 线程池线程数量
		int memoryCacheSize = 2 * 1024 * 1024;// 内存缓存大小
		int DiskCacheSize = 100;// 磁盘缓存上限
		// Three loader threads. LIFO order serves the most recently requested image first. The
		// memory cache is capped at 2 * 1024 * 1024 = 2097152 bytes, and only one decoded size of
		// each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(tpCnt)
				.denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheSize(memoryCacheSize)
                .diskCache(new com.d.a.a.a.a.a_2(new File(StorageUtil.appDir + "/" + StorageUtil.tmpFolderName), DiskCacheSize))
				.build();
		// This is the same singleton that StartupTask stores in MyApplication.imageLoader, so init
		// configures the shared instance in place.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
}
