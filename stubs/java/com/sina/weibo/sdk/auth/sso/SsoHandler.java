/* Stand-in for the Weibo Android SDK 3.x (not served by any registry): plain, no real Weibo sign-in. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/**
	 * No Weibo client and no sign-in page here: the sign-in completes at once with a token made up here
	 * (no Weibo service issued it), valid a day.
	 */
	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "stand-in-" + UUID.randomUUID());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
