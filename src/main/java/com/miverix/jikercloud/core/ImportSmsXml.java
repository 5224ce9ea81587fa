package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.miverix.jikercloud.util.Log;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 从SD卡的message.xml导入短信，格式与ExportSmsXml生成的相同
 */
public class ImportSmsXml {
	Context context;
	public ImportSmsXml(Context context) {
		super();
		this.context = context;
	}

	public void insertSms()
	{
		try {
			String path = Environment.getExternalStorageDirectory().getPath();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path + "/message.xml"));
			NodeList smsList = doc.getElementsByTagName("SMS");
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse("content://sms/");
			for (int i = 0; i < smsList.getLength(); i++) {
				//<SMS>下的<address>,<date>,<read>,<status>,<type>,<body>，空的不写
				Element SMSEle = (Element) smsList.item(i);
				ContentValues values = new ContentValues();
				for (String name : new String[] {"address", "date", "read", "status", "type", "body"}) {
					NodeList node = SMSEle.getElementsByTagName(name);
					if (node.getLength() > 0 && node.item(0).getTextContent().length() > 0)
						values.put(name, node.item(0).getTextContent());
				}
				//已存在的短信不再插入；没写的项按空串比，库里的null也当空串
				Cursor cur = cr.query(uri, new String[] {"_id"}, "ifnull(address, '') = ? and date = ? and ifnull(body, '') = ?", new String[] {
						arg(values, "address"), arg(values, "date"), arg(values, "body")}, null);
				if (!cur.moveToFirst())
					cr.insert(uri, values);
				cur.close();
			}
			Log.i("导入短信成功!");
		} catch (Exception e) {
			Log.i(e.getMessage());
		}
	}

	/** values里的name，没有时为"" */
	private static String arg(ContentValues values, String name) {
		return values.containsKey(name) ? values.getAsString(name) : "";
	}

	public void deleteFile()
	{
		String path = Environment.getExternalStorageDirectory().getPath();
		new File(path + "/message.xml").delete();
	}
}
