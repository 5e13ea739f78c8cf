/*
 * Writes a Bitmap as a full-quality JPEG into a fixed directory under external storage, creating
 * that directory first when it is absent, and reports success as a boolean.
 */
package com.allaria.tloos;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SDCardTools {
	// 取sd路径
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();// 获取文件目录
	}
	/*
	 * 参数img是图片的Bitmap；
	 * 参数filename是保存后的文件名称。
	 */
	public static boolean saveBitmap2file(Bitmap img, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
		File file=new File(getSDPath()+"/yysh/image/");
		if (!file.exists()){
			// mkdirs also creates missing parents; if creation fails, opening the stream below
			// throws FileNotFoundException and the method returns false.
			file.mkdirs();
		}
		stream = new FileOutputStream(getSDPath()+"/yysh/image/"+filename);
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		return false;
		}
		boolean saved;
		try {
			saved = img.compress(format,quality,stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return saved;
		}
}
