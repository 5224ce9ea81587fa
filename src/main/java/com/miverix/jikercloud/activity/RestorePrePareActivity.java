/*
 * Lets the user choose what to restore from a backup kept on a networked device, then passes that
 * choice to the screen that runs the restore. processLogic reads the stored phone number and calls
 * initData. initData fetches the list of backed-up phone models and fills list, which then drives
 * the model picker, the item counts and isCanCheck. Contacts, SMS and call logs are toggled here,
 * and isCanCheck builds their file paths. Photos, videos, apps and audio are picked on separate
 * screens that fill application-wide lists, which onResume reads back. On KitKat and later, SMS
 * can only be ticked while this app is the default SMS app, so ticking and unticking SMS go
 * through a system prompt whose answer arrives in onActivityResult.
 */
package com.miverix.jikercloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.RestoreBean;
import com.miverix.jikercloud.entity.RestoreItemBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.Utils;
import com.miverix.jikercloud.widget.MyLinearLayout;
import com.miverix.jikercloud.widget.RestoreChosePop;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's layout, title and listener hooks are supplied through BaseActivity overrides, and
 * that class itself acts as the click listener for every row.
 */
public class RestorePrePareActivity extends BaseActivity {
	private LinearLayout resotre_ll_contact;
	private ImageView resotre_iv_contact;
	private LinearLayout resotre_ll_sms;
	private ImageView resotre_iv_sms;
	private LinearLayout resotre_ll_call;
	private ImageView resotre_iv_call;
	private LinearLayout resotre_ll_photo;
	private ImageView resotre_iv_photo;
	private LinearLayout resotre_ll_video;
	private ImageView resotre_iv_video;
	private LinearLayout resotre_ll_apk;
	private ImageView resotre_iv_apk;
	private LinearLayout resotre_ll_audio;
	private ImageView resotre_iv_audio;
	private TextView resotre_tv_start;
	private LinearLayout chose;
	private LinearLayout restore_ll_chose;
	private TextView restore_tv_chose;
	private ImageView restore_iv_chose;
	private MyLinearLayout myprogress;
	private TextView tv_des;
	/**
	 * Holds one entry per backed-up phone model from the server reply. It stays empty until the
	 * request succeeds, and isCanCheck refuses every selection while it is empty.
	 */
	private List<RestoreBean> list=new ArrayList<RestoreBean>();
	/**
	 * Holds the model currently shown in the picker. It starts empty, is set to the first model on
	 * load, and is used both to find the matching entry in list and as a folder name in the
	 * restore paths.
	 */
	private String phoneModel="";
	private String phone;
	/**
	 * Base folder on the device's storage. Restore paths are built as base + phone + "/" + model +
	 * "/" + type + "/" + filename.
	 */
	private String path="/mnt/sda1/backup/";
	private Context contextThis;
	/**
	 * These flags say what will be restored. The media flags are recomputed in onResume from the
	 * shared selection lists rather than toggled by clicks.
	 */
	private boolean contactChecked;
	private boolean smsChecked;
	private boolean callChecked;
	private boolean photoChecked;
	private boolean apkChecked;
	private boolean videoChecked;
	private boolean audioChecked;
	/**
	 * These are set by isCanCheck when the matching type is found and sent to RestoreActivity only
	 * if the matching flag is set.
	 */
	private String contactPath;
	private String smsPath;
	private String callPath;

	private TextView call_number;

	private TextView contact_number;

	private TextView sms_number;

	/**
	 * Item counts parsed from backup filenames by setNumber. They are shown in brackets beside
	 * each row.
	 */
	private int smsCount;

	private int callCount;

	private int contactCount;

	private TextView photo_number;

	private TextView video_number;

	private TextView apk_number;

	private TextView audio_number;

	/**
	 * Sizes of the application-wide selection lists, read in onResume. A non-zero size ticks the
	 * row.
	 */
	private int photoCount;

	private int videoCount;

	private int apkCount;

