/*
 * Lets the user pick which kinds of phone data to back up, then opens the backup screen with those
 * choices. A worker thread counts contacts, messages, calls, photos, videos, apps and audio, then
 * posts a message to a main-thread handler that shows the call, contact and message totals.
 * Contacts, messages and calls are toggled in place. Photos, videos, apps and audio open a
 * per-type selection screen, and onResume rebuilds their checked state from selection lists held
 * by the application object. Those lists are emptied in onCreate, and the start button passes the
 * chosen types on as intent extras.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.AllApps;
import com.miverix.jikercloud.core.CallRecords;
import com.miverix.jikercloud.core.GetLeftSMSInfor;
import com.miverix.jikercloud.core.GetMedia;
import com.miverix.jikercloud.core.ImageInfoUtil;
import com.miverix.jikercloud.core.provider.AudioProvider;
import com.miverix.jikercloud.core.provider.VideoProvider;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;

/**
 * 准备备份Activity
 * 
 */
public class BackUpPrepareActivity extends BaseActivity {

	private LinearLayout backup_ll_contact, backup_ll_sms, backup_ll_call,
			backup_ll_photo, backup_ll_video, backup_ll_apk, backup_ll_audio;
	private ImageView backup_iv_contact, backup_iv_sms, backup_iv_call,
			backup_iv_photo, backup_iv_video, backup_iv_apk, backup_iv_audio;
	private TextView call_number, contact_number, sms_number, photo_number,
			video_number, apk_number, audio_number;
	private TextView backup_tv_start;
	/**
	 * Taps flip the contact, message and call flags. The other four are recomputed from the shared
	 * selection lists on every resume, so no tap sets them directly.
	 */
	private boolean smsChecked, callChecked, contactChecked, apkChecked,
			videoChecked, audioChecked, photoChecked;

	// 各类数据的总数及已选数目
	private int contactCount, smsCount, photoCount, videoCount, apkCount,
			audioCount, callCount, photoCheckCount, videoCheckCount,
			apkCheckCount, audioCheckCount;
	private Context contextThis;

	@Override
	protected void loadViewLayout() {
		this.setContentView(R.layout.activity_backup_prepare);
	}

	@Override
	protected void processLogic() {
		contextThis = this;
		// Counting queries run off the main thread; the results reach the views through myHandler,
		// because views may only be touched on the main thread.
		new Thread() {

			@Override
			public void run() {
				disPlayCount();

			}

		}.start();

	}

	// 获取个数显示在界面
	public void disPlayCount() {
		// The static AllApps.apkCounts is read only after getAllApps has run on this thread, so
		// these two lines keep their order.
		AllApps.getAllApps(context);
		apkCount = AllApps.apkCounts;
		contactCount = GetMedia.getContacts(context);
		photoCount = ImageInfoUtil.getImageCount(context);
		videoCount = VideoProvider.getVideoCount(context);
		GetLeftSMSInfor smsinfo = new GetLeftSMSInfor(context);
		smsCount = smsinfo.getAllSmsCount();
		audioCount = AudioProvider.getAudioCount(context);
		callCount = CallRecords.getCallCount(context);
		// Message 1 is sent after all seven totals are assigned, so the handler reads finished
		// values.
		myHandler.sendEmptyMessage(1);
	}

