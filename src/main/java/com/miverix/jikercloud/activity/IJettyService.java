package com.miverix.jikercloud.activity;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.miverix.jikercloud.core.PhoneInfoUtil;
import com.miverix.jikercloud.selvet.*;
import com.miverix.jikercloud.util.Constants;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikeryun.R;

/**
 * 手机网页服务（i-jetty）：在IJetty给出的端口上启动Jetty，Servlet在代码中注册
 *
 */
public class IJettyService extends Service {

	private static final String TAG = "IJettyService";

	public static final String __PORT = "com.miverix.jikercloud.port";
	public static final String __NIO = "com.miverix.jikercloud.nio";
	public static final String __START_ACTION = "com.miverix.jikercloud.start";
	public static final String __STOP_ACTION = "com.miverix.jikercloud.stop";
	/** Servlet从这个属性取得Android的Context */
	public static final String __CONTEXT = "com.miverix.jikercloud.context";

	/**
	 * 手机网页服务的Servlet，每个注册在 /类名/* 下（音乐列表除外，见pathOf）。
	 */
	static final Class<?>[] SERVLETS = {
		CheckLoginServlet.class,
		CheckNameServlet.class,
		ContactAllContentServlet.class,
		ContactContentServlet.class,
		ContactDetailbyNumber.class,
		ContactEditServlet.class,
		ContactFristResponseServlet.class,
		ContactInsertGroupServlet.class,
		ContactLeftContentServlet.class,
		ContactsPhotobyIdServlet.class,
		ContactsPhotobyNumberServlet.class,
		CreatContactGroupServlet.class,
		CreatFolderServlet.class,
		DelCallLogbyIdServlet.class,
		DeleteContactGroupServlet.class,
		DeleteFilesServlet.class,
		DeleteSingleSmsById.class,
		DelSmsbyThreadServlet.class,
		DialingSearchNumServlet.class,
		DeletePicAllServlet.class,
		DeletePicServlet.class,
		DeletePicsServlet.class,
		DeleteRingServlet.class,
		DeleteRingsServlet.class,
		DeleteVideoServlet.class,
		DownloadFilesZipServlet.class,
		DownloadAppServlet.class,
		DownloadFileServlet.class,
		EndCallServlet.class,
		HostDownloadFilesZipServlet.class,
		HostInstallAppServlet.class,
		HostListFileServlet.class,
		HostListRingServlet.class,
		HostMusicAlbumListServlet.class,
		HostMusicListServlet.class,
		HostPicFilesCameraServlet.class,
		HostPicFilesOperationServlet.class,
		HostPicFilesOthersServlet.class,
		HostPicListServlet.class,
		HostPicWallpapersServlet.class,
		HostReflashAppListServlet.class,
		HostSDFileOperationServlet.class,
		HostSearchMusicServlet.class,
		HostSearchPicsServlet.class,
		HostSearchVideoServlet.class,
		HostVideoCameraListsServlet.class,
		HostVideoOthersListsServlet.class,
		HostVideoSummaryServlet.class,
		InstallAppServlet.class,
		InstalledAppServlet.class,
		ListContactGroupServlet.class,
		ListFileServlet.class,
		ListRingServlet.class,
		ListSmsServlet.class,
		LogoutServlet.class,
		MobileIsAcceptServlet.class,
		MobilePasteBoardServlet.class,
		MobileInfoServlet.class,
		MobileRamAvailServlet.class,
		MusicAlbumListServlet.class,
		MusicListbyAlbumServlet.class,
		MusicListServlet.class,
		OpenCameraServlet.class,
		OpenFlashlightServlet.class,
		OpenWebServlet.class,
		PicAlbumCameraWallpaperSmallPicServlet.class,
		PicAlbumSmallPicServlet.class,
		PicCameraWallpaperSmallPicServlet.class,
		PicFilesCameraServlet.class,
		PicFilesOperationServlet.class,
		PicFilesOthersServlet.class,
		PicListServlet.class,
		PicWallpapersServlet.class,
		PingServlet.class,
		ReflashAppListServlet.class,
		RemoteResolutionServlet.class,
		RenameContactGroupServlet.class,
		SDFileOperationServlet.class,
		SearchSmsByContentServlet.class,
		SearchSmsByNameServlet.class,
		SearchSmsNeighborsServlet.class,
		SendSmsServlet.class,
		SearchMusicServlet.class,
		SearchPicsServlet.class,
		SearchVideoServlet.class,
		SetNetworkPicWallpaperServlet.class,
		SetPasteBoardServlet.class,
		VideoSmallPicServlet.class,
		VideosSmallPicServlet.class,
		VideoSummaryServlet.class,
		WebSorcketServlet.class,
	};

