/*
 * Network helpers over HttpURLConnection: download reads a URL's whole response as text,
 * getInputStreamFromUrl returns the raw response stream, and downFile saves a URL to a file
 * through FileUtils unless that file already exists.
 */
package com.garrania.qiongrenvsfuren.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownload {
	/**
	 * 调用http网络返回接口数据
	 * @param urlString
	 * @return
	 */
	public String download(String urlString) {
		StringBuffer readStr = new StringBuffer();
		BufferedReader bufferedReader = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
			String tempStr = "";
			// readLine drops line breaks, so the lines are joined with no separator.
			while ((tempStr = bufferedReader.readLine()) != null) {
			    readStr.append(tempStr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any failure the partial text is discarded, so callers get either the whole body
			// or nothing.
			readStr.setLength(0);
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception ex) {}
		}
		return readStr.toString();
	}
	
	/**
	 * The caller owns the returned stream and has to close it.
	 */
	public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException{
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}
	
	/**
	 * 下载文件
	 * @param url
	 * @param path
	 * @param savefilename
	 * @return
	 */
	public int downFile(String url, String path,String savefilename){
		InputStream inputStream = null;
		try{
			FileUtils fileUtils = new FileUtils();
			if(fileUtils.isFileExist(path + savefilename)){
				return 1;
			}else{
				inputStream = getInputStreamFromUrl(url);
				File resultFile = fileUtils.write2SDFromInput(path, savefilename, inputStream);
				if(resultFile == null){
					return -1;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			return -1;
		}finally{
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
