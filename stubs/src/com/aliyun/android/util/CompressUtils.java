package com.aliyun.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the OSS SDK's compression helper: zips bytes with the JDK.
 */
public class CompressUtils {

	/** The bytes as one entry ("data") of a zip archive. */
	public static byte[] zipBytes(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("data"));
		zip.write(data);
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}
}
