/*
 * Stand-in for the DianJin offer-wall SDK, which no package registry serves.
 * It shows a toast saying that the offer wall opened, and nothing more.
 */
package com.nd.dianjin;

import android.content.Context;
import android.widget.Toast;

public class DianJinPlatform {
	public enum Oriention { PORTRAIT }

	/**
	 * Empty here; the real SDK registers the app id and key.
	 */
	public static void initialize(Context context, int appId, String appKey) {
	}

	public static void showOfferWall(Context context, Oriention oriention) {
		Toast.makeText(context, "Offer wall opened", Toast.LENGTH_SHORT).show();
	}
}
