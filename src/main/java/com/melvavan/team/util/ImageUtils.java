/*
 * Decodes photo files at reduced size, turns them upright by rotation angle and writes JPEG
 * thumbnails. It records the raw source width in orderInfo's quantity, height in status and, in
 * two methods, landscape (1) or portrait (2) in flag. The three public entry points each get an
 * angle (from EXIF, or passed in as imageWidth), decode through decodeRotatedBitmap (decodeSampled
 * plus rotateBitmap), then swap quantity and status for 90 or 270 degrees. generateThumbnails
 * writes _s1 and _s2 files under StorageUtil.imageDir, saveThumbnail writes one file to a given
 * path, and fixOrientationAndSize writes no file. Most failures are printed and swallowed rather
 * than thrown.
 */
package com.melvavan.team.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.melvavan.team.model.OrderInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("ParserError")
public class ImageUtils {
	// 解码时的最大尺寸
    static int		maxDecodeWidth			= 800;
    static int		maxDecodeHeight			= 1280;

    /**
     * Used only by saveThumbnail; generateThumbnails passes its own 50 and 100.
     */
    static int		jpegQuality				= 100;

    static int		sentinel        = 2306868;
    /**
     * The two heights are overwritten by each generateThumbnails call to follow the source's
     * aspect ratio, so they are shared state between calls.
     */
    static int		thumbSmallWidth         = 480;
    static int		thumbSmallHeight        = 640;
    static int		thumbLargeWidth         = 800;
    static int		thumbLargeHeight        = 1280;
    
    
    
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 3000×4000 source against 800×1280 gives a width ratio of 3.75, rounded to 4,
        // and a height ratio of 3.125, rounded to 3; the larger, 4, is used, so the decode is
        // about 750×1000. Because of rounding, a side up to about 1.5 times its bound still gets
        // 1.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Choose the largest ratio as inSampleSize value, so that both
            // dimensions of the final image fit within the requested
            // height and width.
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int readExifRotation(String path) {
        // Only the four plain rotations map to degrees; any other orientation, a missing tag or a
        // read error leaves 0, so callers skip rotating.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bmp, int degree) {
        Bitmap rotaBitmap = null;
        
        try {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            Matrix matrix= new Matrix();
            // Rotates about the centre with filtering on; any exception leaves the method
            // returning null.
            matrix.setRotate(degree, (float) width / 2, (float) height / 2);
            rotaBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

            // Copying the density keeps the rotated bitmap drawn at the same scale as the source.
            rotaBitmap.setDensity(bmp.getDensity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotaBitmap;
    }

	/**
	 * 解码 bitmap 并按角度旋转
	 */
	public static Bitmap decodeRotatedBitmap(String path, int rotation,
			OrderInfo orderInfo) {

		Bitmap bitmap = null;

		try {
			// decodeSampled writes the unrotated width and height into orderInfo; callers swap
			// them afterwards for 90 and 270 degrees.
			Bitmap srcButmap = decodeSampled(path, orderInfo);

			bitmap = rotateBitmap(srcButmap, rotation);

		} catch (OutOfMemoryError e) {

			// Running out of memory is swallowed and null returned, which callers treat as not
			// rotated, falling back to a plain decode or a bounds read.
			e.printStackTrace();
		} catch (Exception e) {
			// Other exceptions propagate into the callers' own catch blocks, which print them.
			throw e;
		}

		return bitmap;
	}

	/**
	 * 修复图片旋转和尺寸
	 * 
	 * @param postImageName
	 *            图片的绝对文件路径
	 * @param imageWidth
	 *            与 imageHeight 同为 0 时从文件读取旋转角度，否则作为旋转角度使用
	 */
	@SuppressLint("NewApi")
	public static void fixOrientationAndSize(String postImageName,
			int thumbnailWidth, int thumbnailHeight, int imageWidth,
			int imageHeight, OrderInfo orderInfo) {
		try {
			FileInputStream inputStream = null;
			// 未读取文件头时沿用 imageWidth 作为旋转角度
			int rotation = imageWidth;
			Bitmap srcBitmap = null;

			// The file is opened and EXIF read only when both sizes are zero, and a missing file
			// throws into the outer catch. Otherwise imageWidth stands as the angle, e.g. 90 with
			// any non-zero imageHeight.
			if (imageWidth == 0 && imageHeight == 0) { // need to read header to
														// determine image
														// orientation
				inputStream = new FileInputStream(postImageName);
				inputStream.available();
				inputStream.close();
				rotation = readExifRotation(postImageName);

			}

			if (rotation > 0) {
				Log.d("debug", "旋转：" + postImageName);
				srcBitmap = decodeRotatedBitmap(postImageName, rotation,
						orderInfo);

				// A quarter turn swaps the sides, so a 4000×3000 file at 90 degrees ends recorded
				// as 3000 wide and 4000 tall.
				if (rotation == 90 || rotation == 270) {

					int iTmp = orderInfo.getQuantity();
					orderInfo.setQuantity(orderInfo.getStatus());// 宽
					orderInfo.setStatus(iTmp);// 高
				}
			}

			// With no rotation, or a failed rotated decode, only the bounds are read to record the
			// raw size without decoding pixels.
			if (srcBitmap == null) {
				// 获取实际宽高
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(postImageName, options);
				orderInfo.setQuantity(options.outWidth);
				orderInfo.setStatus(options.outHeight);

			}

			{
				// Flag 1 marks wider than tall; a square image gets 2.
				if (orderInfo.getQuantity() > orderInfo.getStatus()) { // 横屏状态的输出
					orderInfo.setFlag(1);

				} else {
					orderInfo.setFlag(2);
				}

				if (orderInfo.getQuantity() > orderInfo.getStatus()) {

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean generateThumbnails( String srcPath, OrderInfo orderInfo )
	{
		boolean success = false;
		// e.g. startDate "a.JPG" gives "a_s1.JPG" here and "a_s2.JPG" later; the suffix goes
		// before the last extension, whatever its case.
		String thumbName = orderInfo.getStartDate();
		int thumbDot = thumbName.lastIndexOf('.');
		String thumbBase = thumbDot >= 0 ? thumbName.substring(0, thumbDot) : thumbName;
		String thumbExt = thumbDot >= 0 ? thumbName.substring(thumbDot) : "";
		String destPath = StorageUtil.imageDir + thumbBase + "_s1" + thumbExt;
		File smallFile = new File(destPath);
		// An existing small thumbnail counts as done: the method returns true without checking or
		// rewriting the large one.
		if(smallFile.exists())
		{
			success = true;
			return success;
		}
		
		// Here the angle always comes from EXIF.
		int rotation = readExifRotation(srcPath);
		
		Bitmap srcBitmap = null;
		try
		{

			if (rotation > 0) {
				Log.d("debug", "旋转：" + srcPath );
				srcBitmap = decodeRotatedBitmap(srcPath, rotation,
						orderInfo);

				if (rotation == 90 || rotation == 270) {

					int iTmp = orderInfo.getQuantity();
					orderInfo.setQuantity(orderInfo.getStatus());// 宽
					orderInfo.setStatus(iTmp);// 高
				}
			}

			if (srcBitmap == null) {

				srcBitmap = decodeSampled(srcPath, orderInfo);
			}
			
			double srcWidth = orderInfo.getQuantity();
			double srcHeight = orderInfo.getStatus();			
			
			// Widths stay fixed and heights follow the source ratio: a 3000×4000 upright source
			// gives 480×640 small and 800×1066 large, the large height truncated from 1066.67.
			thumbSmallHeight = (int)(thumbSmallWidth*(srcHeight/srcWidth));
			thumbLargeHeight = (int)((srcHeight/srcWidth)*thumbLargeWidth);
		
			
			// Small 
			Bitmap smallThumbImage = ThumbnailUtils.extractThumbnail(srcBitmap, thumbSmallWidth, thumbSmallHeight);

			File destFile = new File(destPath);

			FileOutputStream fos = new FileOutputStream(destFile, false);
			if (fos != null) {
				// The small file is written at quality 50; success is overwritten by the large
				// write below, so the return value reflects the last compress.
				success = smallThumbImage.compress(Bitmap.CompressFormat.JPEG,
						50, fos);
				fos.flush();
				fos.close();
			}

			if (!smallThumbImage.isRecycled()) {

				smallThumbImage.recycle();

				smallThumbImage = null;

			}
					    

			// Large 
			destPath = StorageUtil.imageDir + thumbBase + "_s2" + thumbExt;
			
			Bitmap largeThumbImage = ThumbnailUtils.extractThumbnail( srcBitmap, thumbLargeWidth, thumbLargeHeight);

			destFile = new File( destPath );

			fos = new FileOutputStream( destFile, false);
			if (fos != null) {
				success = largeThumbImage.compress(Bitmap.CompressFormat.JPEG,
						100, fos);
				fos.flush();
				fos.close();
			}
			
			if (!largeThumbImage.isRecycled()) {

				largeThumbImage.recycle();

				largeThumbImage = null;

			}
		    
			
			// Both thumbnails and the source are recycled once written, so none of them may be
			// used after this method.
			if (!srcBitmap.isRecycled()) {

				srcBitmap.recycle();

				srcBitmap = null;

			}

			System.gc();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}
	
	/**
	 * 修复图片旋转和尺寸后保存缩略图
	 * 
	 * @param srcPath
	 *            图片的绝对文件路径
	 * @param destPath
	 *            缩略图输出路径
	 * @param thumbnailWidth
	 *            定制的最终输出图片尺寸（宽）
	 * @param thumbnailHeight
	 *            定制的最终输出图片尺寸（高）
	 * @param imageWidth
	 *            与 imageHeight 同为 0 时从文件读取旋转角度，否则作为旋转角度使用
	 */
	@SuppressLint("NewApi")
	public static boolean saveThumbnail(String srcPath, String destPath,
			int thumbnailWidth, int thumbnailHeight, int imageWidth,
			int imageHeight, OrderInfo orderInfo) {
		boolean success = false;
		FileInputStream inputStream = null;
		// 未读取文件头时沿用 imageWidth 作为旋转角度
		int rotation = imageWidth;
		Bitmap srcBitmap = null;

		// Unlike fixOrientationAndSize, a failure opening the file is caught here and rotation
		// stays at imageWidth, which is 0.
		if (imageWidth == 0 && imageHeight == 0) { // need to read header to
													// determine image
													// orientation
			try {
				inputStream = new FileInputStream(srcPath);
				inputStream.available();
				inputStream.close();
				rotation = readExifRotation(srcPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		try {

			if (rotation > 0) {
				Log.d("debug", "旋转：" + srcPath );
				srcBitmap = decodeRotatedBitmap(srcPath, rotation,
						orderInfo);

				if (rotation == 90 || rotation == 270) {

					int iTmp = orderInfo.getQuantity();
					orderInfo.setQuantity(orderInfo.getStatus());// 宽
					orderInfo.setStatus(iTmp);// 高
				}
			}

			if (srcBitmap == null) {

				srcBitmap = decodeSampled(srcPath, orderInfo);

			}
			
			if( orderInfo.getQuantity() > orderInfo.getStatus() )
			{ // 横屏状态的输出
				orderInfo.setFlag(1);
			}
			else
			{
				// 正片 
				orderInfo.setFlag(2);
				
			}

			boolean isVerticalPhoto = false;
			// isVerticalPhoto is the exact complement of flag 1: true when width is at most
			// height.
			if (orderInfo.getQuantity() <= orderInfo.getStatus()) {
				// 正片
				isVerticalPhoto = true;

			}


			
			// Example with thumbnailWidth 400 and thumbnailHeight 600: a landscape source is cut
			// to 600 wide by 400 tall, while a portrait source, after this swap, is cut to 400
			// wide by 600 tall.
			if( isVerticalPhoto )
			{
				int temp = thumbnailHeight;
				thumbnailHeight = thumbnailWidth;
				thumbnailWidth = temp;
			}
    
			Bitmap thumbImage = ThumbnailUtils.extractThumbnail( srcBitmap,
					thumbnailHeight, thumbnailWidth);

			// If no thumbnail comes back, the source itself is written. Both names then point at
			// one bitmap, and the isRecycled check below stops a second recycle.
			if (thumbImage == null) {
				thumbImage = srcBitmap;
			}
				
			File destFile = new File(destPath);
			FileOutputStream fos = new FileOutputStream(destFile, false);
			if (fos != null) {
				 success = thumbImage.compress(Bitmap.CompressFormat.JPEG,
						 jpegQuality, fos);

				fos.flush();
				fos.close();
			}



			if (!thumbImage.isRecycled()) {

				thumbImage.recycle();

				thumbImage = null;

			}

			if (!srcBitmap.isRecycled()) {

				srcBitmap.recycle();

				srcBitmap = null;

			}

			System.gc();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * 按最大解码尺寸采样解码图片，并把原始宽高写入 orderInfo
	 */
	private static Bitmap decodeSampled(String path, OrderInfo orderInfo) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, options);
			
			// The raw size is recorded before sampling, so orderInfo describes the original file,
			// not the smaller decoded bitmap.
			orderInfo.setQuantity(options.outWidth);
			orderInfo.setStatus(options.outHeight );
			

			options.inSampleSize = calculateInSampleSize(options, maxDecodeWidth,
					maxDecodeHeight);

			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(path, options);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}
	
}
