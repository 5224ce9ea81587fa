/*
 * Reads installed packages through PackageManager and turns each into an AppInfo record holding
 * install date, label, APK size and version. The records are filtered by the system flag and an
 * optional label keyword, then sorted by the inner comparator. getAllApp and searchAppByKeyWord
 * wrap the result in an AppsInfo, reading the shared list field that getAppList reassigns on every
 * call. Other methods scan the installed list for one package to get its icon, APK path or label,
 * or open the system install and uninstall screens. One method reads an icon straight from an APK
 * file through reflection on the framework's PackageParser and AssetManager, and the static
 * getAllApps collects non-system APK paths.
 */
package com.miverix.jikercloud.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.miverix.jikercloud.entity.AppInfo;
import com.miverix.jikercloud.entity.AppsInfo;
import com.miverix.jikercloud.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 获取本地程序的功能
 */
public class AllApps {
	/**
	 * Reassigned by every getAppList call. getAllApp and searchAppByKeyWord pass this field, not
	 * their local variable, to AppsInfo; both refer to the same list right after the call, so
	 * count and list agree.
	 */
	List<AppInfo> list;
	private Context	context;
	
	public AllApps(Context c){
		context = c;
	}
	/**
	 * app 类型： 0-system，1-user，2-all
	 * 
	 * @param appType
	 * @return  appinfo
	 */
	public AppsInfo getAllApp(int appType,int sort,int order){
		// sort picks the sort key and order the direction; see AppCompartor.
		AppsInfo appsInfo = new AppsInfo();
		List<AppInfo>list = getAppList(null,appType,sort,order);
		appsInfo.setCount(list.size());
		appsInfo.setApktype(appType);
		appsInfo.setList(this.list);
		appsInfo.setOrder(order);
		appsInfo.setSort(sort);
		return appsInfo;
	}
	
	/**
	 * Same as getAllApp, but keeps only apps whose label contains keyWord. A null or empty keyword
	 * disables the filter.
	 */
	public AppsInfo searchAppByKeyWord(String keyWord,int appType,int sort,int order){
		AppsInfo appsInfo = new AppsInfo();
		List<AppInfo>list = getAppList(keyWord,appType,sort,order);
		appsInfo.setCount(list.size());
		appsInfo.setApktype(appType);
		appsInfo.setList(this.list);
		appsInfo.setOrder(order);
		appsInfo.setSort(sort);
		return appsInfo;
	}
	

