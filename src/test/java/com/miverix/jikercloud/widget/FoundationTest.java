package com.miverix.jikercloud.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.miverix.jikercloud.util.MD5Util;
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikeryun.R;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void topBarInflatesAndPullUpAtListBottomAsksForMore() {
		View bar = LayoutInflater.from(ctx).inflate(R.layout.top_bar, null);
		assertNotNull(bar.findViewById(R.id.top_left));
		assertNotNull(bar.findViewById(R.id.top_title));
		assertNotNull(bar.findViewById(R.id.top_right));

		PullToRefreshView p = new PullToRefreshView(ctx);
		p.addView(new ListView(ctx));
		p.onFinishInflate();
		final int[] asked = { 0 };
		p.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				asked[0]++;
			}
		});
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 500 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } })
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		assertEquals(1, asked[0]);
		p.setEnablePullLoadMoreDataStatus(false);
		p.onFooterRefreshComplete();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 500 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } })
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		assertEquals(1, asked[0]);
	}

	@Test
	public void netTypeMd5AndNumberRules() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		int[][] cases = { { ConnectivityManager.TYPE_WIFI, 0 }, { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA }, { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE } };
		String[] want = { "wifi", "4g", "3g", "2g" };
		for (int i = 0; i < cases.length; i++) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, cases[i][0], cases[i][1], true, NetworkInfo.State.CONNECTED));
			assertEquals(want[i], NetworkUtil.getCurrentNetType(ctx));
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", NetworkUtil.getCurrentNetType(ctx));
		assertFalse(NetworkUtil.isNetworkValidate(ctx));

		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5Str("abc"));
		assertTrue(StringUtil.isNum("13800138000"));
		assertFalse(StringUtil.isNum("1380013800a"));
		assertFalse(StringUtil.isNum(""));
	}
}
