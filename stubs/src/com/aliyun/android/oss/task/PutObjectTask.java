package com.aliyun.android.oss.task;

import com.aliyun.android.oss.OSSException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stand-in for the OSS SDK's upload task: execute() PUTs the object's bytes (given, or read from
 * a local file) to http://<bucket>.oss.example/<object>, with its content type and custom
 * metadata as headers, and returns the answer.
 */
public class PutObjectTask {

	private final String bucketName;
	private final String objectName;
	private final String contentType;
	private final String sourcePath;
	private byte[] data;
	private final ObjectMetaData objectMetaData = new ObjectMetaData();

	public PutObjectTask(String bucketName, String objectName, String contentType, String sourcePath) {
		this.bucketName = bucketName;
		this.objectName = objectName;
		this.contentType = contentType;
		this.sourcePath = sourcePath;
	}

	public PutObjectTask(String bucketName, String objectName, String contentType, byte[] data) {
		this(bucketName, objectName, contentType, (String) null);
		this.data = data;
	}

	/** The bytes to upload; read from the source file the first time when none were given. */
	public byte[] getData() {
		if (data == null && sourcePath != null) {
			try {
				data = Files.readAllBytes(Paths.get(sourcePath));
			} catch (IOException e) {
				throw new OSSException(e);
			}
		}
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public ObjectMetaData getObjectMetaData() {
		return objectMetaData;
	}

	protected HttpResponse execute() {
		HttpPut put = new HttpPut("http://" + bucketName + ".oss.example/" + objectName);
		ByteArrayEntity entity = new ByteArrayEntity(getData());
		entity.setContentType(contentType);
		put.setEntity(entity);
		for (Map.Entry<String, String> attr : objectMetaData.customAttrs.entrySet()) {
			put.addHeader(attr.getKey(), attr.getValue());
		}
		try {
			return new DefaultHttpClient().execute(put);
		} catch (IOException e) {
			throw new OSSException(e);
		}
	}
}
