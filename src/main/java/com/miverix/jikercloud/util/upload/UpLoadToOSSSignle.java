/*
 * Uploads one local file to an Aliyun OSS bucket and reports the result through an UpLoadCallBack.
 * The constructor sets process-wide OSS client defaults: a token generator that signs with the
 * bean's access id and key, the host, a private ACL and the application context. It then builds
 * the bucket. execute(path, type) calls upLoad, which derives the object key and the path to
 * report, then starts a background upload. Its TaskHandler is kept so shutDown can cancel it.
 */
package com.miverix.jikercloud.util.upload;

import android.content.Context;
import android.os.Environment;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.aliyun.mbaas.oss.storage.TaskHandler;
import com.aliyun.mbaas.oss.util.OSSToolKit;
import com.miverix.jikercloud.callback.UpLoadCallBack;
import com.miverix.jikercloud.entity.OSSKeyBean;
import com.miverix.jikercloud.util.Log;

public class UpLoadToOSSSignle implements UpLoadDao{
	private UpLoadCallBack callback;
	private String phone;
	private TaskHandler tHandler;
	private boolean isRun;
	private OSSBucket sampleBucket;

	public UpLoadToOSSSignle(final Context context,final String phone,UpLoadCallBack callback,final OSSKeyBean bean) {
		this.phone=phone;
		this.callback=callback;
		// Signs a string made of method, MD5, content type and date, each followed by a newline,
		// then the OSS headers and resource joined with no separator. It is installed globally, so
		// it applies to all OSS clients in the process.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" +
						date + "\n" +
						ossHeaders + resource;;
				return OSSToolKit.generateToken(bean.getACCESS_ID(), bean.getACCESS_KEY(), content);
			}
			});
			OSSClient.setGlobalDefaultHostId("oss-cn-qingdao.aliyuncs.com");
			OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
			OSSClient.setApplicationContext(context);
			sampleBucket =new  OSSBucket(bean.getBucketName());
			sampleBucket.setBucketHostId("oss-cn-qingdao.aliyuncs.com");
			// Reads back the global generator set above, so that setter must run first.
			sampleBucket.setBucketTokenGen(OSSClient.getGlobalDefaultTokenGenerator());
	}

	@Override
	public void execute() {
		
	}
	@Override
	public void execute(String path,String type){
		isRun=true;
		upLoad(path,type);
	}

	@Override
	public void shutDown() {
		isRun=false;
		// Before the first execute there is no task, so only the flag changes.
		if (tHandler!=null) {
			tHandler.cancel();
		}
	}

	private void upLoad(String path,final String type) {
		String name=path;
		final String finalResultPath;
		// For non-apk types the external storage root is cut off by length, giving the path
		// reported to callbacks. With root "/storage/emulated/0", the path
		// "/storage/emulated/0/DCIM/a.jpg" gives "/DCIM/a.jpg". This assumes the path begins with
		// that root.
		if (!type.equals("apk")) {
			finalResultPath = path.substring(Environment.getExternalStorageDirectory().toString().length());
		}else{
			finalResultPath=path;
		}
        StringBuilder builder = new StringBuilder();
			
			// Key layout is phone/sda1/backup/android/phone/type/filename, with spaces removed
			// from the file name. Phone "138", type "image" and path "/x/my pic.jpg" give
			// "138/sda1/backup/android/138/image/mypic.jpg".
			builder.append(phone).append("/sda1").append("/backup/android/")
					.append(phone).append("/").append(type).append("/")
					.append(name.substring(name.lastIndexOf("/") + 1).replace(	" ", ""));
		
		final OSSFile ossData = new OSSFile(sampleBucket, builder.toString().trim());

		// Apk paths must contain '#'. The text from the last '#' onward is dropped to get the real
		// file, so "/data/app/a.apk#Name" uploads "/data/app/a.apk". The key above still ends in
		// "a.apk#Name".
		ossData.setUploadFilePath(type.equals("apk") ? name.substring(0, name.lastIndexOf("#")) : name, type);
        ossData.enableUploadCheckMd5sum();
        tHandler = ossData.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				callback.onSuccess(objectKey, finalResultPath, type);
				Log.e("ok",objectKey);
				
			}
			@Override
			public void onProgress(String objectKey, int byteCount,
					int totalSize) {
				// Converts to a truncated integer percent: 512 of 2048 bytes gives 0.25, which
				// becomes 25.
				double pr=byteCount*1.0/(totalSize*1.0);
				int pro=(int)(pr*100);
				callback.onProcessSign(type,finalResultPath, pro);
			}
			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				callback.onFailure(ossException.toString(),finalResultPath, type);
				Log.e("0SSerror",ossException.toString());
				Log.e("OSSerrorMessage",ossException.getMessage());
			}
		});
	}

	
	}