	/**
	 * Builds a fresh list on each call. appType 2 keeps every package, 0 only those with
	 * FLAG_SYSTEM set, and 1 only those without it; any other value keeps none. The keyword test
	 * is a case-sensitive substring match, so "Map" matches "Maps" but not "maps".
	 */
	@SuppressLint("NewApi")
	public List<AppInfo> getAppList(String keyWord,int appType,int sort,int order){
		boolean ifSearch = false;
		if(!TextUtils.isEmpty(keyWord))
			ifSearch = true;
		list = new ArrayList<AppInfo>(); 
		// 获取packagemanager
		PackageManager packMag=context.getPackageManager();  
		// getInstalledPackages方法获取安卓机上安装包的信息
		List<PackageInfo> packs=packMag.getInstalledPackages(0);    
		PackageInfo pInfo=new PackageInfo();  
		
		for(int i=0;i<packs.size();i++){  
			 AppInfo apps = new AppInfo();
			 // 得到该应用程序信息，packageinfo
			 PackageInfo p=packs.get(i);
			 
			 // The fixed-width yyyy-MM-dd HH:mm:ss form makes string order match time order, which
			 // the date sort relies on because it compares these strings.
			 SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd HH:mm:ss");
			 Date curDate =  new Date(p.firstInstallTime);//获取安装时间  
			 String    str    =    formatter.format(curDate);  
			 apps.setDate(str);
			 
			 apps.setId(p.packageName);
			 String appName = p.applicationInfo.loadLabel(packMag).toString();
			 apps.setName(appName);
			 
			 // Size is the byte length of the APK at publicSourceDir; File.length() gives 0 when
			 // the file cannot be read.
			 String publicSrc = p.applicationInfo.publicSourceDir;  
		     File file=new File(publicSrc);  
		     long appSize=file.length(); 
		     
			 apps.setSizeF(appSize);
			 // sizeF keeps the raw byte count used for sorting, while size holds the localized
			 // text for display.
			 apps.setSize(Formatter.formatFileSize(context, appSize)+"");
			 apps.setVcode(p.versionCode);
			 apps.setVname(p.versionName);
			 apps.setExp("1");
			 
			 // The keyword test runs first, and the type filter below is applied only to packages
			 // that passed it.
			 if((!ifSearch) || (ifSearch&&(appName.contains(keyWord)))){
				 if(appType == 2)
						 list.add(apps);
				 else{
					 //appType : 0-system，1-user
					 if(appType==0){
						 //true : system
						 if((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)>0){
							 list.add(apps);
						 }
					 }else if(appType == 1){
						 // FLAG_SYSTEM is a single bit, so a result of zero here means the bit is
						 // clear, i.e. a non-system app.
						 if((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)<=0){
							 list.add(apps);
						 }
					 }
				 }
			 }
		}
		// sort 1 orders by name, 2 by byte size, and anything else by install date. order 0 is
		// descending and any other value ascending.
		AppCompartor compartor = new AppCompartor(sort,order);
		Collections.sort(list,compartor);
		return list;
	}
	
	
	/**
	 * Counts every installed package (appType 2). The sort runs by date descending, and the call
	 * also replaces the shared list field.
	 */
	public int getAllAppsCount(){
		List<AppInfo>list = getAppList(null,2,0,0);
		return list.size();
	}
	
	/**
	 * Only starts the system uninstall screen for the package and returns 2 at once, whatever the
	 * user then chooses.
	 */
	public int uninstallApp(String id){
		Uri  uri =  Uri.parse("package:"+id); 
	    Intent  intent =  new  Intent(Intent.ACTION_DELETE, uri); 
	    // NEW_TASK is required when starting an activity from a context that is not an Activity.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent );	
		return 2;
	}
	
	/**
	 * Opens the system installer for the APK at this path and, independently, parses the archive
	 * to return its package name. The result is null when the archive cannot be parsed, and a
	 * non-null name does not mean the install went ahead.
	 */
	public String installApp(String file){
		Uri uri = Uri.parse("file://"+file);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(install);
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
		if(info != null){
			String packageName = info.packageName;
			return packageName;
		}
		return null;
		
	}
	
	
	/**
	 * Returns the icon of the installed package with this id, or null if none matches. An icon
	 * that is not a BitmapDrawable is drawn into a new bitmap.
	 */
	public Bitmap getAppLogo(String id){
		Bitmap icon = null;
		// 获取packagemanager
		PackageManager packMag=context.getPackageManager();  
		// getInstalledPackages方法获取安卓机上安装包的信息
		PackageInfo pInfo=new PackageInfo();  
		List<PackageInfo> packs=packMag.getInstalledPackages(0);    
		// The loop keeps scanning after a match; if several entries matched, the last one's icon
		// would be returned.
		for(int i=0;i<packs.size();i++){  
			// 得到该应用程序信息，packageinfo
			PackageInfo p=packs.get(i);
			if(p.packageName.equals(id)){
				Drawable d = p.applicationInfo.loadIcon(packMag);
				if(d instanceof BitmapDrawable){
					icon = ((BitmapDrawable) d).getBitmap();
				}else{
					// Drawables without an intrinsic size report -1, and Math.max clamps that to 1
					// because createBitmap rejects sizes of zero or less.
					icon = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(icon);
					// Bounds must be set before drawing; a drawable with empty bounds paints
					// nothing.
					d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					d.draw(canvas);
				}
			}
		}
		return icon;
	}
	