	/**
	 * Built with the no-argument constructor while the activity object is constructed, so it binds
	 * to that thread's looper, and handleMessage runs there.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Only these three labels show totals; the photo, video, app and audio labels show
				// selected counts, set in onResume.
				call_number.setText("(" + callCount + ")");
				contact_number.setText("(" + contactCount + ")");
				sms_number.setText("(" + smsCount + ")");
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void findViewById() {
		backup_ll_contact = (LinearLayout) findViewById(R.id.backup_ll_contact);
		backup_iv_contact = (ImageView) findViewById(R.id.backup_iv_contact);
		backup_ll_sms = (LinearLayout) findViewById(R.id.backup_ll_sms);
		backup_iv_sms = (ImageView) findViewById(R.id.backup_iv_sms);
		backup_ll_call = (LinearLayout) findViewById(R.id.backup_ll_call);
		backup_iv_call = (ImageView) findViewById(R.id.backup_iv_call);

		backup_ll_photo = (LinearLayout) findViewById(R.id.backup_ll_photo);
		backup_iv_photo = (ImageView) findViewById(R.id.backup_iv_photo);
		backup_ll_video = (LinearLayout) findViewById(R.id.backup_ll_video);
		backup_iv_video = (ImageView) findViewById(R.id.backup_iv_video);
		backup_ll_apk = (LinearLayout) findViewById(R.id.backup_ll_apk);
		backup_iv_apk = (ImageView) findViewById(R.id.backup_iv_apk);
		backup_ll_audio = (LinearLayout) findViewById(R.id.backup_ll_audio);
		backup_iv_audio = (ImageView) findViewById(R.id.backup_iv_audio);

		backup_tv_start = (TextView) findViewById(R.id.backup_tv_start);

		call_number = (TextView) findViewById(R.id.call_number);
		contact_number = (TextView) findViewById(R.id.contact_number);
		sms_number = (TextView) findViewById(R.id.sms_number);
		photo_number = (TextView) findViewById(R.id.photo_number);
		video_number = (TextView) findViewById(R.id.video_number);
		apk_number = (TextView) findViewById(R.id.apk_number);
		audio_number = (TextView) findViewById(R.id.audio_number);

	}

	@Override
	protected void setListener() {
		// The activity itself handles all eight clicks in onClick, switching on the view id.
		backup_ll_contact.setOnClickListener(this);
		backup_ll_sms.setOnClickListener(this);
		backup_ll_call.setOnClickListener(this);
		backup_ll_photo.setOnClickListener(this);
		backup_ll_video.setOnClickListener(this);
		backup_ll_apk.setOnClickListener(this);
		backup_ll_audio.setOnClickListener(this);
		backup_tv_start.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// One intent is shared by every branch, but only the branches that set a target class
		// start it.
		Intent intent = new Intent();

		switch (view.getId()) {

		case R.id.backup_ll_contact:

			// Until the counting thread finishes, each total is still 0, so a tap on any row shows
			// its "none" toast instead.
			if (contactCount > 0) {
				contactChecked = !contactChecked;
				backup_iv_contact
						.setImageResource(contactChecked ? R.drawable.backup_prepare_check
								: R.drawable.backup_prepare_uncheck);
			} else {
				ToastUtils.show(context, "暂无联系人!");
			}
			break;
		case R.id.backup_ll_sms:

			if (smsCount > 0) {
				smsChecked = !smsChecked;
				backup_iv_sms
						.setImageResource(smsChecked ? R.drawable.backup_prepare_check
								: R.drawable.backup_prepare_uncheck);

			} else {
				ToastUtils.show(context, "暂无短信信息!");
			}
			break;
		case R.id.backup_ll_call:

			if (callCount > 0) {
				callChecked = !callChecked;
				backup_iv_call
						.setImageResource(callChecked ? R.drawable.backup_prepare_check
								: R.drawable.backup_prepare_uncheck);
			} else {
				ToastUtils.show(context, "暂无通话记录!");
			}
			break;
		// Media rows do not toggle here. Their selection screen fills the shared list, and
		// onResume derives the check mark when this screen returns.
		case R.id.backup_ll_photo:
			if (photoCount > 0) {
				intent.setClass(context, BackupSelectPhotoActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "暂无照片信息!");
			}

			break;
		case R.id.backup_ll_video:
			if (videoCount > 0) {
				intent.setClass(context, BackupSelectVideoActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "暂无视频信息!!");
			}

			break;
		case R.id.backup_ll_apk:
			if (apkCount > 0) {
				intent.setClass(context, BackupSelectApkActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "暂无应用数据!");
			}

			break;
		case R.id.backup_ll_audio:
			if (audioCount > 0) {
				intent.setClass(context, BackupSelectMusicActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "暂无音频信息!");
			}
			break;
		case R.id.backup_tv_start:
			// If all seven flags are false, only the "select content" toast appears and nothing
			// starts.
			if (!smsChecked && !callChecked && !contactChecked && !apkChecked
					&& !videoChecked && !audioChecked && !photoChecked) {
				ToastUtils.show(context, "请选择备份内容!");
			} else {
				intent.setClass(context, BackUpActivity.class);
				// Contact, message and call extras are added only when checked, so the backup
				// screen finds them absent rather than false; the four media flags are always
				// sent.
				if (contactChecked) {
					intent.putExtra("contactChecked", contactChecked);
					intent.putExtra("contactCounts", contactCount);
				}
				if (smsChecked) {
					intent.putExtra("smsChecked", smsChecked);
					intent.putExtra("smsCounts", smsCount);
				}
				if (callChecked) {
					intent.putExtra("callChecked", callChecked);
					intent.putExtra("callCounts", callCount);
				}

				intent.putExtra("photoChecked", photoChecked);
				intent.putExtra("apkChecked", apkChecked);
				intent.putExtra("videoChecked", videoChecked);
				intent.putExtra("audioChecked", audioChecked);
				startActivity(intent);
				// Finishing removes this screen, so pressing back from the backup screen does not
				// return here.
				finish();
			}

			break;
		default:
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Counts come from the application's shared lists, which the selection screens fill and
		// onCreate empties.
		photoCheckCount = JikerCloudApplication.getInstance().photoSelectFile
				.size();
		videoCheckCount = JikerCloudApplication.getInstance().videoSelectFile
				.size();
		apkCheckCount = JikerCloudApplication.getInstance().apKSelectFile.size();
		audioCheckCount = JikerCloudApplication.getInstance().audioSelectFile
				.size();

		// Any non-empty list marks its type as chosen. For example, 3 selected photos give
		// photoCheckCount 3 and photoChecked true, and the label reads "(3)" and is visible; an
		// empty list gives "(0)", hidden.
		audioChecked = audioCheckCount == 0 ? false : true;
		videoChecked = videoCheckCount == 0 ? false : true;
		photoChecked = photoCheckCount == 0 ? false : true;
		apkChecked = apkCheckCount == 0 ? false : true;

		backup_iv_video
				.setImageResource(videoChecked ? R.drawable.backup_prepare_check
						: R.drawable.backup_prepare_uncheck);
		backup_iv_photo
				.setImageResource(photoChecked ? R.drawable.backup_prepare_check
						: R.drawable.backup_prepare_uncheck);
		backup_iv_apk
				.setImageResource(apkChecked ? R.drawable.backup_prepare_check
						: R.drawable.backup_prepare_uncheck);
		backup_iv_audio
				.setImageResource(audioChecked ? R.drawable.backup_prepare_check
						: R.drawable.backup_prepare_uncheck);

		photo_number.setText("(" + photoCheckCount + ")");
		video_number.setText("(" + videoCheckCount + ")");
		apk_number.setText("(" + apkCheckCount + ")");
		audio_number.setText("(" + audioCheckCount + ")");

		// INVISIBLE hides the label but keeps its space, so the row layout does not shift when a
		// count appears.
		video_number.setVisibility(videoChecked ? View.VISIBLE : View.INVISIBLE);
		photo_number.setVisibility(photoChecked ? View.VISIBLE : View.INVISIBLE);
		apk_number.setVisibility(apkChecked ? View.VISIBLE : View.INVISIBLE);
		audio_number.setVisibility(audioChecked ? View.VISIBLE : View.INVISIBLE);

	}
	@Override
	protected int isLoadTopBar() {
		// Supplies the title string resource for the top bar.
		return R.string.backup_prepare_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The shared selections are cleared on entry, so each visit starts with nothing chosen
		// and the backup started from here still reads them.
		JikerCloudApplication.getInstance().photoSelectFile.clear();
		JikerCloudApplication.getInstance().apKSelectFile.clear();

		JikerCloudApplication.getInstance().videoSelectFile.clear();

		JikerCloudApplication.getInstance().audioSelectFile.clear();
		// The clears come before super.onCreate, so anything it runs already sees empty selection
		// lists.
		super.onCreate(savedInstanceState);

	}
}