	private int audioCount;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_restore_prepare);
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.restore_prepare_title;
	}

	@Override
	protected void findViewById() {
		resotre_ll_contact = (LinearLayout) findViewById(R.id.backup_ll_contact);
		resotre_iv_contact = (ImageView) findViewById(R.id.backup_iv_contact);
		resotre_ll_sms = (LinearLayout) findViewById(R.id.backup_ll_sms);
		resotre_iv_sms = (ImageView) findViewById(R.id.backup_iv_sms);
		resotre_ll_call = (LinearLayout) findViewById(R.id.backup_ll_call);
		resotre_iv_call = (ImageView) findViewById(R.id.backup_iv_call);
		resotre_ll_photo = (LinearLayout) findViewById(R.id.backup_ll_photo);
		resotre_iv_photo = (ImageView) findViewById(R.id.backup_iv_photo);
		resotre_ll_video = (LinearLayout) findViewById(R.id.backup_ll_video);
		resotre_iv_video = (ImageView) findViewById(R.id.backup_iv_video);
		resotre_ll_apk = (LinearLayout) findViewById(R.id.backup_ll_apk);
		resotre_iv_apk = (ImageView) findViewById(R.id.backup_iv_apk);
		resotre_ll_audio = (LinearLayout) findViewById(R.id.backup_ll_audio);
		resotre_iv_audio = (ImageView) findViewById(R.id.backup_iv_audio);
		resotre_tv_start = (TextView) findViewById(R.id.backup_tv_start);
		chose = (LinearLayout) findViewById(R.id.chose);
		restore_ll_chose = (LinearLayout) findViewById(R.id.restore_ll_chose);
		restore_tv_chose = (TextView) findViewById(R.id.restore_tv_chose);
		restore_iv_chose = (ImageView) findViewById(R.id.restore_iv_chose);
		myprogress = (MyLinearLayout) findViewById(R.id.myprogress);
		tv_des=(TextView) findViewById(R.id.tv_des);
		call_number=(TextView) findViewById(R.id.call_number);
		contact_number=(TextView) findViewById(R.id.contact_number);
		sms_number=(TextView) findViewById(R.id.sms_number);

		photo_number=(TextView) findViewById(R.id.photo_number);
		video_number=(TextView) findViewById(R.id.video_number);
		apk_number=(TextView) findViewById(R.id.apk_number);
		audio_number=(TextView) findViewById(R.id.audio_number);


		
	}

	@Override
	protected void setListener() {
		resotre_ll_contact.setOnClickListener(this);
		resotre_ll_sms.setOnClickListener(this);
		resotre_ll_call.setOnClickListener(this);
		resotre_ll_photo.setOnClickListener(this);
		resotre_ll_video.setOnClickListener(this);
		resotre_ll_apk.setOnClickListener(this);
		resotre_ll_audio.setOnClickListener(this);
		resotre_tv_start.setOnClickListener(this);
		restore_ll_chose.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		contextThis = this;
		// The phone number must be read before initData, because it goes into the request as imsi
		// and later into every restore path.
		phone=PubSharedPreferences.getValue(getApplicationContext(), "U_PHONE", "String");
		initData();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// Unticking clears the path; ticking only succeeds when the current model has a contact
		// backup, which also fills contactPath.
		case R.id.backup_ll_contact:
			if(contactChecked){
				contactChecked=!contactChecked;
				contactPath="";
			}else{
				if(isCanCheck("contact"))
					contactChecked=!contactChecked;
			}
			resotre_iv_contact.setImageResource(contactChecked ? R.drawable.backup_prepare_check
					: R.drawable.backup_prepare_uncheck);
			break;
		case R.id.backup_ll_sms:
			// From KitKat on, only the default SMS app may write messages, so the tick state is
			// tied to whether this app is the default. isCanCheck runs first in both directions,
			// which also refreshes smsPath.
			if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.KITKAT) {
				if(isCanCheck("sms")){
					if(smsChecked){
						smsChecked=!smsChecked;
						resotre_iv_sms.setImageResource(smsChecked ? R.drawable.backup_prepare_check
								: R.drawable.backup_prepare_uncheck);
						// When this app is still the default SMS app, unticking hands the default
						// back to the app saved under "smskey"; the answer comes back with request
						// code 200.
						if(checkSmsApk()){
							restoreDefaultSmsForSystem(); //恢复系统默认短信应用程序
						}
					}else{//当前smsChecked状态为false
						// When this app is already the default, the row is ticked at once with no
						// prompt.
						if(checkSmsApk()){
							smsChecked=!smsChecked;
							resotre_iv_sms.setImageResource(smsChecked ? R.drawable.backup_prepare_check
									: R.drawable.backup_prepare_uncheck);
						}else{
							// The current default is saved before asking to switch, so
							// restoreDefaultSmsForSystem can give it back later. The tick itself
							// is set in onActivityResult (request code 100) once the switch is
							// confirmed.
							final String packgname=Telephony.Sms.getDefaultSmsPackage(contextThis);//获取当前系统默认短信应用程序
							PubSharedPreferences.setValue(contextThis, "smskey", packgname, "String");//保存最初的短信应用程序
							Intent intentsms = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT); 
							intentsms.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName()); 
							startActivityForResult(intentsms,100);
						}
					}
				}
			}else {
		          // Before KitKat there is no default-app rule, so SMS toggles like contacts and
		          // call logs do.
		          if(smsChecked){
					smsChecked=!smsChecked;
					smsPath="";
					}else{
					if(isCanCheck("sms"))
					smsChecked=!smsChecked;
					 }
				resotre_iv_sms.setImageResource(smsChecked ? R.drawable.backup_prepare_check
						: R.drawable.backup_prepare_uncheck);
			  }
			break;
		case R.id.backup_ll_call:
			if(callChecked){
				callChecked=!callChecked;
				callPath="";
			}else{
				if(isCanCheck("call"))
					callChecked=!callChecked;
			}
			resotre_iv_call.setImageResource(callChecked ? R.drawable.backup_prepare_check
					: R.drawable.backup_prepare_uncheck);
			break;
		case R.id.backup_ll_photo:
			// The media rows do not toggle here. The selection screen fills the shared list for
			// the chosen model, and onResume then ticks the row from that list's size.
			if(isCanCheck("photo")){
				intent.setClass(contextThis,RestoreSelectPhotoActivity.class);
				intent.putExtra("model", phoneModel);
				startActivity(intent);
			}
			break;
		case R.id.backup_ll_video:
			if(isCanCheck("video")){
				intent.setClass(contextThis,RestoreSelectVideoActivity.class);
				intent.putExtra("model", phoneModel);
				startActivity(intent);
			}
			break;
		case R.id.backup_ll_apk:
			if(isCanCheck("apk")){
				intent.setClass(contextThis,RestoreSelectApkActivity.class);
				intent.putExtra("model", phoneModel);
				startActivity(intent);
			}
			break;
		case R.id.backup_ll_audio:
			if(isCanCheck("audio")){
				intent.setClass(contextThis,RestoreSelectMusicActivity.class);
				intent.putExtra("model", phoneModel);
				startActivity(intent);	
			}
			break;
		case R.id.backup_tv_start:
			// Only the booleans are checked, so a media row counts only when onResume has seen a
			// non-empty selection.
			if(!smsChecked && !callChecked&& !contactChecked
					&& !apkChecked&& !videoChecked&&!audioChecked&&!photoChecked){
				ToastUtils.show(context, "请选择还原内容!");
				return;
			}
			  intent.setClass(context, RestoreActivity.class);
			  // Each path is only valid while its flag is set, so both are sent together. The
			  // media types carry just flags, because their files stay in the shared application
			  // lists.
			  if(contactChecked){
				   intent.putExtra("contactChecked", contactChecked);
				   intent.putExtra("contactPath", contactPath);
				 }
			  if(smsChecked){
				  intent.putExtra("smsChecked", smsChecked);
				  intent.putExtra("smsPath", smsPath);
			  }
			  if(callChecked){
				  intent.putExtra("callChecked", callChecked);
				  intent.putExtra("callPath", callPath);
			  }
			  	intent.putExtra("photoChecked", photoChecked);
				intent.putExtra("apkChecked", apkChecked);
				intent.putExtra("videoChecked", videoChecked);
				intent.putExtra("audioChecked", audioChecked);
				startActivity(intent);
				// This screen finishes so that going back from the restore does not return here;
				// onCreate would clear the shared lists on a fresh start anyway.
				RestorePrePareActivity.this.finish();
			break;
		case R.id.restore_ll_chose:
			// The arrow icon flips up while the picker is open, and the dismiss override below
			// flips it back down.
			restore_iv_chose.setImageResource(R.drawable.restore_chose_phone_up);
			List<String>models=new ArrayList<String>();//手机型号
			for(RestoreBean bean:list){
				models.add(bean.getModel());
			}
			RestoreChosePop pop=new RestoreChosePop(this,models){
				@Override
				public void choseModel(String str) {
					// Picking the model already shown changes nothing. A different model resets
					// every selection, because paths and media picks belong to one model's backup.
					if(!str.equals(phoneModel)){
						phoneModel=str;
						restore_tv_chose.setText(phoneModel);
						onPhoneChoseChange();
						// The first entry whose model matches supplies the counts. If none
						// matches, the counts from the old model stay on screen.
						for(int i=0;i<list.size();i++){
							if(list.get(i).getModel().equals(phoneModel)){
								setNumber(list.get(i).getList());
								break;
							}
						}
					}
					super.choseModel(str);
				}
				@Override
				public void dismiss() {
					restore_iv_chose.setImageResource(R.drawable.restore_chose_phone_down);
					super.dismiss();
				}
			};
			pop.show(restore_ll_chose,contextThis);
			break;
		default:
			break;
		}
	}
	private void initData() {
		// The GET asks the device for its backup list, keyed by the device key, the phone number
		// sent as imsi, and an md5 value from WifiUtils. The JSONP callback is left empty so the
		// reply is plain JSON.
		StringBuilder url = new StringBuilder(WifiUtils.getDefalutHttp()
				+ "cgi-bin/getbacklist.do?");
		url.append("devicekey=").append(WifiUtils.devicekey).append("&imsi=")
				.append(phone).append("&md5=").append(WifiUtils.getMd5())
				.append("&jsonpcallback=").append("");
		JikerRestClient.get(url.toString(), contextThis,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						myprogress.setVisibility(View.VISIBLE);
						tv_des.setText("加载中...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						myprogress.setVisibility(View.GONE);
						String result=null;
						try {
							// If decoding fails, result stays null and the JSON parse below fails
							// too.
							result=new String(responseBody, "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						Log.e("ok", result);
						JSONObject object;
						try {
							object = new JSONObject(result);
							int code=object.getInt("code");
							switch (code) {
							case 0:
								Log.e("ok", object.getString("result"));
								// The "result" array is parsed by fastjson into RestoreBean
								// objects and appended, so a second successful load would add
								// duplicates rather than replace the list.
								list.addAll(JSON.parseArray(
										object.getString("result"), RestoreBean.class));
								// The model picker only becomes visible when at least one model
								// exists. The first model is selected by default, and its counts
								// are shown.
								if(list.size()>0){
									chose.setVisibility(View.VISIBLE);
									phoneModel = list.get(0).getModel();
									restore_tv_chose.setText(phoneModel);
									setNumber(list.get(0).getList());
								}
								break;
							// Code 9 means the device holds no backup for this phone. Other
							// non-zero codes are turned into messages by Utils.getErrorMessage.
							case 9:
								ToastUtils.show(context, "无还原内容,请先备份!");
								break;
							default:
								ToastUtils.show(context, Utils.getErrorMessage(code));
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						myprogress.setVisibility(View.GONE);
						ToastUtils.show(context, "请求失败,请检查网络连接");
					}
				});
	}
	
	/**
	 * Reports whether the current model's backup contains an item of the given type. For sms,
	 * contact and call it also stores the file path as a side effect.
	 */
	private boolean isCanCheck(String type){
		if(list.size()==0) {
			ToastUtils.show(contextThis, "无还原内容,请先备份!");
			return false;
		}
		// The model is matched first, then its items by type, and null items are skipped.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getModel().equals(phoneModel)){
				List<RestoreItemBean>listtemp=list.get(i).getList();
				for(int j=0;j<listtemp.size();j++){
					if(listtemp.get(j)!=null && listtemp.get(j).getType().equals(type)){
						// Example: with phone 138, model M and an sms item named 5#x, smsPath
						// becomes /mnt/sda1/backup/138/M/sms/5#x. The first matching item wins.
						if("sms".equals(type)){
							smsPath=path+phone+"/"+phoneModel+"/sms/"+listtemp.get(j).getFilename();
						}else if("contact".equals(type)){
							contactPath=path+phone+"/"+phoneModel+"/contact/"+listtemp.get(j).getFilename();
						}
						else if("call".equals(type)){
							callPath=path+phone+"/"+phoneModel+"/call/"+listtemp.get(j).getFilename();
						}
						return true;
					}
				}
				// The model exists but has no item of this type, so the user is told which kind
				// was never backed up.
				ToastUtils.show(contextThis, "没有备份过"+getType(type));
				return false;
			}
		}
		// This is reached when no entry matches phoneModel, and it refuses without a message.
		return false;
	}
	
	/**
	 * Maps a type key to the label shown in messages. Unknown keys come back unchanged.
	 */
	private String getType(String type){
		if ("sms".equals(type)) {
			type = "短信";
		} else if ("contact".equals(type)) {
			type = "通讯录";
		}else if ("video".equals(type)) {
			type = "视频文件";
		}else if ("audio".equals(type)) {
			type = "音乐文件";
		}else if ("call".equals(type)) {
			type = "通话记录";
		}else if ("apk".equals(type)) {
			type = "应用程序";
		}else if ("photo".equals(type)) {
			type = "照片";
		}
		return type;
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		// This runs after each return from a media selection screen, and the flags and counts are
		// rebuilt from the shared lists every time.
		photoCount=JikerCloudApplication.getInstance().restorephotoSelectFile.size();
		videoCount=JikerCloudApplication.getInstance().restorevideoSelectFile.size();
		apkCount=JikerCloudApplication.getInstance().restoreapKSelectFile.size();
		audioCount=JikerCloudApplication.getInstance().restoreaudioSelectFile.size();
		audioChecked=audioCount==0?false:true;
		videoChecked=videoCount==0?false:true;
		photoChecked=photoCount==0?false:true;
		apkChecked=apkCount==0?false:true;
		resotre_iv_video.setImageResource(videoChecked ? R.drawable.backup_prepare_check
				: R.drawable.backup_prepare_uncheck);
		resotre_iv_photo.setImageResource(photoChecked ? R.drawable.backup_prepare_check
				: R.drawable.backup_prepare_uncheck);
		resotre_iv_apk.setImageResource(apkChecked ? R.drawable.backup_prepare_check
				: R.drawable.backup_prepare_uncheck);
		resotre_iv_audio.setImageResource(audioChecked ? R.drawable.backup_prepare_check
				: R.drawable.backup_prepare_uncheck);

		photo_number.setText("("+photoCount+")");
		video_number.setText("("+videoCount+")");
		apk_number.setText("("+apkCount+")");
		audio_number.setText("("+audioCount+")");

		// Counts are hidden for empty selections. INVISIBLE keeps the space they take in the
		// layout, so rows do not shift.
		video_number.setVisibility(videoChecked? View.VISIBLE : View.INVISIBLE);
		photo_number.setVisibility(photoChecked? View.VISIBLE : View.INVISIBLE);
		apk_number.setVisibility(apkChecked? View.VISIBLE :View.INVISIBLE);
		audio_number.setVisibility(audioChecked? View.VISIBLE : View.INVISIBLE);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These lists are shared through the application, so they are emptied on entry; the restore
		// started from here still reads them.
		JikerCloudApplication.getInstance().restoreapKSelectFile.clear();
		JikerCloudApplication.getInstance().restoreaudioSelectFile.clear();
		JikerCloudApplication.getInstance().restorephotoSelectFile.clear();
		JikerCloudApplication.getInstance().restorevideoSelectFile.clear();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 
	 * 手机型号改变
	 * 
	 */
	private void onPhoneChoseChange(){
		// Clears every selection, path and shared media list so nothing from the previous model is
		// carried into a restore of the new one.
		callPath="";
		contactPath = "";
		JikerCloudApplication.getInstance().restoreapKSelectFile.clear();
		JikerCloudApplication.getInstance().restoreaudioSelectFile.clear();
		JikerCloudApplication.getInstance().restorephotoSelectFile.clear();
		JikerCloudApplication.getInstance().restorevideoSelectFile.clear();
		contactChecked = false;
		callChecked = false;
		photoChecked=false;
		apkChecked=false;
		videoChecked=false;
		audioChecked=false;
		photoCount=0;
		videoCount=0;
		apkCount=0;
		audioCount=0;
		resotre_iv_sms.setImageResource(R.drawable.backup_prepare_uncheck);
		resotre_iv_contact.setImageResource(R.drawable.backup_prepare_uncheck);
		resotre_iv_call.setImageResource(R.drawable.backup_prepare_uncheck);
		resotre_iv_video.setImageResource(R.drawable.backup_prepare_uncheck);
		resotre_iv_photo.setImageResource(R.drawable.backup_prepare_uncheck);
		resotre_iv_apk.setImageResource(R.drawable.backup_prepare_uncheck);
		resotre_iv_audio.setImageResource(R.drawable.backup_prepare_uncheck);
		smsPath="";
		// smsChecked has to be read before it is reset below; otherwise the default SMS app would
		// never be handed back after a model change.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if(smsChecked){
				restoreDefaultSmsForSystem(); //恢复系统默认短信应用程序
			}	
		}
		smsChecked = false;

		photo_number.setText("("+photoCount+")");
		video_number.setText("("+videoCount+")");
		apk_number.setText("("+apkCount+")");
		audio_number.setText("("+audioCount+")");

		video_number.setVisibility(videoChecked? View.VISIBLE : View.INVISIBLE);
		photo_number.setVisibility(photoChecked? View.VISIBLE : View.INVISIBLE);
		apk_number.setVisibility(apkChecked? View.VISIBLE :View.INVISIBLE);
		audio_number.setVisibility(audioChecked? View.VISIBLE : View.INVISIBLE);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 answers the request to make this app the default. smsChecked was false when the
		// prompt opened, so a confirmed switch flips it to ticked.
		if(requestCode==100){//如果去把短信改为机客云应用
			if(checkSmsApk()){
				ToastUtils.show(contextThis, "短信默认程序已变更为机客云助手");
				smsChecked=!smsChecked;
				resotre_iv_sms.setImageResource(smsChecked ? R.drawable.backup_prepare_check
						: R.drawable.backup_prepare_uncheck);
			}else{
				ToastUtils.show(contextThis, "取消变更短信默认程序!");
			}
		}else if(requestCode==200){
			if(checkSmsApk()){
				ToastUtils.show(contextThis, "取消恢复系统默认短信程序");
			}else{
				ToastUtils.show(contextThis, "已恢复系统默认短信程序");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("NewApi")
	private boolean checkSmsApk(){
		// Compares the system's current default SMS package with this app's package name.
		final String packgname=Telephony.Sms.getDefaultSmsPackage(contextThis);//获取当前系统默认短信应用程序
		if(getPackageName().equals(packgname)){
			return true;
		}
		return false;
	}
	@SuppressLint("NewApi")
	private void restoreDefaultSmsForSystem() {

			// The package saved under "smskey" when the first switch was requested is named as the
			// new default.
			Intent i = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			i.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,PubSharedPreferences.getValue(context,"smskey","String"));

			startActivityForResult(i,200);
	}
	/**
	 * Resets the three counts to zero, so a type missing from this model shows (0).
	 */
	private void setNumber(List<RestoreItemBean>list){
		smsCount=0;
		contactCount=0;
		callCount=0;
		for(RestoreItemBean bean:list){
			if(bean==null){
				continue;
			}
			if(bean.getType().equals("sms")){
				// The count is the filename part before the last '#'; for example 120#abc gives
				// 120. Names are expected to contain '#', since substring(0, -1) throws. If a type
				// appears twice, the later item wins.
				smsCount=Integer.parseInt(bean.getFilename().substring(0,bean.getFilename().lastIndexOf("#")));
			}
			if(bean.getType().equals("contact")){
				contactCount=Integer.parseInt(bean.getFilename().substring(0,bean.getFilename().lastIndexOf("#")));
			}
			if(bean.getType().equals("call")){
				callCount=Integer.parseInt(bean.getFilename().substring(0,bean.getFilename().lastIndexOf("#")));
			}
		}
		call_number.setText("("+callCount+")");
		contact_number.setText("("+contactCount+")");
		sms_number.setText("("+smsCount+")");
	}
}
