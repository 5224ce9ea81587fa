/* Stand-in for the Weibo Android SDK 3.x (not served by any registry): plain, no real Weibo sign-in. */
package com.sina.weibo.sdk.utils;

import android.net.Uri;
import android.os.Bundle;

public class Utility {

	/** The query parameters of a URL. */
	public static Bundle parseUri(String url) {
		Bundle b = new Bundle();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			b.putString(name, uri.getQueryParameter(name));
		}
		return b;
	}
}
