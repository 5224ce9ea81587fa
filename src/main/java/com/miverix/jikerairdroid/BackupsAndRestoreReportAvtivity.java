/*
 * Shows the outcome of a backup or restore run as a list with one row per category, each row
 * holding a success count and a failure count, plus the elapsed time. onCreate binds the views and
 * listeners and reads the counts from the launching intent's extras. It derives each failure count
 * as total minus succeeded. It then picks the backup or restore layout group from the "name" extra
 * and builds the rows with the matching traverse method. The count fields must be filled before
 * traverseBackups or traverseRestore runs, since both methods read them.
 */
package com.miverix.jikerairdroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikerairdroid.adapter.BackupsAndRestoreReportAdapter;
import com.miverix.jikerairdroid.entity.BackupsAndRestoreCount;
import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikeryun.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BackupsAndRestoreReportAvtivity extends Activity implements
		View.OnClickListener {
	/**
	 * Scratch reference reused by both traverse methods; each row gets a fresh object, so this
	 * field only holds the last row added.
	 */
	private BackupsAndRestoreCount bacupcount;
	private LinearLayout sj_beifen, sj_huifu;
	private ListView listCount;
	private BackupsAndRestoreReportAdapter adapter;
	private Button know_btn;
	// 返回按钮
	private ImageView backImg;
	private LinearLayout tishi_1;
	private LinearLayout tishi_2;
	private LinearLayout huifu_1;
	private LinearLayout huifu_2;
	/**
	 * Rows handed to the adapter; each traverse call rebuilds this list from scratch.
	 */
	List<BackupsAndRestoreCount> bacount = null;
	/**
	 * Succeeded counts per category; -1 marks a category that was not part of the run, and that
	 * category is left out of the list.
	 */
	private int smsCount;
	private int callCount;
	private int contactCount;
	private int apkCount;
	private int photoCount;
	private int videoCount;
	private int audioCount;

	/**
	 * Total counts per category as sent by the caller; a missing key reads as 0.
	 */
	private int smsCounts;
	private int callCounts;
	private int contactCounts;
	private int apkCounts;
	private int photoCounts;
	private int videoCounts;
	private int audioCounts;
	private TextView tv_backups_restore_1;
	private TextView tv_backups_restore_2;
	private TextView time;

	/**
	 * Failures per category, computed as total minus succeeded.
	 */
	private int false_smsCount;
	private int false_callCount;
	private int false_contactCount;
	private int false_apkCount;
	private int false_photoCount;
	private int false_videoCount;
	private int false_audioCount;
	

	/**
	 * Hold the same values as the matching false_ fields; the sms and call rows read these.
	 */
	private int false_smsShutCount;
	private int false_callShutCount;
	private int false_contactShutCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backupandrestore);
		// 添加当前的activity到activity集合中
		SetUtil.addActivity(this);
		// 当对view初始化 。 不接受数据操作 。
		setView();
		// 添加 监听事件
		addLisenser();

		// 接受 参数
		Intent intent = this.getIntent();
		// Precondition: the intent must carry extras and a "name" string, or the reads below fail.
		Bundle bundle = intent.getExtras();

		// sms, call and contact default to 0 when the key is missing, so those rows still appear
		// with a count of 0; the other four default to -1 and then drop out of the list.
		smsCount = bundle.getInt("smsCount");
		callCount = bundle.getInt("callCount");
		contactCount = bundle.getInt("contactCount");
		apkCount = bundle.getInt("apkCount", -1);
		photoCount = bundle.getInt("photoCount", -1);
		videoCount = bundle.getInt("videoCount", -1);
		audioCount = bundle.getInt("audioCount", -1);
		
		smsCounts = bundle.getInt("smsCounts");
		callCounts = bundle.getInt("callCounts");
		contactCounts = bundle.getInt("contactCounts");
		apkCounts = bundle.getInt("apkCounts");
		photoCounts = bundle.getInt("photoCounts");
		videoCounts = bundle.getInt("videoCounts");
		audioCounts = bundle.getInt("audioCounts");
		
		//失败条数的计算
		false_smsCount=smsCounts-smsCount;
		// Example: callCounts 10 and callCount 8 give 2 failed call entries.
		false_callCount=callCounts-callCount;
		false_contactCount=contactCounts-contactCount;
		// When the apk key is missing, apkCount is -1, so this gives apkCounts + 1; that row is
		// skipped, so the value is never shown.
		false_apkCount=apkCounts-apkCount;
		false_photoCount=photoCounts-photoCount;
		false_videoCount=videoCounts-videoCount;
		false_audioCount=audioCounts-audioCount;
	
		//备份失败的测试数据
		false_smsShutCount=smsCounts-smsCount;
		false_callShutCount=callCounts-callCount;
		false_contactShutCount=contactCounts-contactCount;
		
		// Compared case-insensitively below; any other value sets no adapter, which leaves the
		// list empty and every group at its layout default visibility.
		String name = intent.getStringExtra("name");

		// Backup mode shows the backup heading, text, summary and hint groups and hides their
		// restore counterparts.
		if (name.equalsIgnoreCase("backups")) {
			sj_beifen.setVisibility(LinearLayout.VISIBLE);
			sj_huifu.setVisibility(LinearLayout.GONE);
			tv_backups_restore_1.setVisibility(TextView.VISIBLE);
			tv_backups_restore_2.setVisibility(TextView.GONE);
			//备份组视
			huifu_1.setVisibility(LinearLayout.VISIBLE);
			huifu_2.setVisibility(LinearLayout.GONE);			
			tishi_1.setVisibility(LinearLayout.VISIBLE);
			tishi_2.setVisibility(LinearLayout.GONE);
				
			// 遍历 list数据。
			traverseBackups();
			// The adapter is built after traverseBackups so that it receives the filled list.
			adapter = new BackupsAndRestoreReportAdapter(this, bacount);
			listCount.setAdapter(adapter);

		} else if (name.equalsIgnoreCase("restore")) {
			
			// Restore mode mirrors the backup branch with each visibility pair swapped.
			sj_huifu.setVisibility(LinearLayout.VISIBLE);
			sj_beifen.setVisibility(LinearLayout.GONE);
			tv_backups_restore_1.setVisibility(TextView.GONE);
			tv_backups_restore_2.setVisibility(TextView.VISIBLE);	
			//还原组视
			huifu_1.setVisibility(LinearLayout.GONE);
			huifu_2.setVisibility(LinearLayout.VISIBLE);	
			tishi_1.setVisibility(LinearLayout.GONE);
			tishi_2.setVisibility(LinearLayout.VISIBLE);
				
			traverseRestore();
			adapter = new BackupsAndRestoreReportAdapter(this, bacount);
			listCount.setAdapter(adapter);
		}

		
		// Elapsed time in milliseconds, or 0 when the extra is missing.
		long nCost = intent.getLongExtra("totletime",0);			//耗时
		// Milliseconds are converted to whole seconds, rounded to the nearest second.
		long temp=Math.round(nCost/1000.0);
		
		
		// temp is already a whole number, so rint leaves it unchanged and the cast only narrows it
		// to int. Example: 2500 ms shows as 3 and 2499 ms as 2.
		time.setText("\ufffd\ufffd\u02b1\ufffd\ufffd"+(int)Math.rint(temp)+"\ufffd\ufffd");
	
	}
	

	/**
	 * Looks up every view the activity touches; it must run before addLisenser and before the
	 * visibility changes in onCreate, which would otherwise hit null fields.
	 */
	private void setView() {
		sj_beifen = (LinearLayout) findViewById(R.id.sj_beifen);
		sj_huifu = (LinearLayout) findViewById(R.id.sj_huifu);
		time=(TextView) findViewById(R.id.time);
		
		tishi_1 = (LinearLayout) findViewById(R.id.tishi1);
		tishi_2 = (LinearLayout) findViewById(R.id.tishi2);
		huifu_1 = (LinearLayout) findViewById(R.id.huifu_1);
		huifu_2 = (LinearLayout) findViewById(R.id.huifu_2);
		tv_backups_restore_1 = (TextView) findViewById(R.id.tv_backups_restore1);
		tv_backups_restore_2 = (TextView) findViewById(R.id.tv_backups_restore2);
		backImg = (ImageView) findViewById(R.id.reg_back);
		know_btn = (Button) findViewById(R.id.know);
		listCount = (ListView) findViewById(R.id.listView1);
	}

	/**
	 * 遍历 备份传递过来的数据
	 */
	public void traverseBackups() {
		// Adds rows in a fixed order (sms, call, contact, apk, photo, video, audio), each with its
		// succeeded count and its failure count, and skips any category whose count is -1.
		bacount = new ArrayList<BackupsAndRestoreCount>();
		
		if (smsCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd \ufffd\ufffd");
			bacupcount.setCount(smsCount);
			bacupcount.setNamefalse(false_smsShutCount);
			bacount.add(bacupcount);
		}
		if (callCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\u0368\ufffd\ufffd\ufffd\ufffd\u00bc");
			bacupcount.setCount(callCount);
			bacupcount.setNamefalse(false_callShutCount);
			bacount.add(bacupcount);
		}
		if (contactCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd\u03f5\ufffd\ufffd");
			bacupcount.setCount(contactCount);
			bacupcount.setNamefalse(false_contactCount);
			bacount.add(bacupcount);
		}
		if (apkCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\u04e6\ufffd\u00f3\ufffd\ufffd\ufffd");
			bacupcount.setCount(apkCount);
			bacupcount.setNamefalse(false_apkCount);
			bacount.add(bacupcount);
		}
		if (photoCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd \u01ac");
			bacupcount.setCount(photoCount);
			bacupcount.setNamefalse(false_photoCount);
			bacount.add(bacupcount);
		}
		if (videoCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd \u01b5");
			bacupcount.setCount(videoCount);
			bacupcount.setNamefalse(false_videoCount);
			bacount.add(bacupcount);
		}

		// Audio is also skipped when its count is 0, unlike the other categories.
		if (audioCount != -1&&audioCount!=0) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd \ufffd\ufffd");
			bacupcount.setCount(audioCount);
			bacupcount.setNamefalse(false_audioCount);
			bacount.add(bacupcount);
		}
	}

	/**
	 * 遍历 还原传递过来的数据
	 */
	public void traverseRestore() {
		
		// Uses the same row rules and order as traverseBackups; only the label strings differ.
		bacount = new ArrayList<BackupsAndRestoreCount>();
		if (smsCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd  \ufffd\ufffd");
			bacupcount.setCount(smsCount);

			bacupcount.setNamefalse(false_smsShutCount);
			bacount.add(bacupcount);
		}
		if (callCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\u0368\ufffd\ufffd\ufffd\ufffd\u00bc");
			bacupcount.setCount(callCount);
			
			bacupcount.setNamefalse(false_callShutCount);
			bacount.add(bacupcount);
		}
		if (contactCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd\u03f5\ufffd\ufffd");
			bacupcount.setCount(contactCount);
			
			bacupcount.setNamefalse(false_contactCount);
			bacount.add(bacupcount);
		}
		if (apkCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\u04e6\ufffd\u00f3\ufffd\ufffd\ufffd");
			bacupcount.setCount(apkCount);

			bacupcount.setNamefalse(false_apkCount);
			bacount.add(bacupcount);
		}
		if (photoCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd  \u01ac");
			bacupcount.setCount(photoCount);

			bacupcount.setNamefalse(false_photoCount);
			bacount.add(bacupcount);
		}
		if (videoCount != -1) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd  \u01b5");
			bacupcount.setCount(videoCount);
			
			bacupcount.setNamefalse(false_videoCount);
			bacount.add(bacupcount);
		}

		// As in the backup list, audio is left out when its count is -1 or 0.
		if (audioCount != -1&&audioCount!=0) {
			bacupcount = new BackupsAndRestoreCount();
			bacupcount.setName("\ufffd\ufffd  \u01b5");
			bacupcount.setCount(audioCount);
			
			bacupcount.setNamefalse(false_audioCount);
			bacount.add(bacupcount);
		}
	}

	// 统计
	public void onResume() {
		super.onResume();
		// Analytics session tracking; onResume and onPause are called as a pair.
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 添加监听事件
	 */
	public void addLisenser() {
		// Both the back image and the confirm button are routed to onClick, where each one closes
		// the screen.
		know_btn.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both cases only call finish, and no result is returned to the caller.
		switch (v.getId()) {
		// 返回
		case R.id.reg_back:
			finish();
			break;
		// 返回
		case R.id.know:
			finish();
			break;

		}
	}

}
