package com.melvavan.team.pic;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stores pictures and files in the image store (OSS) and reads them back. An object's key is its
 * path on the store's host: it is uploaded with an HTTP PUT to http://<ossHost>/<key> and read with
 * a GET of the same URL.
 */
public class OssUploader {
	/**
	 * Host of the image store. It is one of ChatPicShowActivity.imageHosts, so that the key of a
	 * chat picture comes back when that host is stripped from its URL.
	 */
	public static String ossHost = "images.travelapp.example";
	public static String host = ossHost;

	private static OssUploader ossClient = new OssUploader();

	public static OssUploader getOssClient() {
		return ossClient;
	}

	/**
	 * Uploads the local file under key. Returns 2 when it is stored, 0 when it is not, as
	 * PicUploader.uploadPic does.
	 */
	public static int uploadImage(String key, String localPath) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL("http://" + ossHost + "/" + key).openConnection();
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			try {
				FileInputStream fStream = new FileInputStream(localPath);
				try {
					byte[] buffer = new byte[1024];
					int length = -1;
					while ((length = fStream.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
					}
				} finally {
					fStream.close();
				}
			} finally {
				ds.close();
			}
			int code = con.getResponseCode();
			return (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) ? 2 : 0;
		} catch (Exception e) {
			Log.d("debug", "上传文件出错：" + key + " " + e.getMessage());
			return 0;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/** Uploads the local file path under the key dir + name; 2 when stored, 0 when not. */
	public static int uploadFile(String dir, String name, String path) {
		return uploadImage(dir + name, path);
	}

	/** Downloads the object key of the bucket that ossHost serves into localPath. */
	public boolean downloadObject(String bucketName, String key, String localPath) {
		return PicUploader.downloadFile("http://" + ossHost + "/" + key, localPath);
	}
}
