/*
 * Stand-in for the AdView ad banner SDK, which no package registry serves.
 * It shows a plain grey "AD" strip where the banner goes and fetches no ads.
 */
package com.adview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdViewLayout extends TextView {
	/**
	 * The key is ignored here, while the real SDK uses it to request ads.
	 */
	public AdViewLayout(Context context, String key) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFDDDDDD);
		setTextColor(0xFF333333);
	}
}