	/**
	 * Loads the icon of an APK file without installing it. The file is parsed to get its
	 * ApplicationInfo, a Resources is built over an AssetManager pointed at the APK, and the icon
	 * resource is decoded. Any exception is printed and yields null.
	 */
	public Bitmap getAppLogoByUrl(String path){

		Log.i("path="+path);
	    String PATH_PackageParser ="android.content.pm.PackageParser";    
	    String PATH_AssetManager ="android.content.res.AssetManager";    
           
        try
                {    
                    Class<?> pkgParserCls = Class.forName( PATH_PackageParser);  
                    // If the running platform lacks this constructor or the four-argument
                    // parsePackage, the reflective lookup throws and the method returns null.
                    Constructor<?> pkgParserCt = pkgParserCls.getConstructor(String.class);  
                    Object pkgParser = pkgParserCt.newInstance(path);  

                    // Default metrics are enough because only the parsed ApplicationInfo is used
                    // afterwards.
                    DisplayMetrics metrics = new DisplayMetrics();
                    metrics.setToDefaults();

                    Method pkgParser_parsePackageMethod = pkgParserCls.getDeclaredMethod("parsePackage", File.class,String.class, DisplayMetrics.class,int.class);  
	                Object pgkParserPkg =  pkgParser_parsePackageMethod.invoke(pkgParser, new File(path),path,metrics, 0);  
	    	        Field appInfoFld = pgkParserPkg.getClass().getDeclaredField( "applicationInfo");  
	 	            ApplicationInfo applicationInfo = (ApplicationInfo) appInfoFld.get(pgkParserPkg);  
	 	    	              
	 	            Class<?>assetMagCls = Class.forName(PATH_AssetManager);
	 	            //AssetManager 是个隐藏类，需要用java反射拿到里面的函数，先实例化出来备用
	 	            Object assetMag = assetMagCls.newInstance();
	 	            
	 	            Method assetMag_addAssetPathMethod = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
	 	            
	 	            //把apk文件加入assetMag
	 	            assetMag_addAssetPathMethod.invoke(assetMag, path);
	 	            
	 	            //Resources 类
	 	            Class<Resources> res = Resources.class;
	 	            
		            // The constructor is found by the runtime classes of the asset manager,
		            // display metrics and configuration. It reuses this context's metrics and
		            // configuration, so resources resolve for the current screen.
		            Constructor<Resources> resCt= res.getConstructor(new  Class[]{assetMag.getClass(),context.getResources().getDisplayMetrics().getClass(),context.getResources().getConfiguration().getClass()});
	 	            
		            //用apk的AssetManager构造Resources
	 	            Resources resObj = resCt.newInstance(assetMag,context.getResources().getDisplayMetrics(),context.getResources().getConfiguration());
	
	 	            if (applicationInfo != null) {  
	 	                // Resource id 0 means no icon was declared, so control falls through to
	 	                // return null.
	 	                if (applicationInfo.icon != 0){  
	 	                    BitmapFactory.Options options = new BitmapFactory.Options();  
	 	            
	 	                    // decodeResource returns null when the icon is not a decodable bitmap,
	 	                    // such as an XML drawable, so null can still come back from here.
	 	                    Bitmap bitmap = BitmapFactory.decodeResource(resObj,
	 	                                    applicationInfo.icon, options);  
	 	                    return bitmap;
	 	                }  
	 	            }
         } catch (Exception e) {  
             e.printStackTrace();  
         } 
		return null;
	}
	
	
	/**
	 * Returns the APK path (publicSourceDir) of the installed package with this id, or null if
	 * none matches.
	 */
	public String getAppFile(String id){
		String fileUrl = null;
		// 获取packagemanager
		PackageManager packMag=context.getPackageManager();  
		// getInstalledPackages方法获取安卓机上安装包的信息
		PackageInfo pInfo=new PackageInfo();  
		List<PackageInfo> packs=packMag.getInstalledPackages(0);    
		for(int i=0;i<packs.size();i++){  
			// 得到该应用程序信息，packageinfo
			PackageInfo p=packs.get(i);	
			if(p.packageName.equals(id)){
				fileUrl = p.applicationInfo.publicSourceDir;
				Log.i("fileUrl:--"+fileUrl); 
			}
		}
		return fileUrl;
	}
	
