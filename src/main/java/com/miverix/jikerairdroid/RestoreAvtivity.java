/*
 * Runs the restore screen for the signed-in user. It reads the user id from preferences and asks
 * the server which backed-up items exist, then records a file path and a total for each category
 * and shows those totals. The user ticks categories that have items and presses start. Each ticked
 * category is downloaded through DownLoadFile; contacts, call log and SMS are then read from the
 * downloaded file on a worker thread and written through content providers, skipping entries that
 * already exist. Workers post progress to the main-thread handler by message code, and each
 * category posts 1000 when done, which jumpPage counts before it opens the report screen.
 */
package com.miverix.jikerairdroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.CallRecords;
import com.miverix.jikerairdroid.entity.ContactEntity;
import com.miverix.jikerairdroid.entity.PhoneInfo;
import com.miverix.jikerairdroid.entity.Restore;
import com.miverix.jikerairdroid.entity.SmsItem;
import com.miverix.jikerairdroid.net.JikerRestClient;
import com.miverix.jikerairdroid.parser.RestoreDetialParser;
import com.miverix.jikerairdroid.util.CreateFiles;
import com.miverix.jikerairdroid.util.DownLoadCallBack;
import com.miverix.jikerairdroid.util.DownLoadFile;
import com.miverix.jikerairdroid.util.Mobile;
import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikerairdroid.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.jkums.UmsAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The handler below is an anonymous inner class that refers to this activity, which is the lint
 * warning being silenced here.
 */
@SuppressLint("HandlerLeak")
public class RestoreAvtivity extends Activity {
	private TextView progressText;// 自定义进度条的文字展示
	/**
	 * Filled by getSmsCount with every SMS element of the downloaded XML, and read by the worker
	 * in insertSms.
	 */
	private NodeList SMSNodes;// 节点列表，保存所有读出的Node节点
	private TextView tv_phone;// 手机的型号
	private ScrollView scrollView1;
	private ImageView reg_back;
	private LinearLayout progress_bar;
	private TextView button_start;
	private LinearLayout contact_layout;
	private TextView pr_contact;
	private ImageView cb_contact_image;
	private LinearLayout sms_layout;
	private TextView pr_sms;
	private ImageView cb_sms_image;
	private LinearLayout call_layout;
	private TextView pr_call;
	private ImageView cb_call_image;
	private LinearLayout apk_layout;
	private TextView pr_apk;
	private ImageView cb_apk_image;
	private LinearLayout photo_layout;
	private TextView pr_photo;
	private ImageView cb_photo_image;
	private LinearLayout video_layout;
	private TextView pr_video;
	private ImageView cb_video_image;
	private LinearLayout audio_layout;
	private TextView pr_audio;
	private ImageView cb_audio_image;
	private TextView tv_contact;
	/**
	 * Entries parsed from the server reply; initializeList turns them into the per-category paths
	 * and totals below.
	 */
	private List<Restore> resultList;
	private RestoreDetialParser parser;

	private DownLoadFile fileContacts;
	private List<ContactEntity> contactInfoList;
	/**
	 * Holds at most one entry, the part of the server path from its last slash onward;
	 * restoreContacts appends it to absolutePath to find the downloaded file.
	 */
	private List<String> contactsPath = new ArrayList<String>();
	/**
	 * Total taken from the number in the server path; it is shown on screen, gates toggling the
	 * row, and goes to the report.
	 */
	private int contactCounts;
	/**
	 * Toggled by tapping the contact row; read only when start is pressed.
	 */
	private boolean isContactChecked;

	private DownLoadFile fileSms;
	private List<String> smsPath = new ArrayList<String>();
	private int smsCounts;
	private boolean isSmsChecked;

	private DownLoadFile fileCall;
	private List<String> callPath = new ArrayList<String>();
	private int callCounts;
	private boolean isCallChecked;
	CallRecords records;

	private DownLoadFile fileApk;
	private int apkCounts;
	private boolean isApkChecked;

	private DownLoadFile fileVideo;
	private List<String> videoList = new ArrayList<String>();
	private int videoCounts;
	private boolean isVideoChecked;

	private DownLoadFile fileAudio;
	private List<String> audioList = new ArrayList<String>();
	private int audioCounts;
	private boolean isAudioChecked;

	private DownLoadFile filePhoto;
	private List<String> photoList = new ArrayList<String>();
	private int photoCounts;
	private boolean isPhotoChecked;

	private List<String> apkList = new ArrayList<String>();

