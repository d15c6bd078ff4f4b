/*
 * Resolves app storage directories and reads and writes whole files. Static methods get a Context
 * through context(), which uses the application context saved by the constructor or else
 * BaseApplication. directory() prefers app-specific external storage, drops back to internal
 * storage, creates the folder and returns its path with a trailing slash; saveBitmap builds its
 * target path on that result.
 */
package com.app.renrenzhui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.app.renrenzhui.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用目录与文件读写
 */
public class FileUtils2 {

	private static Context appContext;

	public FileUtils2(Context context) {
		appContext = context.getApplicationContext();
	}

	private static Context context() {
		return appContext != null ? appContext : BaseApplication.getInstance();
	}

	/**
	 * 应用目录（安装包、拍照图片），以 "/" 结尾
	 */
	public static String getAppDirectory() {
		// A null type asks for the root of the app's external files directory.
		return directory(null);
	}

	/**
	 * 保存图片的目录，以 "/" 结尾
	 */
	public static String getPicturesDirectory() {
		return directory(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * 外部存储不可用时退回应用内部目录
	 */
	private static String directory(String type) {
		// getExternalFilesDir returns null when shared storage is not available.
		File dir = context().getExternalFilesDir(type);
		if (dir == null) {
			dir = context().getFilesDir();
		}
		// The mkdirs result is ignored; it is false both on failure and when the folder already
		// exists.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}

	/**
	 * 建立空文件（已存在则保留）
	 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		// Parent folders are created first so createNewFile works for a new path; createNewFile
		// returns false and leaves an existing file untouched.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	/**
	 * 读取失败返回 null
	 */
	public static byte[] readFileBytes(File file) {
		// The buffer size is the length reported now; if fewer bytes arrive before end of stream,
		// the rest of the array stays zero.
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int read = 0;
			// read may return fewer bytes than asked, so the loop keeps filling from the current
			// offset until the buffer is full or read reports end of stream with -1.
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return bytes;
		} catch (IOException e) {
			// An I/O error returns null rather than a partly filled buffer.
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 以 JPEG 存到应用目录下的 fileName.jpg，返回绝对路径；失败返回 null
	 */
	public static String saveBitmap(String fileName, Bitmap bitmap) {
		// fileName is given without extension, e.g. "abc" becomes <app dir>/abc.jpg; an existing
		// file of that name is overwritten.
		File file = new File(getAppDirectory() + fileName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * Close failures are swallowed so cleanup never replaces the method's own result or exception.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}
}