	private static Server server;
	private static boolean __isRunning = false;

	private Handler handler = new Handler();

	public static boolean isRunning() {
		return __isRunning;
	}

	/** Servlet的访问路径：音乐列表用它们代码中写明的路径 */
	static String pathOf(Class<?> servlet) {
		String name = servlet.getSimpleName();
		if ("MusicListServlet".equals(name))
			return "/sdctl/media/audio/list/*";
		if ("HostMusicListServlet".equals(name))
			return "/sdctl/media/audio/list/host/*";
		return "/" + name + "/*";
	}

	/** 电量和网络的广播：Servlet读的PhoneInfoUtil.batteryPercent、Constants.ISCHARGING和ISWIFI */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				PhoneInfoUtil.batteryPercent = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
						/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				Constants.ISCHARGING = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
			} else {
				Constants.ISWIFI = Mobile.isWiFiActive(context);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Constants.ISWIFI = Mobile.isWiFiActive(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(stateReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (server != null) {
			Toast.makeText(this, R.string.jetty_already_started, Toast.LENGTH_SHORT).show();
			return START_STICKY;
		}
		final int port = Integer.parseInt(intent.getStringExtra(__PORT));
		final boolean nio = intent.getBooleanExtra(__NIO, true);
		server = new Server();
		new Thread() {
			public void run() {
				try {
					startJetty(port, nio);
					__isRunning = true;
					done(R.string.jetty_started, __START_ACTION);
				} catch (Exception e) {
					Log.e(TAG, "Error starting jetty-->" + e);
					// The failed server is stopped and dropped, so that a later start tries again.
					try {
						server.stop();
					} catch (Exception stopError) {
					}
					server = null;
					done(R.string.jetty_not_started, null);
				}
			}
		}.start();
		// A restart after the process was killed hands this intent, and its port, back again.
		return START_REDELIVER_INTENT;
	}

	private void startJetty(int port, boolean nio) throws Exception {
		Connector connector = nio ? new SelectChannelConnector() : new SocketConnector();
		connector.setPort(port);
		server.addConnector(connector);

		ServletContextHandler root = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		root.setContextPath("/");
		root.setAttribute(__CONTEXT, this);
		for (Class<?> servlet : SERVLETS) {
			root.addServlet(servlet.getName(), pathOf(servlet));
		}
		server.setHandler(root);
		server.start();
		Log.i(TAG, "Jetty started on port " + port);
	}

	/** 在主线程提示结果，并发出IJetty监听的广播 */
	private void done(final int text, final String action) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(IJettyService.this, text, Toast.LENGTH_SHORT).show();
				if (action != null) {
					Intent intent = new Intent(action);
					intent.addCategory("default");
					sendBroadcast(intent);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(stateReceiver);
		if (server != null) {
			try {
				server.stop();
				server.join();
			} catch (Exception e) {
				Log.e(TAG, "Error stopping jetty-->" + e);
			}
			server = null;
			__isRunning = false;
			done(R.string.jetty_stopped, __STOP_ACTION);
		}
		super.onDestroy();
	}
}
