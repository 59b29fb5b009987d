/*
 * Shared codes and broadcast actions: MEDIA_PLAY and MEDIA_PAUSE travel in the MSG extra of
 * BROAD_ACTION_MEDIAPLAY, and BROAD_ACTION_UPDATETIME carries playback progress.
 */
package com.garrania.qiongrenvsfuren.util;

public class AppConstant {
	public static final int MEDIA_PLAY = 1;
	public static final int MEDIA_PAUSE = 2;
	public static final String BROAD_ACTION_MEDIAPLAY = "meidaplayer.play";				//播放状态
	public static final String BROAD_ACTION_UPDATETIME = "updatetime";					//更新时间
	
	public static final String BROAD_ACTION_MEDIASTART = "start";						//开始播放
	public static final String BROAD_ACTION_MEDIAPAUSE = "pause";						//暂停播放
}
