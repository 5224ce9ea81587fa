package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.miverix.jikercloud.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportSmsXml {
	Context context;
	public ExportSmsXml(Context context) {
		super();
		this.context = context;
	}


	public boolean createXmlFile()
	{
		boolean flag = true;
		Cursor cur = null;
		try {
			//生成文档时使用的一些标志, <SMSRecord>, <SMS>, <address>,<date>,<read>,<status> ,<type>,<body>
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element rootEle = doc.createElement("SMSRecord");
			doc.appendChild(rootEle);
			
			//从数据库中读取短信的相关字段值
			String SMS_URI_ALL = "content://sms/";
			String []projection = new String[] {"address", "date", "read","status", "type", "body"};
			
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse(SMS_URI_ALL);
			cur = cr.query(uri, projection, null, null, "_id asc");
			Log.i(cur.getCount());
			if(cur.moveToFirst()){
				do{
					//把短信的相关值置空
					String address = "";
					String date = "";
					String read = "";
					String status = "";
					String type = "";
					String body = "";
					
					//从短信数据库读取相应的值
					address = cur.getString(cur.getColumnIndex("address"));
					if(address == null)
						address = "";
					date = cur.getString(cur.getColumnIndex("date"));
					if(date == null)
						date = "";
					read = cur.getString(cur.getColumnIndex("read"));
					if(read == null)
					   read = "";
				    status = cur.getString(cur.getColumnIndex("status"));
					if(status == null)
						status = "";
				    type = cur.getString(cur.getColumnIndex("type"));
					if(type == null)
						type = "";
				    body = cur.getString(cur.getColumnIndex("body"));
					if(body == null)
						body = " ";
					
					Element SMSEle = doc.createElement("SMS");
					
					//创建第一个子标签address
					Element Address = doc.createElement("address");
					//给这个标签设置值
					Address.appendChild(doc.createTextNode(address));
					//给SMS标签设置第一个子标签
					SMSEle.appendChild(Address);
					
					//创建第二个子标签
					Element Date = doc.createElement("date");
					Date.appendChild(doc.createTextNode(date));
					SMSEle.appendChild(Date);
					
					//创建第三个子标签
					Element Read = doc.createElement("read");
					Read.appendChild(doc.createTextNode(read));
					SMSEle.appendChild(Read);
					//创建第四个子标签
					Element Status = doc.createElement("status");
					Status.appendChild(doc.createTextNode(status));
					SMSEle.appendChild(Status);
					//创建第五个子标签
					Element Type = doc.createElement("type");
					Type.appendChild(doc.createTextNode(type));
					SMSEle.appendChild(Type);
					//创建第六个子标签
					Element Body = doc.createElement("body");
					Body.appendChild(doc.createTextNode(body));
					SMSEle.appendChild(Body);
					//把每个短信都添加到根标签的下面
					rootEle.appendChild(SMSEle);
				}while(cur.moveToNext());
			} else {
				//没有短信时不生成文件
				return false;
			}
			//把<SMSRecord>标签下面的所用关于短信信息的标签，内容等都转化为xml文档，生成message.xml 
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer t = tf.newTransformer();
			DOMSource source = new DOMSource(doc);
			t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			//设置文档的换行与缩进
			t.setOutputProperty(OutputKeys.INDENT, "no");
			String path = Environment.getExternalStorageDirectory().getPath();
			File file = new File(path + "/message.xml");
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter pw = new PrintWriter(fos);
			StreamResult result = new StreamResult(pw);
			t.transform(source,result);
			pw.close();
			
			Log.i("生成XML文件成功!");
		} catch (ParserConfigurationException e) {
			Log.i(e.getMessage());
		} catch (TransformerConfigurationException e) {
			Log.i(e.getMessage());
		} catch (TransformerException e) {
			Log.i(e.getMessage());
		} catch (FileNotFoundException e) {
			Log.i(e.getMessage());
		}
		finally
		{
			if(cur != null)
				cur.close();
		}
			return flag;
	}
	
	public void deleteFile()
	{	
		String path = Environment.getExternalStorageDirectory().getPath();
		File file = new File(path + "/message.xml");
		if(file.exists())
		{
			if(file.isFile())
				file.delete();
			file.delete();
		}
	}
	
}
