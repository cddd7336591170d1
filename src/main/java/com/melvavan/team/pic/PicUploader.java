/*
 * Sends local image files to the app server as multipart POST bodies and saves remote files to
 * disk, each over its own HttpURLConnection that is opened, written, read and disconnected inside
 * one static call. uploadPic and uploadMemberPic follow the same sequence: configure an uncached
 * POST, write a part header, stream the file in 1024-byte chunks, close the output, then read the
 * whole response into one string that decides the result. downloadFile runs the reverse path,
 * copying a GET response body into a file. No state is shared between calls.
 */
package com.melvavan.team.pic;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PicUploader {
	/**
	 * Returns 2 only when the response body, with its line breaks dropped, equals "0". Any other
	 * body, or any I/O failure, ends in an exception that the catch block rethrows after a log
	 * call, so callers must handle Exception rather than check the return value.
	 */
	public static int uploadPic( String path,String upId) throws Exception {
		String end = "\r\n";
		String boundary = "*****";
		HttpURLConnection con;
		try {
			URL url = new URL("http://service.travelgroup.example/UploadPIcServlet");

			con = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// The boundary is declared only in this header; the part header below uses upId as
			// both the field name and the file name.
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			/* 设置DataOutputStream */
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			ds.writeBytes("");
			ds.writeBytes("Content-Disposition: form-data; " + "name=\""
					+ upId + "\";" + "filename=\"" + upId +  "\"" + end);
			// This blank line separates the part header from the raw file bytes, as multipart form
			// data requires.
			ds.writeBytes(end);
			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(path);
			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			/* 从文件读取数据到缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes("");
			/* close streams */
			fStream.close();
			// The body must be complete before getInputStream below is called to read the
			// response.
			ds.flush();
			ds.close();
			/* 取得Response内容 */
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String line = "";
			String allRet = "";
			// readLine strips line terminators, so a body of "0\n" becomes "0" and passes the
			// check below.
			while ((line = reader.readLine()) != null) {
				allRet += line;
			}
			reader.close();
			Log.i("", "" + allRet);
			con.disconnect();
			
			if (!allRet.equals("0")){
				throw new Exception();
			}
			return 2;
		} catch (Exception e) {
			Log.i("", "");
			throw e;
		}
	}
	public static boolean uploadMemberPic(String picPath,String member) {
		String end = "\r\n";
		String boundary = "*****";
		HttpURLConnection con;
		// Appending the current millisecond time makes the part and file name differ between
		// uploads made at different times.
		String newName = "newFile" + System.currentTimeMillis();
		try {
			URL url = new URL("http://service.travelgroup.example/UploadMPicServlet");

			con = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			/* 设置DataOutputStream */
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			
			ds.writeBytes("");
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"memberNo\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(member);
			ds.writeBytes(end);
			
			ds.writeBytes("");
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"" + newName + "\";" + "filename=\"" + newName
					+ "\"" + end);
			ds.writeBytes(end);
			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(picPath);
			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			/* 从文件读取数据到缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes("");
			/* close streams */
			fStream.close();
			ds.flush();
			ds.close();
			/* 取得Response内容 */
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String line = "";
			String allRet = "";
			while ((line = reader.readLine()) != null) {
				allRet += line;
			}
			reader.close();
			Log.i("", allRet);
			
			con.disconnect();
			// An empty response body gives false, as does any body that does not begin with the
			// URL prefix.
			return (allRet!=null&&allRet.startsWith("http://"));
		} catch (Exception e) {
			Log.i("", "");
			return false;
		}

	}

	/**
	 * Returns true only after the whole HTTP 200 body has been copied into savePath. A non-200
	 * status falls through to the final return false, and any exception is printed and also yields
	 * false. The output file is opened before connecting, so a failed download can still leave an
	 * empty or partial file at savePath.
	 */
	public static boolean downloadFile(String fileUrl, String savePath) {
		HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        URL url; 
        BufferedOutputStream bos = null;
        try {
            url = new URL(fileUrl);
            bos = new BufferedOutputStream(new FileOutputStream(savePath));
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bis = new BufferedInputStream(connection.getInputStream());
                byte listbyte[] = new byte[1024];

                int n;
                while (-1 != (n = bis.read(listbyte))) {
                    bos.write(listbyte, 0, n);
                    bos.flush();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
	}
}
