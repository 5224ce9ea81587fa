package com.miverix.jikercloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvenix.jkcomponent.JKCmptManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.Camera.CameraService;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.GetContactsGroup;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.core.websorcket.WebSocketServers;
import com.miverix.jikercloud.core.zxing.CaptureActivity;
import com.miverix.jikercloud.entity.AppJson;
import com.miverix.jikercloud.helper.UpgradeAppHelper;
import com.miverix.jikercloud.helper.UpgradeCloudHelper;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.service.NetworkStateService;
import com.miverix.jikercloud.service.RestoreService;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.TextUtils;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikercloud.widget.MyLinearLayout;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quavetia.util.Globel;
import com.webkey.BinIO;
import com.webkey.Ipc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.eclipse.jetty.util.IO;
import org.eclipse.jetty.util.log.Log;
import org.java_websocket.drafts.Draft_10;
import org.mortbay.ijetty.log.AndroidLog;

public class IJetty extends BaseActivity {
	public static final String __NIO = "com.miverix.jikercloud.nio";
	public static final boolean __NIO_DEFAULT = true;

	public static final String __SSL = "com.miverix.jikercloud.ssl";
	public static final boolean __SSL_DEFAULT = false;

	public static final String __PORT = "com.miverix.jikercloud.port";
	public static final String __PORT_DEFAULT = "9999";

	public static final String __TMP_DIR = "tmp";
	public static final String __ETC_DIR = "etc";
	public static final String __WEBAPP_DIR = "webapps";
	public static final String __WORK_DIR = "work";
	public static final String __CONTEXTS_DIR = "contexts";

	public static final String __START_ACTION = "com.miverix.jikercloud.start";
	public static final String __STOP_ACTION = "com.miverix.jikercloud.stop";

	public static final File __JETTY_DIR = new File(Environment
			.getExternalStorageDirectory(), "jetty");
	private static final String TAG = "IJetty";
	public static final int __SETUP_PROGRESS_DIALOG = 0;

	public static final String __CONSOLE_PWD = "com.miverix.jikercloud.console";
	public static final String __CONSOLE_PWD_DEFAULT = "admin";
	public static final int __SETUP_NOTDONE = 0;
	public static final int __SETUP_RUNNING = 1;
	public static final int __SETUP_DONE = 2;
	private int deviceRowHeight;
	private int width;
	private ImageView iv_netIcon;
	private TextView tv_netName;
	/**
	 * 返回键按下次数，用于按两次退出
	 */
	private int mBackKeyPressedTimes = 0;
	public static WebSocketServers ws;
	/**
	 * 当前视图对象
	 */
	private Context context = this;
	private long total_data = TrafficStats.getTotalRxBytes();
	private final int count = 3;
	private LinearLayout home_route_ll;// 远程路由（动画View）
	private LinearLayout home_storage_ll;// 存储中心（动画View）
	private ImageView home_route_iv;// 远程路由（图片View）
	private ImageView home_storage_iv;// 存储中心（图片View）
	private ImageView topbar_iv_left;//侧拉菜单按钮
	private ImageView topbar_iv_right;//个人中心按钮
	private TextView topbar_tv_title;//Activity标题
	private ImageView home_backup_iv;// 数据备份（图片View）
	private ImageView home_find_iv;// 发现（图片View）
	private LinearLayout home_backup_ll; //数据备份（动画View）
	private LinearLayout home_find_ll;// 发现（动画View）
	private LinearLayout main_storage_ll_native;// 本地存储二级
	private LinearLayout main_storage_ll_online;// 在线存储二级

	private LinearLayout main_backup_2_computer_ll;// 备份到电脑二级
	private LinearLayout main_backup_online_ll;// 在线备份二级
	private LinearLayout main_recovery_data_ll;// 数据恢复二级
	private LinearLayout main_manager_backup_ll;// 管理备份二级

	private LinearLayout main_find_buy_ll;// 先购后付二级
	private LinearLayout main_find_music_ll;// 音乐二级
	private LinearLayout main_find_film_ll;// 影视二级
	private LinearLayout main_find_soft_ll;// 应用二级
	private LinearLayout main_find_unstall_ll;// 卸载应用二级
	private LinearLayout main_find_about_ll;// 关于二级
	private LinearLayout left_slide_cloudroute_setting;// 云路由设置二级
	private LinearLayout left_slide_app_setting;// 应用设置二级
	private LinearLayout left_slide_about;// 关于二级
	private LinearLayout left_slide_feedback;// 问题反馈二级
	private LinearLayout left_slide_upgrade;// 版本升级二级
	private LinearLayout left_slide_add_cloudassist;// 添加云助手二级
	private LinearLayout ll_upload; //我的上传
	private MyLinearLayout main_storage;// 存储中心（管理View）
	private MyLinearLayout main_backup;// 数据备份（管理View）
	private MyLinearLayout main_find;// "发现"View
	private View left_slide_menu;// slide_view(侧拉View)
	private SlidingMenu menu;// 侧拉视图menu
	private Button btn_taiji_left; // 远程路由按钮（太极）
	private Button btn_taiji_right; // 扫码按钮（太极）
	private Button btn_search; // 搜索按钮
	public static TextView tv_selectDevice; // 选择设备
	public static LinearLayout ll_selectDevice; // 选择设备
	private LinearLayout ll_deviceList; // device列表
	private static ArrayAdapter<String> deviceListAdapter;
	private PopupWindow pop_deiveceList;
	private LoadingDialog loadingDialog;
	private SharedPreferences settingPreferences;

	private Thread progressThread;
	public static boolean linked = false;
	public static boolean waitProgress = false;

