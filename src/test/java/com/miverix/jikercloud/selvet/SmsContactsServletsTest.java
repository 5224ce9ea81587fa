package com.miverix.jikercloud.selvet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.util.QEncodeUtils;

/** SMS, contacts and the call log through the web server, on data put in through the phone's providers. */
@RunWith(RobolectricTestRunner.class)
public class SmsContactsServletsTest {

	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		Web.start();
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	@After
	public void tearDown() {
		Web.stop();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "utf-8").replace("+", "%20");
	}

	/** The JSON inside a {"content": "..."} answer; q: through the SMS substitution layer first. */
	private static String content(String answer, boolean q) throws Exception {
		String b64 = answer.replaceAll("(?s)^(cb\\()?\\{\"content\": ?\"([^\"]*)\"\\}\\)?$", "$2");
		assertTrue(answer, !b64.equals(answer));
		b64 = q ? QEncodeUtils.confusionString(b64, QEncodeUtils.getMap()) : b64;
		return URLDecoder.decode(new String(Base64.decode(b64, Base64.NO_WRAP), "utf-8"), "utf-8");
	}

	private static JSONObject get(String path, boolean q) throws Exception {
		return JSON.parseObject(content(Web.get(path), q));
	}

	/** The browser's request wrapping: content = b64(urlenc×2(json)), the whole urlencoded `times` times. */
	private static String wrap(String json, int times) throws Exception {
		String s = "{\"content\":\"" + Base64.encodeToString(enc(enc(json)).getBytes(), Base64.NO_WRAP) + "\"}";
		for (int i = 0; i < times; i++)
			s = enc(s);
		return s;
	}

	private long insert(Uri uri, Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			v.put((String) kv[i], String.valueOf(kv[i + 1]));
		return ContentUris.parseId(cr.insert(uri, v));
	}

	private long sms(String address, String body, long date) {
		return insert(Uri.parse("content://sms/inbox"), "address", address, "body", body, "date", date, "read", 0);
	}

	private static final Uri DATA = Uri.parse("content://com.android.contacts/data");

	/** A contact with a name, a mobile number, a home email and a membership of the group. */
	private long contact(String name, String number, String email, long group) {
		long id = insert(Uri.parse("content://com.android.contacts/raw_contacts"));
		insert(DATA, "raw_contact_id", id, "mimetype", "vnd.android.cursor.item/name", "data1", name);
		insert(DATA, "raw_contact_id", id, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", number, "data2", 2);
		insert(DATA, "raw_contact_id", id, "mimetype", "vnd.android.cursor.item/email_v2", "data1", email, "data2", 1);
		insert(DATA, "raw_contact_id", id, "mimetype", "vnd.android.cursor.item/group_membership", "data1", group);
		return id;
	}

	private int count(String uri, String where) {
		Cursor c = cr.query(Uri.parse(uri), null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void smsListSearchSendAndDelete() throws Exception {
		contact("张三", "13800000001", "zs@example.com", 0);
		long first = sms("13800000001", "明天开会", 1000);
		long hit = sms("13800000001", "会议改到下午三点", 2000);
		sms("10086", "话费余额", 3000);
		JSONArray threads = get("/ListSmsServlet?callback=cb&pcount=20", true).getJSONArray("list");
		assertEquals(2, threads.size());
		assertEquals("话费余额", threads.getJSONObject(0).getString("summary"));
		JSONObject zs = threads.getJSONObject(1);
		assertEquals("张三", zs.getString("name"));
		assertEquals("会议改到下午三点", zs.getString("summary"));
		assertEquals(2, zs.getIntValue("msg_count"));
		int tid = zs.getIntValue("id");

		JSONObject found = get("/SearchSmsByContentServlet?callback=cb&kw=" + enc("下午"), true).getJSONArray("list").getJSONObject(0);
		assertEquals(hit, found.getLongValue("sid"));
		assertEquals(tid, found.getIntValue("id"));
		assertEquals(2, found.getIntValue("msg_count")); // the messages in its thread
		JSONArray byName = JSON.parseArray(content(Web.get("/SearchSmsByNameServlet?callback=cb&name=" + enc("张")), true));
		assertEquals(1, byName.size());
		assertEquals("13800000001", byName.getJSONObject(0).getString("addresses"));
		assertEquals(2, byName.getJSONObject(0).getIntValue("unread_count"));
		String around = Web.get("/SearchSmsNeighborsServlet?callback=cb&sid=" + hit + "&tid=" + tid + "&count=10");
		assertTrue(around, around.startsWith("cb({"));
		JSONArray near = JSON.parseObject(content(around, true)).getJSONArray("list");
		assertEquals(2, near.size());
		assertEquals(first, near.getJSONObject(1).getLongValue("id"));
		assertTrue(near.getJSONObject(0).getString("df").endsWith(new java.text.SimpleDateFormat("HH:mm:ss").format(2000L)));

		JSONObject sent = JSON.parseObject(content(Web.get("/SendSmsServlet?params="
				+ enc(enc("{\"content\":\"" + enc(Base64.encodeToString(enc(enc("{\"number\":\"10086\",\"content\":\"查话费\"}")).getBytes(), Base64.NO_WRAP)) + "\"}"))), true));
		assertEquals(1, count("content://sms/sent", "_id=" + sent.getIntValue("id") + " AND body='查话费'"));
		assertEquals(threads.getJSONObject(0).getIntValue("id"), sent.getIntValue("threadId"));

		assertEquals(2, get("/DelSmsbyThreadServlet/" + tid + "?callback=cb", false).getIntValue("delcounts"));
		assertEquals(2, count("content://sms", null));
		assertEquals(1, get("/DeleteSingleSmsById/" + sent.getIntValue("id") + "?callback=cb", false).getIntValue("delcounts"));
		assertEquals(1, count("content://sms", null));
	}

	@Test
	public void smsRulesBadCallbackEmptySearchUnknownId() throws Exception {
		sms("10086", "话费余额", 3000);
		Web.get("/SearchSmsByContentServlet?callback=" + enc("x);alert(1") + "&kw=a");
		assertEquals(400, Web.status);
		assertEquals("[]", get("/SearchSmsByContentServlet?callback=cb&kw=" + enc("没有"), true).getString("list"));
		assertEquals("[]", content(Web.get("/SearchSmsByNameServlet?callback=cb&name=" + enc("没有")), true));
		assertEquals(0, get("/DeleteSingleSmsById/999?callback=cb", false).getIntValue("delcounts"));
		assertEquals(0, get("/DelSmsbyThreadServlet/999?callback=cb", false).getIntValue("delcounts"));
		assertEquals(1, count("content://sms", null));
	}

	@Test
	public void contactsListShowEditAndGroups() throws Exception {
		Uri groups = Uri.parse("content://com.android.contacts/groups");
		long friends = insert(groups, "title", "朋友"), family = insert(groups, "title", "家人");
		long zs = contact("张三", "13800000001", "zs@example.com", friends);
		long ls = contact("李四", "13900000002", "ls@example.com", family);
		insert(DATA, "raw_contact_id", ls, "mimetype", "vnd.android.cursor.item/note", "data1", "老同学");

		JSONArray all = get("/ContactAllContentServlet?callback=cb", false).getJSONArray("list");
		assertEquals(2, all.size());
		assertTrue(all.toString(), all.toString().contains("\"phone\":\"13800000001\"") && all.toString().contains("\"sort_key\":\"lisi\""));
		JSONObject one = get("/ContactContentServlet/" + zs + "?callback=cb", false);
		assertEquals("张三", one.getJSONObject("name").getString("display_name"));
		assertEquals("13800000001", one.getJSONArray("phones").getJSONObject(0).getString("data"));
		assertEquals("zs@example.com", one.getJSONArray("emails").getJSONObject(0).getString("data"));
		assertEquals("朋友", one.getJSONArray("groups").getJSONObject(0).getString("group_name"));
		JSONObject byNumber = get("/ContactDetailbyNumber?callback=cb&number=13900000002", false).getJSONArray("list").getJSONObject(0);
		assertEquals("ls@example.com", byNumber.getJSONArray("emails").getJSONObject(0).getString("data"));
		assertEquals("mobile", byNumber.getJSONArray("phones").getJSONObject(0).getString("label"));
		assertEquals(1, byNumber.getJSONArray("notes").size()); // its one note row, not one per data row
		assertEquals("老同学", byNumber.getJSONArray("notes").getJSONObject(0).getString("data"));
		JSONObject dial = get("/DialingSearchNumServlet?callback=cb&keywords=0002", false).getJSONArray("search_list").getJSONObject(0);
		assertEquals("李四", dial.getString("display_name"));
		assertEquals(ls, dial.getLongValue("contact_id"));

		String add = "{\"mode\":1,\"name\":{\"display_name\":\"王五\"},\"phones\":[{\"type\":2,\"data\":\"13700000003\"}],\"groups\":[{\"id\":" + family + "}]}";
		JSONObject added = JSON.parseObject(content(Web.get("/ContactEditServlet?params=" + wrap(add, 3)), false));
		assertEquals("ok", added.getString("result"));
		assertEquals("王五", get("/ContactContentServlet/" + added.getIntValue("id") + "?callback=cb", false).getJSONObject("name").getString("display_name"));
		long phoneRow = one.getJSONArray("phones").getJSONObject(0).getLongValue("id");
		String edit = "{\"mode\":2,\"id\":" + zs + ",\"name\":{\"display_name\":\"张三丰\",\"mode\":2},\"phones\":[{\"id\":" + phoneRow + ",\"type\":2,\"data\":\"13800000009\",\"mode\":2}]}";
		content(Web.get("/ContactEditServlet?params=" + wrap(edit, 3)), false);
		JSONObject changed = get("/ContactContentServlet/" + zs + "?callback=cb", false);
		assertEquals("张三丰", changed.getJSONObject("name").getString("display_name"));
		assertEquals("13800000009", changed.getJSONArray("phones").getJSONObject(0).getString("data"));
		assertEquals(3, get("/ContactAllContentServlet?callback=cb", false).getJSONArray("list").size());

		int made = get("/CreatContactGroupServlet?callback=cb&name=" + enc(enc("同事")), false).getIntValue("group_id");
		assertEquals("1", get("/RenameContactGroupServlet?callback=cb&id=" + made + "&name=" + enc(enc("老同事")), false).getString("result"));
		assertEquals("1", content(Web.get("/ContactInsertGroupServlet?params=" + wrap("{\"ids\":[\"" + ls + "\"],\"adds\":[\"" + made + "\"]}", 3)), false)
				.replaceAll("\\D", ""));
		JSONArray list = get("/ListContactGroupServlet?callback=cb", false).getJSONArray("list");
		assertEquals("[朋友, 家人, 老同事, 所有号码]", list.stream().map(g -> ((JSONObject) g).getString("group_name")).toList().toString());
		assertEquals(1, list.getJSONObject(2).getIntValue("group_count"));
		assertEquals(1, list.getJSONObject(1).getIntValue("group_count"));
		JSONObject left = get("/ContactLeftContentServlet/" + enc("老同事") + "?callback=cb&page=1&pcount=15&offset=0", false);
		assertEquals("李四", left.getJSONArray("list").getJSONObject(0).getString("name"));
		assertEquals(1, get("/DeleteContactGroupServlet?callback=cb&id=" + made, false).getIntValue("result"));
		assertEquals(3, get("/ListContactGroupServlet?callback=cb", false).getJSONArray("list").size());
	}

	@Test
	public void delCallLogByIdRemovesOneCallAndNoneForAnUnknownId() throws Exception {
		Uri calls = Uri.parse("content://call_log/calls");
		long one = insert(calls, "number", "10086", "type", 1);
		insert(calls, "number", "13800000001", "type", 3);
		assertEquals(1, get("/DelCallLogbyIdServlet/" + one + "?callback=cb", false).getIntValue("delcounts"));
		assertEquals(0, get("/DelCallLogbyIdServlet/" + one + "?callback=cb", false).getIntValue("delcounts"));
		assertEquals(1, count("content://call_log/calls", null));
	}
}
