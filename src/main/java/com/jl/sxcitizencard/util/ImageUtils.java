/*
 * Turns an image file into a downsampled Bitmap and then into a Base64 JPEG string. bitmapToString
 * calls getSmallBitmap, which decodes the file twice: first for its dimensions only, then at a
 * sample size that calculateInSampleSize picks for a 480 wide by 800 high target.
 */
package com.jl.sxcitizencard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

 
    /**
     * 根据路径获得图片并压缩，返回bitmap用于显示
     */
    public static Bitmap getSmallBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  
        // With inJustDecodeBounds set, this returns no bitmap but fills outWidth and outHeight,
        // which calculateInSampleSize reads.
        BitmapFactory.decodeFile(imagePath, options);  
               
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480,800);
               
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;  
        return BitmapFactory.decodeFile(imagePath, options); 
    }
 
    
    /**
     * 计算压缩的比例  
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        final int height = options.outHeight;  
        final int width = options.outWidth;  
        int inSampleSize = 1;  
               
        if (height > reqHeight || width > reqWidth) {  
                   
            final int heightRatio = Math.round((float) height/ (float) reqHeight);  
            final int widthRatio = Math.round((float) width / (float) reqWidth);  
               
            // The smaller rounded ratio wins. 1920 by 2560 against 480 by 800 gives min(4, 3) = 3,
            // while 1000 by 300 gives min(2, 0) = 0, which the decoder treats as 1.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
        }  
        return inSampleSize;  
    }
    
    /**
	 * 压缩图片，转换成字符串
	 */
	public static String bitmapToString(String filePath) {
		Bitmap bm = getSmallBitmap(filePath);
		if (bm == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] b = baos.toByteArray();
		Log.e("WWW","压缩后的大小="+b.length);
		// Base64.DEFAULT wraps lines, so the string contains line breaks. An undecodable file
		// yields the empty string instead.
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
}