	// Jetty启动/停止广播
	private BroadcastReceiver bcastReceiver;
	// 每3秒刷新一次网速
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = getNetSpeed();
			mHandler.sendMessage(msg);
			mHandler.postDelayed(mRunnable, 3000);

		}
	};
	private TextView tv_netSpeed;

	// 定义handler用于界面的更新
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == 1) {
				if (message.arg1 % 1024 == 0) {
					tv_netSpeed.setText(message.arg1 / 1024 + "KB/S");
				} else {
					tv_netSpeed.setText(Math.round(
							message.arg1 / 1024.0 * 100.0) / 100f
							+ "KB/S");
				}
			}

			if (message.what == 250) {
				loadingDialog.dismiss();
				addListAndAnim();
			}
			if (message.what == 260) {
				int i = message.arg1;
				String state = (String) message.obj;
				ll_deviceList.setLayoutParams(new LinearLayout.LayoutParams(
						-1, i));
				if (state.equals("D")) {
					if (i == listHeigh) {
						isAnim = false;
						isShowDeviceList = true;
					}
				} else if (state.equals("X")) {
					if (i == 0) {
						isAnim = false;
						isShowDeviceList = false;
						ll_deviceList.removeAllViews();
						views.clear();
						if (!isShowDeviceList) {
							menu.toggle();
						}
					}
				}
			} else if (message.what == 320) {
				Intent intent = new Intent();

				switch (message.arg1) {
				case 300:
					if (WifiUtils.deviceBean.getImsi().equals("0") || "".equals(WifiUtils.deviceBean.getImsi())) {
						btn_taiji_left.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bg_btn_taiji_left_conn));
						intent.setClass(IJetty.this, CloudRoutingActivity.class);
						startActivity(intent);
					} else {
						guideCloudRouting();
					}
					break;
				case 400:
					// use for show update dialog
					if (shengjiyemiantiaozhuan==1) {
						btn_taiji_left.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bg_btn_taiji_left_conn));
						intent.setClass(IJetty.this, CloudRoutingActivity.class);
					}else if (shengjiyemiantiaozhuan==2) {
						intent.setClass(IJetty.this, BackUpActivity.class);
					}else if (shengjiyemiantiaozhuan==3) {
						intent.putExtra("type", 1);
						intent.setClass(IJetty.this, BackUpPrepareActivity.class);
					}else if (shengjiyemiantiaozhuan==4) {
						intent.setClass(IJetty.this, RestoreActivity.class);
					}else if (shengjiyemiantiaozhuan==5) {
						intent.setClass(IJetty.this, RestorePrePareActivity.class);
					}else if (shengjiyemiantiaozhuan==6) {
						intent.putExtra("tag", 1);
						intent.setClass(IJetty.this, StorageActivity.class);
					}else if (shengjiyemiantiaozhuan==7) {
						intent.setClass(IJetty.this, CloudSettingActivity.class);
					}else if (shengjiyemiantiaozhuan==8) {
						intent.setClass(context, BackupManageActivity.class);
						
					}
					startActivity(intent);
					break;
				case 200:
					intent.setClass(IJetty.this, CloudRouteOffline.class);
					startActivity(intent);
					break;
				case 100:

					if (WifiUtils.deviceBean.getImsi().equals("0") || "".equals(WifiUtils.deviceBean.getImsi())) {
						btn_taiji_left.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bg_btn_taiji_left_conn));
						intent.setClass(IJetty.this, CloudRoutingActivity.class);
						startActivity(intent);
					} else {
						guideCloudRouting();
					}
					
					break;
				case 500:
					if (UpgradeCloudHelper.devUpgradeStatus.get(WifiUtils
							.getDevicekey()) != null) {
						int isSholdeUpgrade = UpgradeCloudHelper.devUpgradeStatus
								.get(WifiUtils.getDevicekey());
						switch (isSholdeUpgrade) {
						case 0:
							startActivity((Intent) message.obj);
							break;
						case 1:
							UpgradeCloudHelper.showCustomDialog(IJetty.this, WifiUtils.canConnect);
							break;
						default:
							break;
						}
					} else {
						UpgradeCloudHelper.chkCloudVersion(IJetty.this,mHandler);
					}
					
					break;
				}
				loadingDialog.dismiss();
			} else if (message.what == 330) {

				btn_taiji_left.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_taiji_left));
				Intent intent = new Intent(IJetty.this,
						CloudrouteBindAndBuyActivity.class);
				startActivity(intent);
				loadingDialog.dismiss();
			} else if (message.what == 340) {
				btn_taiji_left.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_taiji_left));
				Intent intent = new Intent(IJetty.this,
						CloudRouteOffline.class);
				startActivity(intent);
			}
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			JikerCloudApplication.whitchDevice = position;

			String deviceName = WifiUtils.jikerDevsBeans.get(
					JikerCloudApplication.whitchDevice).getWifiname();
			tv_selectDevice.setText(deviceName);
			pop_deiveceList.dismiss();
			pop_deiveceList = null;
		}
	};
	// 网络变化时延迟刷新网络状态
	BroadcastReceiver netChgReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			com.miverix.jikercloud.util.Log.v(TAG, "receive wifi change broadcast");
			com.miverix.jikercloud.util.Log.v(TAG, "intent.getAction:"+intent.getAction());
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Handler wifiHandler = new Handler();
				wifiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateNetFlow();
					}
				}, 2000);
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void loadViewLayout() {
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		com.miverix.jikercloud.util.Log.e(TAG, "width===> " + width + "    height===> " + height);
		if (width<=480&&height<=800) {
			setContentView(R.layout.activity_main_small);
		}else {
			setContentView(R.layout.activity_main);
		}
		
	}

	@Override
	protected void findViewById() {
		topbar_iv_left=(ImageView) findViewById(R.id.topbar_iv_left);
		topbar_iv_right=(ImageView) findViewById(R.id.topbar_iv_right);
		topbar_tv_title=(TextView) findViewById(R.id.topbar_tv_title);
		home_route_ll = (LinearLayout) findViewById(R.id.home_route_ll);
		home_route_iv = (ImageView) findViewById(R.id.home_route_iv);
		home_storage_ll = (LinearLayout) findViewById(R.id.home_storage_ll);
		home_storage_iv=(ImageView) findViewById(R.id.home_storage_iv);
		home_backup_ll = (LinearLayout) findViewById(R.id.home_backup_ll);
		home_backup_iv = (ImageView) findViewById(R.id.home_backup_iv);
		home_find_ll = (LinearLayout) findViewById(R.id.home_find_ll);
		home_find_iv = (ImageView) findViewById(R.id.home_find_iv);

		main_storage_ll_native = (LinearLayout) findViewById(R.id.main_storage_ll_native);
		main_storage_ll_online = (LinearLayout) findViewById(R.id.main_storage_ll_online);

		main_backup_2_computer_ll = (LinearLayout) findViewById(R.id.main_backup_2_computer_ll);
		main_backup_online_ll = (LinearLayout) findViewById(R.id.main_backup_online_ll);
		main_recovery_data_ll = (LinearLayout) findViewById(R.id.main_recovery_data_ll);
		main_manager_backup_ll = (LinearLayout) findViewById(R.id.main_manager_backup_ll);

		main_find_buy_ll = (LinearLayout) findViewById(R.id.main_find_buy_ll);
		main_find_music_ll = (LinearLayout) findViewById(R.id.main_find_music_ll);
		main_find_film_ll = (LinearLayout) findViewById(R.id.main_find_film_ll);
		main_find_soft_ll = (LinearLayout) findViewById(R.id.main_find_soft_ll);
		main_find_unstall_ll = (LinearLayout) findViewById(R.id.main_find_unstall_ll);
		main_find_about_ll = (LinearLayout) findViewById(R.id.main_find_about_ll);

		main_storage = (MyLinearLayout) findViewById(R.id.main_storage);
		main_backup = (MyLinearLayout) findViewById(R.id.main_backup);
		main_find = (MyLinearLayout) findViewById(R.id.main_find);

		btn_taiji_left = (Button) findViewById(R.id.btn_taiji_left);
		btn_taiji_right = (Button) findViewById(R.id.btn_taiji_right);
		btn_search = (Button) findViewById(R.id.btn_search);

		iv_netIcon = (ImageView) findViewById(R.id.wifiimage);
		tv_netName = (TextView) findViewById(R.id.wifiname);
		tv_netSpeed = (TextView) findViewById(R.id.connspeed);

	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		topbar_iv_right.setOnClickListener(this);
		
		home_route_ll.setOnClickListener(this);
		home_storage_ll.setOnClickListener(this);
		home_backup_ll.setOnClickListener(this);
		home_find_ll.setOnClickListener(this);

		main_storage_ll_native.setOnClickListener(this);
		main_storage_ll_online.setOnClickListener(this);
		main_backup_2_computer_ll.setOnClickListener(this);
		main_backup_online_ll.setOnClickListener(this);
		main_recovery_data_ll.setOnClickListener(this);
		main_manager_backup_ll.setOnClickListener(this);
		main_find_buy_ll.setOnClickListener(this);
		main_find_music_ll.setOnClickListener(this);
		main_find_film_ll.setOnClickListener(this);
		main_find_soft_ll.setOnClickListener(this);
		main_find_unstall_ll.setOnClickListener(this);
		main_find_about_ll.setOnClickListener(this);

		btn_taiji_left.setOnClickListener(this);
		btn_taiji_right.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		UpgradeAppHelper.chkAppVersion(IJetty.this);
		deviceRowHeight=TextUtils.dip2px(context, 50);
		main_storage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				home_backup_iv.setImageResource(R.drawable.home_backup_icon_normal);
				home_route_iv.setImageResource(R.drawable.home_route_icon_normal);
				home_storage_iv.setImageResource(R.drawable.home_storage_icon_normal);
				home_find_iv.setImageResource(R.drawable.home_find_icon_normal);
				main_storage.setVisibility(View.GONE);
				main_backup.setVisibility(View.GONE);
				main_find.setVisibility(View.GONE);
				return false;
			}
		});
		main_backup.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				home_backup_iv.setImageResource(R.drawable.home_backup_icon_normal);
				home_route_iv.setImageResource(R.drawable.home_route_icon_normal);
				home_storage_iv.setImageResource(R.drawable.home_storage_icon_normal);
				home_find_iv.setImageResource(R.drawable.home_find_icon_normal);
				main_storage.setVisibility(View.GONE);
				main_backup.setVisibility(View.GONE);
				main_find.setVisibility(View.GONE);
				return false;
			}
		});
		main_find.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				home_backup_iv.setImageResource(R.drawable.home_backup_icon_normal);
				home_route_iv.setImageResource(R.drawable.home_route_icon_normal);
				home_storage_iv.setImageResource(R.drawable.home_storage_icon_normal);
				home_find_iv.setImageResource(R.drawable.home_find_icon_normal);
				main_storage.setVisibility(View.GONE);
				main_backup.setVisibility(View.GONE);
				main_find.setVisibility(View.GONE);
				return false;
			}
		});
		topbar_tv_title.setText("机客云助手");
		setupJetty();

		// 获取屏幕宽度，为侧滑菜单设置滑动的距离
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		left_slide_menu = getLayoutInflater().inflate(
				R.layout.left_slide_menu, null);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);

		menu = new SlidingMenu(context);
		menu.setMenu(left_slide_menu);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 设置全屏均可滑出侧拉视图
		menu.setMode(SlidingMenu.LEFT);// 设置滑动效果和方向，此设置为左滑
		menu.setBehindOffset(width * 1 / 7);
		menu.setFadeDegree(0.35f);
		// 绑定到Activity
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		/**
		 * 调用SlideMenuView()方法 定位到侧拉view中各二级视图的对应View
		 * 初始化侧拉view中二级视图点击事件监听（主要是跳转到对应的二级Activity界面）
		 */
		SlideMenuView();

		deviceListAdapter = new ArrayAdapter<String>(this,
				R.layout.item_lvforpop);
		IntentFilter filter = new IntentFilter();
		filter.addAction(__START_ACTION);
		filter.addAction(__STOP_ACTION);
		filter.addCategory("default");
		bcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (__START_ACTION.equalsIgnoreCase(intent.getAction())) {
					ToastUtils.show(context, getString(R.string.jetty_started));
				} else if (__STOP_ACTION.equalsIgnoreCase(intent.getAction())) {
					ToastUtils.show(context, getString(R.string.jetty_stopped));
				}
			}
		};
		registerReceiver(bcastReceiver, filter);

		Intent guestIntent = new Intent(this, IJettyService.class);
		guestIntent.putExtra(__PORT, __PORT_DEFAULT);
		guestIntent.putExtra(__NIO, __NIO_DEFAULT);
		guestIntent.putExtra(__SSL, __SSL_DEFAULT);
		guestIntent.putExtra(__CONSOLE_PWD, __CONSOLE_PWD_DEFAULT);
		startService(guestIntent);

		mainActivity = this;
		Globel.mainActivity = this;
		// 打开webSocket
		InetSocketAddress address = new InetSocketAddress(
				Mobile.getWifiAddress(context), 9159);
		ws = new WebSocketServers(address, new Draft_10(), context);
		ws.start();
		FirstActivity.wl = ws;
		// 更新
		BinIO binIO = new BinIO(context);
		ipc = new Ipc(context);

		UpgradeThread upgradeThread = new UpgradeThread(binIO);
		upgradeThread.start();
		umsAgentForCreate();

		updateNetFlow();
		
		IntentFilter netChgFilter = new IntentFilter();
		netChgFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netChgFilter.setPriority(1000);
		this.registerReceiver(this.netChgReceiver, netChgFilter);
		
		try {
			// 获取所有通讯录联系人信息
			GetContactsGroup.groupList = GetContactsGroup.getAllGroupInfo(context);

		} catch (Exception e) {
			com.miverix.jikercloud.util.Log.e(TAG, "获取联系人失败");
		}
	}

	private String intentAct = "";

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
			home_backup_iv.setImageResource(R.drawable.home_backup_icon_normal);
			home_route_iv.setImageResource(R.drawable.home_route_icon_normal);
			home_storage_iv.setImageResource(R.drawable.home_storage_icon_normal);
			home_find_iv.setImageResource(R.drawable.home_find_icon_normal);
			main_storage.setVisibility(View.GONE);
			main_backup.setVisibility(View.GONE);
			main_find.setVisibility(View.GONE);
		switch (v.getId()) {

		case R.id.btn_search:
			intent.setClass(context, SearchResourceActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_taiji_right:
			if(!NetworkStateService.networkflag) {
				ToastUtils.show(this, "无网络连接，请连接网络后重试");
				return;
			}

			Intent intentToScanCode = new Intent();
			intentToScanCode.setClass(context, CameraService.class);
			stopService(intentToScanCode);
			intentToScanCode.setClass(context, CaptureActivity.class);
			startActivity(intentToScanCode);
			break;
		case R.id.btn_taiji_left:
			shengjiyemiantiaozhuan=1;
			loginCloud();
			break;
		case R.id.topbar_iv_right:
			//跳转到个人中心
			com.miverix.jikercloud.util.Log.v(TAG, "click personalcenter");
			Intent personalcenterIntent = new Intent(this,
					PersonalCenterActivity.class);
			startActivity(personalcenterIntent);
			break;
		case R.id.home_route_ll:

			com.miverix.jikercloud.util.Log.v(TAG, "click cloudrouting");
			intentAct = "cloudrouting";
			home_route_iv.setImageResource(R.drawable.home_route_icon_pressed);
			shengjiyemiantiaozhuan=1;
			loginCloud();
			break;

		case R.id.home_storage_ll:
			home_storage_iv.setImageResource(R.drawable.home_storage_icon_pressed);
			main_storage.setVisibility(View.VISIBLE);
			break;

		case R.id.home_backup_ll:
			home_backup_iv.setImageResource(R.drawable.home_backup_icon_pressed);
			main_backup.setVisibility(View.VISIBLE);
			break;

		case R.id.home_find_ll:
			home_find_iv.setImageResource(R.drawable.home_find_icon_pressed);
			main_find.setVisibility(View.VISIBLE);
			break;

		case R.id.ll_selectDevice:

			// repeat click anim is dangerous
			if (!isShowDeviceList) {
				loadingDialog.show();
				if (WifiUtils.isCanUseNet()) {
					CloudRouteUtils.getDeviceList(context, mHandler);
				} else {
					CloudRouteUtils.isCloudRouteForNoDevice(context, mHandler);
				}

			} else {
				addListAndAnim();
			}

			break;
		case R.id.ll_upload:

			intent.setClass(context, UploadActivity.class);
			startActivity(intent);
			break;
		case R.id.cloudroutesetting:
			shengjiyemiantiaozhuan=7;
			com.miverix.jikercloud.util.Log.v(TAG, "click cloudroutesetting");
			loginCloud(shengjiyemiantiaozhuan);
			
			
			break;
		case R.id.appsetting:
			com.miverix.jikercloud.util.Log.v(TAG, "click appsetting");
			intent.setClass(context, AppSettingActivity.class);
			startActivity(intent);
			break;

		case R.id.about:
			com.miverix.jikercloud.util.Log.v(TAG, "click about");
			intent.setClass(context, AboutAvtivity.class);
			startActivity(intent);
			break;
		case R.id.feedback:
			com.miverix.jikercloud.util.Log.v(TAG, "click feedback");
			//跳转到反馈界面
			JKCmptManager.getInstance(IJetty.this).showFeedbackView(this);

			break;
		case R.id.upgrade:
			intent.setClass(context, UpgradeActivity.class);
			startActivity(intent);
			break;
		case R.id.addcloudassist:
			com.miverix.jikercloud.util.Log.v(TAG, "click addcloudassist");
			intent.setClass(context, AddCloudAssistActivity.class);
			startActivity(intent);
			break;

		case R.id.main_backup_2_computer_ll:

			intent.setClass(context, BackupPcActivity.class);
			startActivity(intent);
			break;

		case R.id.main_backup_online_ll:
			//判断备份服务是否跑起来了
			boolean backupRunning = isServiceWork(context, "com.miverix.jikercloud.service.BackUpService");
			if(backupRunning) {//备份服务跑起来了
				shengjiyemiantiaozhuan=2;
			} else
				shengjiyemiantiaozhuan=3;
			
			loginCloud(shengjiyemiantiaozhuan);
			
			break;
		case R.id.main_recovery_data_ll:
			//判断恢复服务是否跑起来了
			if(null != RestoreService.pool) {//恢复服务跑起来了
				shengjiyemiantiaozhuan=4;
			} else
				shengjiyemiantiaozhuan=5;
			
			loginCloud(shengjiyemiantiaozhuan);
			break;
		case R.id.main_manager_backup_ll:
			shengjiyemiantiaozhuan=8;
			loginCloud(shengjiyemiantiaozhuan);
			break;
		case R.id.main_find_buy_ll:
			intent.setClass(context, BuyActivity.class);
			startActivity(intent);
			break;
		case R.id.main_find_music_ll:
			intent.setClass(IJetty.this, AccountWebViewActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.main_find_film_ll:
			intent.setClass(IJetty.this, AccountWebViewActivity.class);
			intent.putExtra("type", 6);
			startActivity(intent);
			break;
		case R.id.main_find_soft_ll:
			intent.setClass(context, AppRecommendActivity.class);
			startActivity(intent);
			break;
		case R.id.main_find_unstall_ll:
			intent.setClass(context, UninstallApkActivity.class);
			startActivity(intent);
			break;
		case R.id.main_find_about_ll:
			intent.setClass(context, AttendActivity.class);
			startActivity(intent);
			break;
		case R.id.main_storage_ll_native:
			intent.setClass(context,StorageActivity.class);
			intent.putExtra("tag", 0);
			startActivity(intent);
			break;
		case R.id.main_storage_ll_online:
			shengjiyemiantiaozhuan=6;
			loginCloud(shengjiyemiantiaozhuan);
			
			break;
		case R.id.topbar_iv_left:
			if (menu.isMenuShowing()) {
				menu.toggle();
			} else {
				menu.showMenu();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 从二级入口跳转：先请求设备信息，再决定跳转的页面
	 */
	private void loginCloud(int entranceType) {
		final Intent intent = new Intent();
		if (NetworkUtil.isNetworkValidate(context)) {
			SharedPreferences sharedPreferences = getSharedPreferences("SP",
					MODE_PRIVATE);
			String uid = sharedPreferences.getString("u_id", "");

			if (uid.trim().equals("")) {
				intent.setClass(IJetty.this, LoginAvtivity.class);
				startActivity(intent);
			} else if (PubSharedPreferences.getValue(getApplicationContext(),"U_PHONE", "String").equals("")) {
				intent.setClass(IJetty.this, BindingMobileActivity.class);
				startActivity(intent);
			} else if (WifiUtils.deviceBean.getDevicekey() != null &&WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getWip() != null) {
				String date = String.valueOf(System.currentTimeMillis() / 1000);
				String url = WifiUtils.GetDevice + "time=" + date + "&jsonpcallback=";
				WifiUtils.setDefalutHttp("http://"
						+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getWip() + ":"
						+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getWport() + "/");
				JikerRestClient.get(WifiUtils.getDefalutHttp() + url, context, new AsyncHttpResponseHandler() {
					private String deviceResult;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (mHandler != null) {
							Message message = new Message();
							message.what = 320;
							mHandler.sendMessage(message);
						}
						WifiUtils.canConnect = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							WifiUtils.canConnect = true;
							CloudRouteUtils.clearWifiUtilsData();
							deviceResult = new String(responseBody, "UTF-8");
							com.miverix.jikercloud.util.Log.e(deviceResult);
							deviceResult = deviceResult.substring(
									deviceResult.indexOf("(") + 1,
									deviceResult.lastIndexOf(")"));
							if (JSON.parseObject(deviceResult).getString("code").equals("0")) {
								CloudRouteUtils.setSomeData(deviceResult, context);
							}
							// 判断是否通过广域网访问
							if (WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getWip()
									.equals(WifiUtils.GetYunNoPort)) {
								WifiUtils.setWIP(false);
							} else {
								WifiUtils.setWIP(true);
							}
							if (WifiUtils.deviceBean != null && (WifiUtils.deviceBean.getImsi().equals("0")
									|| "".equals(WifiUtils.deviceBean.getImsi()))) {
								intent.setClass(context, CloudRoutingActivity.class);
								startActivity(intent);
							} else {
								guideCloudRouting();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mHandler != null) {
								Message message = new Message();
								message.what = 320;
								mHandler.sendMessage(message);
							}
						}
					}
				});
			} else if (WifiUtils.jikerDevsBeans.size() > 0) {
				intent.setClass(IJetty.this, CloudRouteOffline.class);
				startActivity(intent);
				loadingDialog.dismiss();
			} else {
				intent.setClass(IJetty.this, CloudrouteBindAndBuyActivity.class);
				startActivity(intent);
				loadingDialog.dismiss();
			}
		} else {
			ToastUtils.show(context, "请连接网络后重试");
		}
	}

	/**
	 * 定位到侧拉view中各二级视图的对应View，并初始化点击事件
	 */
	private void SlideMenuView() {
		initSlideMenuView();
		setListenOnSlideMenu();
	}

	/**
	 * 初始化侧拉view中二级视图点击事件监听（主要是跳转到对应的二级Activity界面）
	 */
	private void setListenOnSlideMenu() {
		left_slide_cloudroute_setting.setOnClickListener(this);
		left_slide_app_setting.setOnClickListener(this);
		left_slide_about.setOnClickListener(this);
		left_slide_feedback.setOnClickListener(this);
		left_slide_upgrade.setOnClickListener(this);
		left_slide_add_cloudassist.setOnClickListener(this);
		ll_upload.setOnClickListener(this);
		ll_selectDevice.setOnClickListener(this);

	}

	/**
	 * 定位到侧拉view中各二级视图的对应View
	 */
	private void initSlideMenuView() {
		left_slide_cloudroute_setting = (LinearLayout) findViewById(R.id.cloudroutesetting);
		left_slide_app_setting = (LinearLayout) findViewById(R.id.appsetting);
		left_slide_about = (LinearLayout) findViewById(R.id.about);
		left_slide_feedback = (LinearLayout) findViewById(R.id.feedback);
		left_slide_upgrade = (LinearLayout) findViewById(R.id.upgrade);
		left_slide_add_cloudassist = (LinearLayout) findViewById(R.id.addcloudassist);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		tv_selectDevice = (TextView) findViewById(R.id.tv_selectDevice);
		ll_selectDevice = (LinearLayout) findViewById(R.id.ll_selectDevice);
		ll_deviceList = (LinearLayout) findViewById(R.id.ll_deviceList);
	}


	@Override
	protected void onResume() {
		if (isShowDeviceList) {
			addListAndAnim();
		}

		if (WifiUtils.jikerDevsBeans.size() > 0) {

			tv_selectDevice.setText(WifiUtils.jikerDevsBeans.get(
					JikerCloudApplication.whitchDevice).getWifiname());
		}

		IJettyService.isRunning();

		updateUiWhenScanCodeFinished();

		mHandler.postDelayed(mRunnable, 3000);

		super.onResume();
	}

	/**
	 * 更新camera预览或扫描二维码成功后的界面视图
	 */
	private void updateUiWhenScanCodeFinished() {
		
		if (NetworkStateService.networkflag) {
			settingPreferences = getSharedPreferences("appsetting",
					Context.MODE_PRIVATE);
			boolean notifySwitchOn = settingPreferences.getBoolean(
					"notifyswitch", false);
			if (JikerCloudApplication.connectionFlag) {
				if (notifySwitchOn) {
					ToastUtils.show(context, "连接成功");
				}
				btn_taiji_right
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_taiji_right_conn));
			} else {
				btn_taiji_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_taiji_right));
			}

		}
	}

	@Override
	protected void onDestroy() {
		tv_selectDevice = null;

		if (bcastReceiver != null) {
			unregisterReceiver(bcastReceiver);
		}
		
		if(this.netChgReceiver != null) {
			unregisterReceiver(this.netChgReceiver);
		}
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		mHandler.removeCallbacks(mRunnable);
		super.onPause();
	}

	private void umsAgentForCreate() {
	}

	/**
	 * 网络状态改变时调用该方法获取当前网络类型
	 * */
	private void updateNetFlow() {
		com.miverix.jikercloud.util.Log.v(TAG, "getCurrentNetType:"+NetworkUtil.getCurrentNetType(context));
		if(getNetWorkState(context)) {
			if(NetworkUtil.getCurrentNetType(context).equals("")) {
				iv_netIcon.setVisibility(View.GONE);
				tv_netName.setText("无网络连接");
				tv_netSpeed.setVisibility(View.GONE);
			}
			else if(NetworkUtil.getCurrentNetType(context).equals("wifi")) {
				WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				
				iv_netIcon.setVisibility(View.VISIBLE);
				iv_netIcon.setImageResource(R.drawable.wifi);
				if(wifiInfo != null){
					com.miverix.jikercloud.util.Log.v(TAG, "wifiInfo.getSSID():"+wifiInfo.getSSID());
					String wifiName = wifiInfo.getSSID();
					if(wifiName.contains("\"")) {
						wifiName = wifiName.replace("\"","");
					}
					tv_netName.setText(wifiName);
				}
				tv_netSpeed.setVisibility(View.VISIBLE);
			}
			else if(NetworkUtil.getCurrentNetType(context).equals("4g")) {
				iv_netIcon.setVisibility(View.VISIBLE);
				iv_netIcon.setImageResource(R.drawable.phone_sign);
				tv_netName.setText("4G网络");
				tv_netSpeed.setVisibility(View.VISIBLE);
			}
			else if(NetworkUtil.getCurrentNetType(context).equals("3g")) {
				iv_netIcon.setVisibility(View.VISIBLE);
				iv_netIcon.setImageResource(R.drawable.phone_sign);
				tv_netName.setText("3G网络");
				tv_netSpeed.setVisibility(View.VISIBLE);
			}
			else if(NetworkUtil.getCurrentNetType(context).equals("2g")) {
				iv_netIcon.setVisibility(View.VISIBLE);
				iv_netIcon.setImageResource(R.drawable.phone_sign);
				tv_netName.setText("2G网络");
				tv_netSpeed.setVisibility(View.VISIBLE);
			}
		} else {
			iv_netIcon.setVisibility(View.GONE);
			tv_netName.setText("无网络连接");
			tv_netSpeed.setVisibility(View.GONE);
		}
	}
	@SuppressLint("NewApi")
	public static List<AppJson> getAllApps(Context context) {
		List<AppJson> apps = new ArrayList<AppJson>();
		PackageManager pManager = context.getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// 判断是否为非系统预装的应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// customs applications
				AppJson app = new AppJson();
				app.setAppName(pManager.getApplicationLabel(
						pak.applicationInfo).toString());
				app.setAppVersionCode(String.valueOf(pak.versionCode));
				app.setAppVersionName(String.valueOf(pak.versionName));
				app.setFristInstallTime(pak.firstInstallTime);
				app.setLastUpdateTime(pak.lastUpdateTime);
				app.setPackageName(pak.packageName);
				apps.add(app);
			}
		}
		return apps;
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getNetWorkState(Context context) {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isConnected();
		}

		return netSataus;
	}

	static {
		System.setProperty("org.eclipse.jetty.xml.XmlParser.Validating",
				"false");
		System.setProperty("org.eclipse.jetty.util.log.class",
				"org.mortbay.ijetty.log.AndroidLog");
		Log.setLog(new AndroidLog());
	}

	class ProgressThread extends Thread {
		public ProgressThread() {
		}

		public void run() {
			if (!__JETTY_DIR.exists()) {
				boolean made = __JETTY_DIR.mkdirs();
				com.miverix.jikercloud.util.Log.i(TAG, "Made " + __JETTY_DIR + ": " + made);
			}

			File workDir = new File(__JETTY_DIR, __WORK_DIR);
			if (workDir.exists()) {
				Installer.delete(workDir);
				com.miverix.jikercloud.util.Log.i(TAG, "removed work dir");
			}

			File tmpDir = new File(__JETTY_DIR, __TMP_DIR);
			if (!tmpDir.exists()) {
				boolean made = tmpDir.mkdirs();
				com.miverix.jikercloud.util.Log.i(TAG, "Made " + tmpDir + ": " + made);
			} else
				com.miverix.jikercloud.util.Log.i(TAG, tmpDir + " exists");

			File webappsDir = new File(__JETTY_DIR, __WEBAPP_DIR);
			if (!webappsDir.exists()) {
				boolean made = webappsDir.mkdirs();
				com.miverix.jikercloud.util.Log.i(TAG, "Made " + webappsDir + ": " + made);
			} else
				com.miverix.jikercloud.util.Log.i(TAG, webappsDir + " exists");

			File etcDir = new File(__JETTY_DIR, __ETC_DIR);
			if (!etcDir.exists()) {
				boolean made = etcDir.mkdirs();
				com.miverix.jikercloud.util.Log.i(TAG, "Made " + etcDir + ": " + made);
			} else
				com.miverix.jikercloud.util.Log.i(TAG, etcDir + " exists");

			File webdefaults = new File(etcDir, "webdefault.xml");
			if (!webdefaults.exists()) {
				try {
					InputStream is = getResources().openRawResource(
							R.raw.webdefault);
					OutputStream os = new FileOutputStream(webdefaults);
					IO.copy(is, os);
					com.miverix.jikercloud.util.Log.i(TAG, "Loaded webdefault.xml");
				} catch (Exception e) {
					com.miverix.jikercloud.util.Log.e(TAG, "Error loading webdefault.xml-->" + e);
				}
			}

			File realm = new File(etcDir, "realm.properties");
			if (!realm.exists()) {
				try {
					InputStream is = getResources().openRawResource(
							R.raw.realm_properties);
					OutputStream os = new FileOutputStream(realm);
					IO.copy(is, os);
					com.miverix.jikercloud.util.Log.i(TAG, "Loaded realm.properties");
				} catch (Exception e) {
					com.miverix.jikercloud.util.Log.e(TAG, "Error loading realm.properties-->" + e);
				}
			}

			File keystore = new File(etcDir, "keystore");
			if (!keystore.exists()) {
				try {
					InputStream is = getResources().openRawResource(
							R.raw.keystore);
					OutputStream os = new FileOutputStream(keystore);
					IO.copy(is, os);
					com.miverix.jikercloud.util.Log.i(TAG, "Loaded keystore");
				} catch (Exception e) {
					com.miverix.jikercloud.util.Log.e(TAG, "Error loading keystore-->" + e);
				}
			}

			File videoArt = new File(__JETTY_DIR, "video_art_default_large.png");
			if (!videoArt.exists()) {
				try {
					InputStream is = getResources().openRawResource(
							R.raw.video_art_default_large);
					OutputStream os = new FileOutputStream(videoArt);
					IO.copy(is, os);
					com.miverix.jikercloud.util.Log.i(TAG, "Loaded video_art_default_large.png");
				} catch (Exception e) {
					com.miverix.jikercloud.util.Log.e(TAG, "Error loading video_art_default_large.png-->" + e);
				}
			}

			File contextsDir = new File(__JETTY_DIR, __CONTEXTS_DIR);
			if (!contextsDir.exists()) {
				boolean made = contextsDir.mkdirs();
				com.miverix.jikercloud.util.Log.i(TAG, "Made " + contextsDir + ": " + made);
			} else
				com.miverix.jikercloud.util.Log.i(TAG, contextsDir + " exists");

			File update = new File(__JETTY_DIR, ".update");
			if (update.exists())
				update.delete();
		}
	}
	
	// 统计接收流量
	private int getNetSpeed()
	{	
		long traffic_data= TrafficStats.getTotalRxBytes()-total_data;
		total_data=TrafficStats.getTotalRxBytes();
		// 每3秒统计一次，换算为每秒字节数
		return (int)traffic_data/3;
	}

	private Handler handler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			msg.getData().getInt("prog");
		}
	};
	int shengjiyemiantiaozhuan=0;
	private boolean isShowDeviceList = false;
	private boolean isAnim = false;
	int NEW_VERSION;
	boolean upgrade_failed = false;

	public class UpgradeThread extends Thread {

		BinIO binIO = null;

		public UpgradeThread(BinIO binIO) {

			this.binIO = binIO;
		}

		public void run() {

			if (ipc.runTest()) {
				ipc.comBin_old("stop");
			}
			ipc.comBinAuth("stop");

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			upgrade_failed = false;

			String path = context.getFilesDir().getPath();
			boolean webkeyupgrade = binIO.unpackSingleFile("bin", "webkey", path);
			binIO.delDir(new File(path + "/plugins"));
			binIO.delDir(new File(path + "/client"));
			if (!(webkeyupgrade && binIO.openAssets("webkey", "", path)
					&& binIO.chmod775("webkey") 
					&& binIO.chmod775("sqlite3")
					&& binIO.chmod775("openssl") 
					&& binIO.chmod775("start.sh"))) {
				upgrade_failed = true;
			} else {
				binIO.versionWrite(NEW_VERSION);
			}
			if (binIO.rootCheck()) {
				ipc.startService();
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			waitProgress = false;
		}
	}

	static public Activity mainActivity = null;
	static public Ipc ipc = null;

	/**
	 * 展开或收起设备列表（逐像素改变高度实现动画）
	 */
	private void addListAndAnim() {
		if (isShowDeviceList) {
			if (!isAnim) {
				isAnim = true;
				new Thread(new Runnable() {
					public void run() {
						for (int i = listHeigh; i >= 0; i--) {
							try {
								Message message = new Message();
								message.what = 260;
								message.arg1 = i;
								message.obj = "X";
								mHandler.sendMessage(message);
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
								isAnim = false;
								isShowDeviceList = false;
								ll_deviceList.removeAllViews();
								views.clear();
							}
						}
					}
				}).start();
			}
		} else if (!isAnim) {
			isAnim = true;
			for (int i = 0; i < WifiUtils.jikerDevsBeans.size(); i++) {
				final TextView tv = new TextView(context);
				tv.setText(
						WifiUtils.jikerDevsBeans.get(i).getWifiname());
				tv.setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, deviceRowHeight));
				tv.setGravity(Gravity.CENTER);
				tv.setTag(i);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int tag = Integer.parseInt(tv.getTag().toString());
						JikerCloudApplication.whitchDevice = tag;
						String deviceName = WifiUtils.jikerDevsBeans
								.get(JikerCloudApplication.whitchDevice)
								.getWifiname();

						tv_selectDevice.setText(deviceName);

						if (!isAnim) {
							isAnim = true;
							new Thread(new Runnable() {
								public void run() {
									for (int i = listHeigh; i >= 0; i--) {
										try {
											Message message = new Message();
											message.what = 260;
											message.arg1 = i;
											message.obj = "X";
											mHandler.sendMessage(message);
											Thread.sleep(1);
										} catch (InterruptedException e) {
											e.printStackTrace();
											isAnim = false;
											isShowDeviceList = false;
											ll_deviceList.removeAllViews();
											views.clear();
										}
									}
								}
							}).start();
						}
						loadingDialog.show();
						CloudRouteUtils.connectToCloudrouteForButton(
								IJetty.this, mHandler);

					}
				});
				ll_deviceList.addView(tv);
				views.add(tv);
			}
			listHeigh = views.size() * deviceRowHeight;
			new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i <= listHeigh; i++) {
						try {
							Message message = new Message();
							message.what = 260;
							message.arg1 = i;
							message.obj = "D";
							mHandler.sendMessage(message);
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
							isAnim = false;
							isShowDeviceList = true;
							ll_deviceList.setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeigh));
						}
					}
				}
			}).start();
		}
	}

	private int listHeigh;
	private List<View> views = new ArrayList<View>();
	public void setupJetty() {
		progressThread = new ProgressThread();
		progressThread.start();
	}

	/**
	 * 第一次跳转到云路由（首页）
	 */
	public void loginCloud() {

		if (NetworkUtil.isNetworkValidate(context)) {
			SharedPreferences sharedPreferences = getSharedPreferences("SP",
					MODE_PRIVATE);
			String uid = sharedPreferences.getString("u_id", "");

			if (uid.trim().equals("")) {
				Intent intent = new Intent();
				intent.setClass(IJetty.this, LoginAvtivity.class);
				startActivity(intent);
			} else if (PubSharedPreferences.getValue(getApplicationContext(),"U_PHONE", "String").equals("")) {
				Intent intent = new Intent();
				intent.setClass(IJetty.this, BindingMobileActivity.class);
				startActivity(intent);
			} else {
				loadingDialog.show();
				if (WifiUtils.getDevicekey() != null &&WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getWip() != null) {

					CloudRouteUtils.connectToCloudroute(IJetty.this, mHandler);

				} else if (WifiUtils.jikerDevsBeans.size() > 0) {

					Intent intent = new Intent(IJetty.this, CloudRouteOffline.class);
					startActivity(intent);
					loadingDialog.dismiss();
				} else {
					Intent intent = new Intent(IJetty.this,
							CloudrouteBindAndBuyActivity.class);
					startActivity(intent);
					loadingDialog.dismiss();
				}
			}
		} else {
			ToastUtils.show(context, "请连接网络后重试");
		}
	}

	/**
	 * 从首页侧拉稿和存储中心。。等。。跳转到云路由（首页）的方法，直接跳转
	 */
	public void loginCloud(final Intent intent) {

		if (NetworkUtil.isNetworkValidate(context)) {
			SharedPreferences sharedPreferences = getSharedPreferences("SP",
					MODE_PRIVATE);
			String uid = sharedPreferences.getString("u_id", "");

			if (uid.trim().equals("")) {
				Intent intent2 = new Intent();
				intent2.setClass(IJetty.this, LoginAvtivity.class);
				startActivity(intent2);
			} else if (PubSharedPreferences.getValue(getApplicationContext(),"U_PHONE", "String").equals("")) {
				Intent intent2 = new Intent();
				intent2.setClass(IJetty.this, BindingMobileActivity.class);
				startActivity(intent2);
			} else if (WifiUtils.deviceBean.getDevicekey() != null &&WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getWip() != null) {
				Message msg =  Message.obtain();
				msg.what = 320;
				msg.arg1 = 500;
				msg.obj = intent;
				mHandler.sendMessage(msg);
			} else if (WifiUtils.jikerDevsBeans.size() > 0) {
				Intent intent2 = new Intent(IJetty.this, CloudRouteOffline.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(IJetty.this,
						CloudrouteBindAndBuyActivity.class);
				startActivity(intent2);
			}
		} else {
			ToastUtils.show(context, "请连接网络后重试");
		}
	}
	
	@Override
	public void onBackPressed() {
			
		UpgradeCloudHelper.devUpgradeStatus.clear();
		if(loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		if (0 == mBackKeyPressedTimes)
		{
			ToastUtils.show(context, "再按一次退出");
			mBackKeyPressedTimes++;
			new Thread() {
				public void run() {
					try
					{
						sleep(2000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					finally
					{
						mBackKeyPressedTimes--;
					}
				}
			}.start();
		}
		else
		{
			// 退出程序
			SetUtil.exit();
			super.onBackPressed();
		}
	}
	
	/**
	 * 判断此服务是否运行
	 * */
	public  boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM
				.getRunningServices(40);
		if (myList.size() > 0) {
			for (int i = 0; i < myList.size(); i++) {
				String mName = myList.get(i).service.getClassName().toString();
				if (mName.equals(serviceName)) {
					isWork = true;
					break;
				}
			}
		}
		return isWork;
	}
	
	/**
	 * 主要判断云路由初始化接口业务接口是否初始化成功,状态是1为初始化成功
	 * */
	private void guideCloudRouting() {
		if (!WifiUtils.isWIP()) {//非广域网调用
		
			String url = WifiUtils.guide + "&jsonpcallback=";
			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {		
					com.miverix.jikercloud.util.Log.e(TAG,"请求是否初始化接口");
					try {
						String deviceResult = new String(
								responseBody, "UTF-8");
						com.miverix.jikercloud.util.Log.e("guideCloudRouting---T---", deviceResult);
						deviceResult = deviceResult.substring(
								deviceResult.indexOf("(") + 1,
								deviceResult.lastIndexOf(")"));
						JSONObject jsonObject = JSON
								.parseObject(deviceResult);
						
						if (jsonObject.getString("code")
								.equals("0")) {
							if (!jsonObject.getString("status").equals("1")) {
								//业务接口初始化
								Intent intent = new Intent(context, CloudroutingInitActivity.class);
								startActivity(intent);
							} else {
								//初始化成功，检验升级
								UpgradeCloudHelper.chkCloudVersion(IJetty.this,mHandler);
							}
						}
									
						com.miverix.jikercloud.util.Log.e(jsonObject.toJSONString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					//请求失败，请求版本升级			
					UpgradeCloudHelper.chkCloudVersion(IJetty.this,mHandler);				
				}
			});
		} else {
			Message msg =  Message.obtain();
			msg.what = 320;
			msg.arg1 = 400;
			mHandler.sendMessage(msg);
			
		}
	}
}