	private TextView tv_sms;
	private TextView tv_call;
	private TextView tv_photo;
	private TextView tv_video;
	private TextView tv_audio;
	private TextView tv_apk;
	/**
	 * The seven progress counters start at -1, meaning not started; start sets a ticked one to 0
	 * and the workers or callbacks raise it, and the report receives whatever value each holds.
	 */
	private int contactCount = -1;
	private int smsCount = -1;
	private int callCount = -1;
	private int videoCount = -1;
	private int audioCount = -1;
	private int photoCount = -1;
	private int apkCount = -1;
	/**
	 * Set when start is pressed; jumpPage passes endtime minus starttime to the report as the
	 * total time.
	 */
	private long starttime = 0;
	private long endtime = 0;
	/**
	 * size is the number of categories started by the start button; completeSize is the number of
	 * 1000 messages handled so far.
	 */
	private int size;
	private int completeSize;
	/**
	 * Set only by cancel so that jumpPage opens the report without waiting for the rest.
	 */
	private boolean ifcancle;
	/**
	 * Guards the report so later 1000 messages, such as shutdown callbacks after a cancel, do not
	 * open it twice.
	 */
	private boolean reportOpened;
	private String uid;

	SharedPreferences sp = null;
	private String date = null;
	private String callData = null;

	String file = null;
	String path = null;
	/**
	 * Cleared by cancel; the SMS, call and contact loops check their flag before each item and
	 * stop when it is false.
	 */
	private boolean keysms = true;
	private boolean keycall = true;
	private boolean keycontacts = true;
	// 手机的根目录
	private String absolutePath = Environment.getExternalStorageDirectory()
			.toString();
	/**
	 * The SMS worker thread started by insertSms.
	 */
	private Thread t;
	/**
	 * The application context, used for downloads and analytics events so they do not hold this
	 * activity.
	 */
	private Context context;

