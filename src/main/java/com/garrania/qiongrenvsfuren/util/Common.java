/*
 * Static helpers shared across the app: HTTP text fetch, network check, time and relative-date
 * formatting, an exit dialog that stops MediaPlayerService, and an offer-wall launcher. SeekBarVal
 * and playChapter are global mutable state read and written by other classes; MediaPlayerService
 * sets SeekBarVal to the current track's duration in milliseconds.
 */
package com.garrania.qiongrenvsfuren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.dianjin.DianJinPlatform;
import com.garrania.qiongrenvsfuren.model.Chapter;
import com.garrania.qiongrenvsfuren.service.MediaPlayerService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {
	public static int SeekBarVal = 0;		//播放的长度
	public static Chapter playChapter;		//播放的章节
	
	/**
	 * 调用HTTP网络,返回接口数据
	 * @param url
	 * @return
	 */
	public static String downloadXML(String url){
		// Any failure yields the initial value rather than an exception, matching download, which
		// also discards its text on error.
		String str = "";
		try{
			HttpDownload httpDownload = new HttpDownload();
			str = httpDownload.download(url);
		}catch(Exception e){ 
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 判断是否存在网络
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so both checks are
			// needed; any exception also reports false.
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 格式化播放时间
	 * @param totalSeconds
	 * @return
	 */
	public static String getTimeFormat(int totalSeconds) {
		// Each part is padded to two digits, e.g. 125 seconds gives 2 and 5, shown as "02:05";
		// minutes are not capped, so 6000 seconds gives "100:00".
		int minutes = totalSeconds/60;
		int seconds = totalSeconds%60;
		String minuteText ="";
		String secondText ="";
		if(minutes<10)
			minuteText = "0" + minutes;
		else 
			minuteText = "" + minutes;
		if(seconds<10)
			secondText = "0" + seconds;
		else 
			secondText = "" + seconds;
		return minuteText + ":" + secondText;
	}
	
	/**
	 * 换出推荐应用
	 * @param context
	 */
	public static void loadRecommendApp(Context context) {
		// Initializes the platform with id 0 and the given key string on every call, then opens
		// its offer wall in portrait.
		DianJinPlatform.initialize(context, 0,
				"YOUR_APP_KEY");
		DianJinPlatform.showOfferWall(context,
				DianJinPlatform.Oriention.PORTRAIT);
	}
	
	/**
	 * 退出
	 * @param context
	 */
	public static void ConfirmExit(final Context context) {  
        AlertDialog.Builder ad = new AlertDialog.Builder(context);  
        ad.setTitle("退出");  
        ad.setMessage("是否退出软件?");  
        ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int i) {  
            	//停止服务
            	Intent intent = new Intent(context, MediaPlayerService.class);
        		// Stops the playback service before System.exit ends the whole process.
        		context.stopService(intent);
        		//退出程序
                System.exit(0);  
            }  
        });  
        ad.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int i) {
                      
            }  
        });  
        ad.show();// 显示对话框  
    }
	
	/**
	 * 格式化日期显示
	 * @param now
	 * @param fromDate
	 * @return
	 */
	public static String getDateDiff(Date now, Date fromDate){
		try{
			long diff = now.getTime() - fromDate.getTime();
			
			// The largest non-zero unit wins, each count truncated. For example, a 90-minute gap
			// gives day 0 and hour 1, so the result is "1小时前" (1 hour ago); a fromDate after now
			// gives negative counts.
			long day = diff/(24*60*60*1000);
			long hour = diff/(60*60*1000);
			long min = diff/(60*1000);
			long s = diff/1000;
			
			if(day != 0){
				return day  + "天前";
			}else if(hour != 0){
				return hour + "小时前";
			}else if(min != 0){
				return min + "分钟前";
			}else{
				return s + "秒前";
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Any exception falls back to the absolute yyyy-MM-dd HH:mm form of fromDate.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String result = simpleDateFormat.format(fromDate);
			return result;
		}
	}
}