	/**
	 * Returns the label of the installed package with this id, or null if none matches.
	 */
	public String getAppName(String id){
		String appName = null;
		// 获取packagemanager
		PackageManager packMag=context.getPackageManager();  
		// getInstalledPackages方法获取安卓机上安装包的信息
		PackageInfo pInfo=new PackageInfo();  
		List<PackageInfo> packs=packMag.getInstalledPackages(0);    
		for(int i=0;i<packs.size();i++){  
			// 得到该应用程序信息，packageinfo
			PackageInfo p=packs.get(i);	
			if(p.packageName.equals(id)){
				appName = p.applicationInfo.loadLabel(packMag).toString();
				Log.i("appName:--"+appName); 
			}
		}
		return appName;
	}
	
	/**
	 * Raw Comparator over AppInfo. Each key falls back to the package id when equal, so two apps
	 * compare equal only when they share an id, which keeps the order the same across calls.
	 */
	class AppCompartor implements Comparator{
		int compFlag = 0;
		int orderFlag = 0;
		public AppCompartor(int flag,int order){
			compFlag = flag;
			orderFlag = order;
		}
		@Override
		public int compare(Object a, Object b) {
			int returnValue = 0;
			AppInfo file1 = (AppInfo) a;
			AppInfo file2 = (AppInfo) b;
			
			if(compFlag == 1){
				if(orderFlag == 0)
					returnValue = file2.getName().compareTo(file1.getName());
				else{
					returnValue = file1.getName().compareTo(file2.getName());
				}
				if(returnValue == 0)
					returnValue = file1.getId().compareTo(file2.getId());
			}else if(compFlag == 2){
				// Descending size example: if file1 is 5 bytes and file2 is 3, neither branch sets
				// 1 and the second sets -1, so the larger app sorts first.
				if(orderFlag == 0){
					if(file2.getSizeF()>file1.getSizeF())
						returnValue = 1;
					else if(file2.getSizeF()<file1.getSizeF())
						returnValue = -1;
				}else{
					if(file1.getSizeF()>file2.getSizeF())
						returnValue = 1;
					else if(file1.getSizeF()<file2.getSizeF())
						returnValue = -1;
				}
				if(returnValue == 0)
					returnValue = file1.getId().compareTo(file2.getId());
			}else{
				// The dates are formatted strings, and lexicographic order equals chronological
				// order thanks to their fixed width.
				if(orderFlag == 0)
					returnValue = file2.getDate().compareTo(file1.getDate());
				else{
					returnValue = file1.getDate().compareTo(file2.getDate());
				}
				if(returnValue == 0)
					returnValue = file1.getId().compareTo(file2.getId());
			}
			return returnValue;
		}
		
	}
	
	
	/**
	 * Static and shared by all callers. It is written only when an app is added, so it keeps its
	 * previous value when no non-system app is found.
	 */
	public static int apkCounts = 0;
	public static ArrayList<String> getAllApps(Context context) {
		ArrayList<String> listApk = new ArrayList<String>();
		PackageManager pkManager = context.getPackageManager();
		List<PackageInfo> packs = null;
		packs = pkManager.getInstalledPackages(0);
		// 获取手机内所有应用
		int count = packs.size();
		for (int i = 0; i < count; i++) {
			PackageInfo p = packs.get(i);
			// Packages with a null versionName are skipped before the system check.
			if ((p.versionName == null)) {
				continue;
			}else{
				ApplicationInfo appInfo = p.applicationInfo;
				// Only collect the non-system apps
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					// 得到 包名
					String packageName = p.packageName;
					// 得到 应用路径
					String appPath = p.applicationInfo.publicSourceDir;
					listApk.add(appPath);
					apkCounts = listApk.size();
				}
			}
			
		}
		return listApk;
	}
	
}