	/**
	 * Binds every view field; it must run after setContentView, or each lookup returns null.
	 */
	public void setupView() {
		progressText = (TextView) findViewById(R.id.progressText);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		reg_back = (ImageView) findViewById(R.id.logo_back);
		progress_bar = (LinearLayout) findViewById(R.id.progress_bar);
		button_start = (TextView) findViewById(R.id.button_start);
		contact_layout = (LinearLayout) findViewById(R.id.contact_layout);
		pr_contact = (TextView) findViewById(R.id.pr_contact);
		cb_contact_image = (ImageView) findViewById(R.id.cb_contact_image);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		sms_layout = (LinearLayout) findViewById(R.id.sms_layout);
		pr_sms = (TextView) findViewById(R.id.pr_sms);
		cb_sms_image = (ImageView) findViewById(R.id.cb_sms_image);
		tv_sms = (TextView) findViewById(R.id.tv_sms);
		call_layout = (LinearLayout) findViewById(R.id.call_layout);
		pr_call = (TextView) findViewById(R.id.pr_call);
		cb_call_image = (ImageView) findViewById(R.id.cb_call_image);
		tv_call = (TextView) findViewById(R.id.tv_call);
		apk_layout = (LinearLayout) findViewById(R.id.apk_layout);
		pr_apk = (TextView) findViewById(R.id.pr_apk);
		cb_apk_image = (ImageView) findViewById(R.id.cb_apk_image);
		tv_apk = (TextView) findViewById(R.id.tv_apk);
		photo_layout = (LinearLayout) findViewById(R.id.photo_layout);
		pr_photo = (TextView) findViewById(R.id.pr_photo);
		cb_photo_image = (ImageView) findViewById(R.id.cb_photo_image);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		video_layout = (LinearLayout) findViewById(R.id.video_layout);
		pr_video = (TextView) findViewById(R.id.pr_video);
		cb_video_image = (ImageView) findViewById(R.id.cb_video_image);
		tv_video = (TextView) findViewById(R.id.tv_video);
		audio_layout = (LinearLayout) findViewById(R.id.audio_layout);
		pr_audio = (TextView) findViewById(R.id.pr_audio);
		cb_audio_image = (ImageView) findViewById(R.id.cb_audio_image);
		tv_audio = (TextView) findViewById(R.id.tv_audio);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backups_restore);
		context = this.getApplicationContext();
		// Must run before getDetialInfo, because the request URL is built from uid.
		getUid();
		SetUtil.addActivity(this);
		setupView();
		addListener();
		tv_phone.setText("恢复" + Mobile.getMobileModel() + "的数据");
		// The request is asynchronous; totals appear and the progress bar hides only when its
		// reply arrives.
		getDetialInfo();
	}

	/**
	 * Media totals are the sizes of their path lists, while contact, SMS and call totals come from
	 * the numbers in their server paths; the handler then swaps the progress bar for the list.
	 */
	public void disPlayCount() {
		apkCounts = apkList.size();
		tv_apk.setText(apkCounts + "个");
		tv_contact.setText(contactCounts + "个");
		photoCounts = photoList.size();
		tv_photo.setText(photoCounts + "张");
		videoCounts = videoList.size();
		tv_video.setText(videoCounts + "个");
		tv_sms.setText(smsCounts + "条");
		audioCounts = audioList.size();
		tv_audio.setText(audioCounts + "个");
		tv_call.setText(callCounts + "条");
		handler.sendEmptyMessage(100);
	}

	private void addListener() {
		reg_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RestoreAvtivity.this.finish();
			}
		});

		// The same button starts the restore and, once its label reads cancel restore, cancels it.
		button_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UmsAgent.onEvent(context, "btnRestoreStart");
				String button = button_start.getText().toString();
				if ("取消恢复".equals(button)) {
					cancel();
				} else {
					// Categories start in this order, but each restore runs asynchronously, so
					// they may finish in any order; size counts only the ticked ones.
					starttime = System.currentTimeMillis();
					if (isContactChecked) {
						size++;
						pr_contact.setVisibility(View.VISIBLE);
						// Setting the counter to 0 before starting marks the category as started
						// and makes its progress count from zero.
						contactCount = 0;
						restoreContact();
					}

					if (isCallChecked) {
						size++;
						pr_call.setVisibility(View.VISIBLE);
						callCount = 0;
						restoreCall();
					}
					if (isSmsChecked) {
						size++;
						pr_sms.setVisibility(View.VISIBLE);
						smsCount = 0;
						restoreSms();
					}
					if (isApkChecked) {
						size++;
						pr_apk.setVisibility(View.VISIBLE);
						apkCount = 0;
						restoreApk();
					}
					if (isAudioChecked) {
						size++;
						pr_audio.setVisibility(View.VISIBLE);
						audioCount = 0;
						restoreAudio();
					}
					if (isVideoChecked) {
						size++;
						pr_video.setVisibility(View.VISIBLE);
						videoCount = 0;
						restoreVideo();
					}
					if (isPhotoChecked) {
						size++;
						pr_photo.setVisibility(View.VISIBLE);
						photoCount = 0;
						restorePhoto();
					}
					// With nothing ticked, only a toast is shown and the button keeps its start
					// label.
					if (size == 0) {
						Toast.makeText(getApplicationContext(), "请选择要恢复的内容",
								Toast.LENGTH_SHORT).show();
					} else {
						button_start.setText("取消恢复");
					}
				}
			}
		});

		contact_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row can be ticked only when the server reported at least one item, so a
				// category with zero items is never started.
				if (contactCounts > 0) {
					isContactChecked = !isContactChecked;
					cb_contact_image
							.setVisibility(!isContactChecked ? View.GONE
									: View.VISIBLE);
				}

			}
		});
		sms_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (smsCounts > 0) {
					isSmsChecked = !isSmsChecked;
					cb_sms_image.setVisibility(!isSmsChecked ? View.GONE
							: View.VISIBLE);
				}

			}
		});
		call_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callCounts > 0) {
					isCallChecked = !isCallChecked;
					cb_call_image.setVisibility(!isCallChecked ? View.GONE
							: View.VISIBLE);
				}
			}
		});

		apk_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (apkCounts > 0) {
					isApkChecked = !isApkChecked;
					cb_apk_image.setVisibility(!isApkChecked ? View.GONE
							: View.VISIBLE);
				}
			}
		});
		photo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photoCounts > 0) {
					isPhotoChecked = !isPhotoChecked;
					cb_photo_image.setVisibility(!isPhotoChecked ? View.GONE
							: View.VISIBLE);
				}

			}
		});

		video_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (videoCounts > 0) {
					isVideoChecked = !isVideoChecked;
					cb_video_image.setVisibility(!isVideoChecked ? View.GONE
							: View.VISIBLE);
				}

			}
		});
		audio_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (audioCounts > 0) {
					isAudioChecked = !isAudioChecked;
					cb_audio_image.setVisibility(!isAudioChecked ? View.GONE
							: View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Runs on a new thread because parsing and inserting every contact through the content
	 * provider is slow; it is called from the download callback once the file exists.
	 */
	public void restoreContacts() throws Exception {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The file path is the storage root plus the stored suffix, for example root +
					// "/contacts.json" when the suffix is "/contacts.json".
					String jsonResult = CreateFiles.ReadText(absolutePath
							+ contactsPath.get(0));
					contactInfoList = parserContact(jsonResult);
					for (ContactEntity contact : contactInfoList) {
						// Checked before each contact, so a cancel stops after the contact being
						// inserted.
						if (!keycontacts) {
							break;
						} else {
							addContacts(RestoreAvtivity.this, contact);
							contactCount++;
							// Each inserted or skipped contact raises contactCount and posts 2 so
							// the handler shows the running figure.
							handler.sendEmptyMessage(2);
						}
					}
					Log.e("ok", "restore==>>success");
					// Posted also after a cancel break, so the category still counts once toward
					// completion.
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Writes one backed-up contact into the contacts provider as a raw contact with a name row and
	 * one row per phone number, unless isNewContact finds a match.
	 */
	public void addContacts(Context context, ContactEntity contact) {
		String name = contact.getName();
		List<PhoneInfo> phoneList = contact.getPhoneInfoList();
		List<String> phone = new ArrayList<String>();
		for (PhoneInfo phoneInfo : phoneList) {
			phone.add(phoneInfo.getPhone());
		}
		if (isNewContact(name, phone)) {
			ContentValues values = new ContentValues();
			// Inserting empty values creates a bare raw contact; parseId reads the new row id from
			// the end of the returned URI so the data rows can point to it.
			Uri uir = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(uir);
			values.clear();
			
			// The backed-up name is stored as the given name of a structured-name data row.
			values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, contact.getName());
			values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			
			// One phone data row per backed-up number, keeping its number and type.
			for (PhoneInfo phoneInfo : phoneList) {
				values.clear();
				values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, phoneInfo.getPhone());
				values.put(Phone.TYPE, phoneInfo.getPhoneType());
				values.put(Phone.RAW_CONTACT_ID, rawContactId);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}
		}
	}
	
	/**
	 * 根据联系人的name和电话来判断，如果数据库中已有该联系人，则返回false，不再插入
	 * TODO这里使用name作为唯一标识不合理，应该使用电话,msisdn
	 */
	private boolean isNewContact(String name, List<String> phone) {
		// ifCan stays true unless a matching contact is found; i records the result of the last
		// compared number, 1 when it was present in the list and 2 when it was not.
		boolean ifCan = true;
		int i = 0;
		Cursor phonesCursor = null;
		// Candidates are contacts whose display name equals the backed-up name exactly.
		Cursor contactsIdCur = getContentResolver().query(
				Contacts.CONTENT_URI,
				new String[] {Contacts._ID, Contacts.HAS_PHONE_NUMBER },
				Contacts.DISPLAY_NAME + " = ?", 
				new String[] { name },
				null);
		if (contactsIdCur.getCount() > 0) {
			while (contactsIdCur.moveToNext()) {
				String contactID = contactsIdCur.getString(0);
				int phoneCount = contactsIdCur.getInt(1);
				// Contacts without a phone number are skipped, so a backed-up entry with no
				// numbers is never treated as a duplicate.
				if (phoneCount > 0) {
					// The previous candidate's phone cursor is closed before a new one replaces
					// it.
					if (phonesCursor != null) {
						phonesCursor.close();
					}
					phonesCursor = getContentResolver().query(
							Phone.CONTENT_URI,
							new String[] { Phone.NUMBER, Phone.TYPE },
							Phone.CONTACT_ID + "=?", 
							new String[] { contactID },
							null);
					// Only candidates with exactly as many numbers as the backup are compared.
					// Example: backup ["123", "456"] against a stored contact with 123 and 456
					// leaves i at 1, so the contact is not new; a stored 123 and 789 sets i to 2
					// and the search goes on.
					if (phonesCursor.getCount() == phone.size()) {
						while (phonesCursor.moveToNext()) {
							String phoneNumber = phonesCursor.getString(0);
							if (!phone.contains(phoneNumber)) {
								i = 2;
								break;
							} else {
								i = 1;
							}
						}
						if (i == 1) {
							ifCan = false;
							break;
						}
					}
				}
			}
		}
		// Both cursors are closed on every path before returning.
		if (phonesCursor!=null && !phonesCursor.isClosed()) {
			phonesCursor.close();
		}
		if (contactsIdCur!=null && !contactsIdCur.isClosed()) {
			contactsIdCur.close();
		}
		return ifCan;
	}
	/**
	 * 恢复通话记录
	 */
	private void recover() {
		// Runs the call-log restore on a new thread, called from the download callback once the
		// call file exists.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String data = CreateFiles.ReadText(absolutePath
							+ callPath.get(0));
					Log.e("ok", "data=" + data);
					List<CallRecords> list = parserData(data);
					int i = 0;
					CallRecords recordss;
					ContentValues values = new ContentValues();
					while (i < list.size()) {
						if (!keycall) {
							break;
						} else {
							recordss = list.get(i);
							Log.e("ok", "111call====>" + i);

							// Records with an empty number or empty name, or already present with
							// the same number and date, are skipped and not counted.
							if ("".equals(recordss.getNumber())
									|| "".equals(recordss.getName()) || judgeRecords(recordss)) {
								i++;
								continue;
							}
							values.clear();
							values.put(Calls.NUMBER, recordss.getNumber());
							values.put(Calls.CACHED_NAME, recordss.getName());
							values.put(Calls.TYPE, recordss.getType());
							values.put(Calls.DATE, recordss.getDate());
							values.put(Calls.DURATION, recordss.getDuration());

							// The cached name is written along with number, type, date and
							// duration, so the log shows the name without a lookup.
							getApplicationContext().getContentResolver().insert(Calls.CONTENT_URI, values);

							// callCount counts only inserted records, unlike the SMS counter.
							callCount++;
							handler.sendEmptyMessage(8);
							i++;
						}
					}
					// Posted after the loop ends, including after a cancel, so the call category
					// counts once toward completion.
					handler.sendEmptyMessage(9);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 判断该条通话记录是否存在
	private boolean judgeRecords(CallRecords recordss) {
		// Returns true when the call log already holds a row with the same number and date, which
		// makes recover skip the record.
		boolean flag = true;
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(Calls.CONTENT_URI,
				new String[] { Calls._ID }, Calls.NUMBER + "=? AND " + Calls.DATE + "=?",
				new String[] { recordss.getNumber(), recordss.getDate() }, Calls.DEFAULT_SORT_ORDER);
		if (cursor.getCount() <= 0) {
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/**
	 * Takes the value under "result" as text and parses it with fastjson into call records; when
	 * "result" cannot be read, the text stays empty and a null parse becomes an empty list.
	 */
	public List<CallRecords> parserData(String jsonStr) {
		String result = "";
		try {
			result = new JSONObject(jsonStr).getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<CallRecords> list = JSON.parseArray(result, CallRecords.class);
		return list != null ? list : new ArrayList<CallRecords>();
	}

	/**
	 * Same as parserData but yields contact entities for restoreContacts.
	 */
	public List<ContactEntity> parserContact(String jsonStr) {
		String result = "";
		try {
			result = new JSONObject(jsonStr).getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<ContactEntity> list = JSON.parseArray(result, ContactEntity.class);
		return list != null ? list : new ArrayList<ContactEntity>();
	}

	/**
	 * Its result is always 0 and is ignored; what matters is the side effect of loading every SMS
	 * element into SMSNodes. On a parse failure SMSNodes keeps its earlier value, null on the
	 * first run.
	 */
	public int getSmsCount() {
		try {
			String absolutePath1 = absolutePath + smsPath.get(0);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			Document document;
			builder = factory.newDocumentBuilder();
			document = builder.parse(new File(absolutePath1));
			Element rootElement = document.getDocumentElement();
			SMSNodes = rootElement.getElementsByTagName("SMS");
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 开始恢复短信，首先判断其date重复，如果数据库已经存在该条短信，则不在插入数据
	 */
	public void insertSms() {
		// Parses and inserts SMS on a new thread, started from the download callback once the XML
		// file exists.
		t = new Thread(new Runnable() {

			@Override
			public void run() {
				List<SmsItem> smsItemList;
				// The outer loop runs once, because its body ends by clearing keysms.
				while (keysms) {
					smsItemList = new ArrayList<SmsItem>();
					getSmsCount();
					// The null check lets the loop end at once when the XML could not be parsed.
					for (int i = 0; SMSNodes != null && i < SMSNodes.getLength(); i++) {
						
						Element SmsElement = (Element) SMSNodes.item(i);
						SmsItem smsItem = new SmsItem();
						NodeList smsChild = SmsElement.getChildNodes();
						for (int j = 0; j < smsChild.getLength(); j++) {

							// Only element children with a text child are read; each known tag
							// name fills the matching SmsItem field.
							if (smsChild.item(j).getNodeType() == Node.ELEMENT_NODE) {
								Node sms_node = smsChild.item(j).getFirstChild();
								if (sms_node != null) {
									if ("address".equals(smsChild.item(j).getNodeName())) {
										smsItem.setAddress(sms_node.getNodeValue());
									} else if ("date".equals(smsChild.item(j).getNodeName())) {
										smsItem.setDate(sms_node.getNodeValue());
									} else if ("read".equals(smsChild.item(j).getNodeName())) {
										smsItem.setRead(sms_node.getNodeValue());
									} else if ("status".equals(smsChild.item(j).getNodeName())) {
										smsItem.setStatus(sms_node.getNodeValue());
									} else if ("type".equals(smsChild.item(j).getNodeName())) {
										smsItem.setType(sms_node.getNodeValue());
									} else if ("body".equals(smsChild.item(j).getNodeName())) {
										// An empty body is stored as null.
										String bodyString = sms_node.getNodeValue().equals("") ? null : sms_node.getNodeValue();
										smsItem.setBody(bodyString);
									}

								}
							}
						}
						ContentResolver conResolver = getApplicationContext()
								.getContentResolver();
						// A message counts as already present when any stored SMS has the same
						// date; only then is the insert skipped.
						Cursor cursor = conResolver.query(Uri.parse("content://sms"), // 短信的Uri
								new String[] { "date" }, "date=?",
								new String[] { smsItem.getDate() }, null);
						cursor.getCount();
						if (!cursor.moveToFirst()) {
							ContentValues values = new ContentValues();
							values.put("address", smsItem.getAddress());
							values.put("date", smsItem.getDate());
							values.put("read", smsItem.getRead());
							values.put("status", smsItem.getStatus());
							values.put("type", smsItem.getType());
							values.put("body", smsItem.getBody());

							conResolver.insert(Uri.parse("content://sms"),
									values);
						}
						// smsCount and the progress message cover every processed message,
						// including skipped ones.
						handler.sendEmptyMessage(5);
						smsCount++;
						cursor.close();

						if (!keysms) {
							break;
						}
					}
					// Clearing keysms ends the outer loop; message 6 then counts the SMS category
					// as done after a delay.
					keysms = false;
					handler.sendEmptyMessage(6);
				}
			}
		});
		t.start();
	}

	/**
	 * Built in a field initializer while the activity is created, so it runs on the main thread,
	 * and all view updates from workers go through it. Codes 2 to 9 report contact, SMS and call
	 * progress, 11 to 14 report media, 100 shows the list, and 1000 marks one category done.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 联系人显示
				pr_contact.setText(contactCounts + "个");
				break;
			case 2:// 联系人显示-----恢复
				pr_contact.setText(contactCount + "个");
				break;
			case 3:// 联系人完成
				pr_contact.setText(contactCount + "个");
				// Message 1000 lets jumpPage count this category as finished.
				handler.sendEmptyMessage(1000);
				break;
			case 4:// 短信显示
				pr_sms.setText(smsCounts + "条");
				break;
			case 5:// 短信显示---恢复
				pr_sms.setText(smsCount + "条");
				break;
			case 6:// 短信完成
				pr_sms.setText(smsCount + "条");
				// The sms category is counted as done one second later.
				handler.sendEmptyMessageDelayed(1000, 1000);
				break;
			case 7:// 通话显示
				pr_call.setText(callCounts + "个");
				break;
			case 8:// 通话显示-----恢复
				pr_call.setText(callCount + "条");
				break;
			case 9:// 通话完成
				pr_call.setText(callCount + "条");
				handler.sendEmptyMessage(1000);
				break;
			case 11:// 视频显示
				// arg1 4 marks a message from onShutDown; obj is set when the last file finished
				// or on shutdown, and only then does the category count as done.
				if (msg.arg1 != 4) {
					pr_video.setText(videoCount + "条");
				}
				if (msg.obj != null) {
					Toast.makeText(getApplicationContext(), "完成",Toast.LENGTH_LONG).show();
					pr_video.setText(videoCount + "个");
					handler.sendEmptyMessage(1000);
				}
				break;
			case 12:// 音乐显示
				if (msg.arg1 != 4) {
					pr_audio.setText(audioCount + "个");
				}
				if (msg.obj != null) {
					Toast.makeText(getApplicationContext(), "完成",	Toast.LENGTH_LONG).show();
					pr_audio.setText(audioCount + "条");
					handler.sendEmptyMessage(1000);
				}
				break;
			case 13:// 程序显示
				if (msg.arg1 != 4) {
					pr_apk.setText(apkCount + "个");
				}
				if (msg.obj != null) {
					Toast.makeText(getApplicationContext(), "恢复成功！",Toast.LENGTH_SHORT).show();
					pr_apk.setText(apkCount + "个");
					// The apk and photo categories post their 1000 half a second later.
					handler.sendEmptyMessageDelayed(1000, 500);
				}
				break;
			case 14:// 照片显示
				if (msg.arg1 != 4) {
					pr_photo.setText(photoCount + "个");
				}
				if (msg.obj != null) {
					Toast.makeText(getApplicationContext(), "恢复成功！", Toast.LENGTH_SHORT).show();
					pr_photo.setText(photoCount + "个");
					handler.sendEmptyMessageDelayed(1000, 500);
				}
				break;
			// Sent by disPlayCount once the server totals are on screen.
			case 100:
				scrollView1.setVisibility(View.VISIBLE);
				progress_bar.setVisibility(View.GONE);
				break;
			case 1000:
				jumpPage();
				break;
			default:
				break;
			}
		}
	};

	public void jumpPage() {
		completeSize++;
		// size is the number of categories started and every category sends 1000 once when done,
		// so the report opens after the last one. With three categories checked it opens on the
		// third call. A cancel opens it at once. The report is opened only once.
		if (!reportOpened && (completeSize == size || ifcancle)) {
			// Set before the delayed post so that later 1000 messages cannot schedule a second
			// report.
			reportOpened = true;
			endtime = System.currentTimeMillis();
			final long totleTime = endtime - starttime;
			new Thread();
			// The report opens one second later on the main thread, carrying started counts and
			// server totals for every category.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intentJump = new Intent(RestoreAvtivity.this, BackupsAndRestoreReportAvtivity.class);
					Bundle bundler = new Bundle();
					bundler.putString("name", "restore");
					bundler.putInt("smsCount", smsCount);
					bundler.putInt("callCount", callCount);
					bundler.putInt("contactCount", contactCount);
					bundler.putInt("apkCount", apkCount);
					bundler.putInt("photoCount", photoCount);
					bundler.putInt("videoCount", videoCount);
					bundler.putInt("audioCount", audioCount);
					bundler.putInt("smsCounts", smsCounts);
					bundler.putInt("callCounts", callCounts);
					bundler.putInt("contactCounts", contactCounts);
					bundler.putInt("apkCounts", apkCounts);
					bundler.putInt("photoCounts", photoCounts);
					bundler.putInt("videoCounts", videoCounts);
					bundler.putInt("audioCounts", audioCounts);

					bundler.putLong("totletime", totleTime);
					intentJump.putExtras(bundler);
					// Request code 1 makes onActivityResult close this screen when the report
					// returns.
					startActivityForResult(intentJump, 1);
				}
			}, 1000);// 跳转到分析页面前停留1秒
		}

	}

	/**
	 * 获取网络请求
	 */
	private void getDetialInfo() {
		// Fetches the list of backed-up items for uid; callbacks run on the main thread, so they
		// may update views directly.
		JikerRestClient.get(UrlUtil.getRestoreDetial(uid), getApplicationContext(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String json) {
						parser = new RestoreDetialParser();
						try {
							Log.e("ok", json);
							resultList = parser.parseJSON(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A non-empty result fills the paths and totals; an empty result shows a
						// toast only when a uid exists, and disPlayCount runs in every success
						// case.
						if (resultList != null && resultList.size() > 0) {
							initializeList(resultList);
						} else if(!uid.equals("")){
							Toast.makeText(getApplicationContext(), "无可还原内容,请先备份", Toast.LENGTH_LONG).show();
						}
						disPlayCount();
					}
				});
	}

	private void getUid() {
		// The user id comes from the private "SP" preferences under "u_id", or an empty string
		// when none is stored.
		uid = getSharedPreferences("SP", Context.MODE_PRIVATE).getString("u_id", "");
	}

	/**
	 * 根据resultList初始化每个分类的路径和个数
	 */
	private void initializeList(List<Restore> resultList) {
		int count;
		Restore restore;
		for (int i = 0; i < resultList.size(); i++) {
			restore = resultList.get(i);
			if (restore.getType().equals("sms")) {
				// Only SMS entries check for an empty path first; call and contact paths are split
				// directly.
				if (!restore.getPath().equals("")) {
					count = restore.getPath().lastIndexOf("/");
					if (smsPath.size() == 0) {
						smsPath.add(restore.getPath().substring(count));
						smsCounts = Integer.valueOf(restore.getPath().substring(
								1, count));
					}
					Log.e("ok", "smsCounts=" + smsCounts);
				}
			} else if (restore.getType().equals("call")) {
				count = restore.getPath().lastIndexOf("/");
				if (callPath.size() == 0) {
					callPath.add(restore.getPath().substring(count));
					callCounts = Integer.valueOf(restore.getPath().substring(1,
							count));
				}
				Log.e("ok", "callCounts=" + callCounts);
			} else if (restore.getType().equals("contact")) {
				Log.e("ok", "restore.getPath()=" + restore.getPath());
				count = restore.getPath().lastIndexOf("/");
				if (contactsPath.size() == 0) {
					contactsPath.add(restore.getPath().substring(count));
					contactCounts = Integer.valueOf(restore.getPath().substring(
							1, count));
				}
				Log.e("ok", "contactCounts=" + contactCounts);
			} else if (restore.getType().equals("video")) {
				// Media paths are kept whole, so their totals are the list sizes.
				videoList.add(restore.getPath());
			} else if (restore.getType().equals("audio")) {
				audioList.add(restore.getPath());
			} else if (restore.getType().equals("photo")) {
				photoList.add(restore.getPath());
			} else if (restore.getType().equals("apk")) {
				apkList.add(restore.getPath());
			}

		}
	}

	/**
	 * Downloads every video path; each successful file raises videoCount, and once isfinish
	 * reports the batch complete, the message carries obj so the handler counts the category as
	 * done.
	 */
	private void restoreVideo() {
		fileVideo = new DownLoadFile(videoList, uid, new DownLoadCallBack() {

			@Override
			public void onSuccess() {
				videoCount++;
				if (fileVideo.isfinish()) {
					handler.obtainMessage(11, "11").sendToTarget();
				} else {
					handler.sendEmptyMessage(11);
				}
			}

			@Override
			public void onProcess() {
			}

			@Override
			public void onFailure(Exception error) {
			}

			@Override
			public void onShutDown() {
				// The shutdown message carries arg1 4 and obj, so the handler skips the progress
				// text but still counts the category as done.
				handler.obtainMessage(11, 4, 0, "11").sendToTarget();
			}
		});
		fileVideo.execute(context);
	}

	/**
	 * Only onSuccess acts: once the contact file is downloaded, restoreContacts parses and inserts
	 * it. Failure and shutdown post nothing, so the category then never sends 1000.
	 */
	private void restoreContact() {
		fileContacts = new DownLoadFile(contactsPath, uid,
				new DownLoadCallBack() {

					@Override
					public void onSuccess() {
						try {
							restoreContacts();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onProcess() {
					}

					@Override
					public void onFailure(Exception error) {
					}

					@Override
					public void onShutDown() {
					}
				});
		fileContacts.execute(context);
	}

	/**
	 * Downloads the SMS XML and starts insertSms once it succeeds; failure and shutdown post
	 * nothing.
	 */
	private void restoreSms() {
		fileSms = new DownLoadFile(smsPath, uid, new DownLoadCallBack() {

			@Override
			public void onSuccess() {
				insertSms();
			}

			@Override
			public void onProcess() {
			}

			@Override
			public void onFailure(Exception error) {
			}

			@Override
			public void onShutDown() {
			}
		});
		fileSms.execute(context);
	}

	/**
	 * Downloads the call-log file and starts recover once it succeeds; failure and shutdown post
	 * nothing.
	 */
	private void restoreCall() {
		fileCall = new DownLoadFile(callPath, uid, new DownLoadCallBack() {

			@Override
			public void onSuccess() {
				recover();
			}

			@Override
			public void onProcess() {
			}

			@Override
			public void onFailure(Exception error) {
			}

			@Override
			public void onShutDown() {
			}
		});
		fileCall.execute(context);
	}

	/**
	 * Same flow as restoreVideo for audio, using message code 12 and audioCount.
	 */
	private void restoreAudio() {
		fileAudio = new DownLoadFile(audioList, uid, new DownLoadCallBack() {

			@Override
			public void onSuccess() {
				audioCount++;
				if (fileAudio.isfinish()) {
					handler.obtainMessage(12, "12").sendToTarget();
				} else {
					handler.sendEmptyMessage(12);
				}
			}

			@Override
			public void onProcess() {
			}

			@Override
			public void onFailure(Exception error) {
			}

			@Override
			public void onShutDown() {
				handler.obtainMessage(12, 4, 0, "12").sendToTarget();
			}
		});
		fileAudio.execute(context);
	}

	/**
	 * Same flow as restoreVideo for photos, using message code 14 and photoCount.
	 */
	private void restorePhoto() {
		filePhoto = new DownLoadFile(photoList, uid, new DownLoadCallBack() {

			@Override
			public void onSuccess() {
				photoCount++;
				if (filePhoto.isfinish()) {
					handler.obtainMessage(14, "14").sendToTarget();
				} else {
					handler.sendEmptyMessage(14);
				}
			}

			@Override
			public void onProcess() {
			}

			@Override
			public void onFailure(Exception error) {
			}

			@Override
			public void onShutDown() {
				handler.obtainMessage(14, 4, 0, "14").sendToTarget();
			}
		});
		filePhoto.execute(context);
	}

	/**
	 * Same flow as restoreVideo for apk files, using message code 13 and apkCount.
	 */
	private void restoreApk() {
		fileApk = new DownLoadFile(apkList, uid, new DownLoadCallBack() {

			@Override
			public void onSuccess() {
				apkCount++;
				if (fileApk.isfinish()) {
					handler.obtainMessage(13, "13").sendToTarget();
				} else {
					handler.sendEmptyMessage(13);
				}
			}

			@Override
			public void onProcess() {
			}

			@Override
			public void onFailure(Exception error) {
			}

			@Override
			public void onShutDown() {
				handler.obtainMessage(13, 4, 0, "13").sendToTarget();
			}
		});
		fileApk.execute(context);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the report, which was started with request code 1, closes this screen
		// too.
		if (requestCode == 1) {
			finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics agents are told about each resume and pause so they can track session time.
		MobclickAgent.onResume(this);
		UmsAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UmsAgent.onPause(this);
	}

	private void cancel() {
		// Only the four media downloads are shut down here; the contact, SMS and call workers stop
		// through the flags below.
		if (fileApk != null) {
			fileApk.shutDown();
		}
		if (fileAudio != null) {
			fileAudio.shutDown();
		}
		if (filePhoto != null) {
			filePhoto.shutDown();
		}
		if (fileVideo != null) {
			fileVideo.shutDown();
		}
		// Worker loops see these flags before their next item and stop, then post their completion
		// messages.
		keysms = false;
		keycall = false;
		keycontacts = false;
		ifcancle = true;
		// With ifcancle set, this call opens the report at once even if categories are still
		// running.
		jumpPage();
	}

}
