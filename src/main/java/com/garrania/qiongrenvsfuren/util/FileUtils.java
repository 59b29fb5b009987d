/*
 * Writes streams into files on external storage and checks whether a file exists there. All paths
 * are relative to the storage root read once in the constructor.
 */
package com.garrania.qiongrenvsfuren.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private String SDPATH;

	public FileUtils() {
		// The trailing slash lets callers pass bare relative names.
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 判断SD卡上的文件是否存在
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 * @return 写入的文件，失败时为null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		// path and fileName are joined with nothing between them, so a directory path must end in
		// a slash.
		File file = new File(SDPATH + path + fileName);
		OutputStream output = null;
		try {
			// Missing parent directories are created first. Any failure from here on deletes the
			// partial file and returns null.
			file.getParentFile().mkdirs();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int length;
			// Only length bytes are written each round, since the last read can fill the 4 KB
			// buffer only partly.
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {}
		}
		return file;
	}
}
