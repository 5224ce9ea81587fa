package com.miverix.jikercloud.core;

import android.content.Context;

import com.miverix.jikercloud.entity.Counts;
import com.miverix.jikercloud.entity.Media;
import com.miverix.jikercloud.entity.PhoneInfos;
import com.miverix.jikercloud.entity.Size;
import com.miverix.jikercloud.util.Constants;

/**实体实例化的一些操作
 */
public class EntityUtil {
		public static  PhoneInfos getInfo(Context context){
			PhoneInfos phoneInfos=new PhoneInfos();
			Size size=new Size();
			Counts counts=new Counts();
			Media media=new Media();
			
			//wifi名称
			String wifi=PhoneInfoUtil.getWifiName(context);
			phoneInfos.setWifi_name(wifi);
			//sd卡总空间
			long sdt=GetMemorySize.getSDTotalSizes();
			size.setSd_size(sdt);
			//sd卡总剩余空间
			long sdta=GetMemorySize.getSDAvailableSizes();
			size.setSd_avail(sdta);
			//系统总空间
			long systems=GetMemorySize.getRomTotalSizes();
			size.setSys_size(systems);
			//系统可剩余空间
			long systema=GetMemorySize.getRomAvailableSizes();
			size.setSys_avail(systema);
			//外置扩展卡可用空间
			long ext_sd_avail=GetMemorySize.readSystems();
			size.setExt_sd_avail(ext_sd_avail);
			//外置扩展卡总空间
			long ext_sd_size=GetMemorySize.readSystem();
			size.setExt_sd_size(ext_sd_size);
			
			//获取图片
			media=GetMedia.getImage(context);
			long imagetotle=media.getCapImage();
			int c_imagetotle=media.getTotleImage();
			counts.setPhoto(c_imagetotle);
			size.setPhoto(imagetotle);
			//获取音频
			media=GetMedia.getAudio(context);
			long audiototle=media.getCapAudio();
			int c_audiototle=media.getTotleAudio();
			counts.setMusic(c_audiototle);
			size.setMusic(audiototle);
			
			//获取视频
			media=GetMedia.getVideo(context);
			long videototle=media.getCapVideo();
			int c_videototle=media.getTotleVideo();
			counts.setVideo(c_videototle);
			size.setVideo(videototle);
			
			//应用数量
			AllApps apps=new AllApps(context);
			int totleApp=apps.getAllAppsCount();
			counts.setApp(totleApp);
			
			//短信数量
			try {
				GetLeftSMSInfor getKeftSMSInfor=new GetLeftSMSInfor(context);
				int duanxintotle=getKeftSMSInfor.getAllSmsCount();
				counts.setSms(duanxintotle);
			} catch (Exception e) {
				counts.setSms(0);
				e.printStackTrace();
			}
			
			//联系人数量
			try {
				int lxrSize=GetMedia.getContacts(context);
				counts.setContacts(lxrSize);
			} catch (Exception e) {
				counts.setContacts(0);
				e.printStackTrace();
			}
			
			//屏幕方向
			int worritation=0;
			
			//是否充电
			boolean is_charging=Constants.ISCHARGING;
			
			
			
			phoneInfos.setOrientation(worritation);
			phoneInfos.setBatterycharging(is_charging);
			//扩展卡路径
			String ex_sd=PhoneInfoUtil.getSdcardPath();
			phoneInfos.setEx_sd(ex_sd);
			//设备型号
			String model=PhoneInfoUtil.getDeviceModel();
			phoneInfos.setModel(model);
			String port=String.valueOf(9159);
			phoneInfos.setWebsocket_port(port);
			//系统版本
			String OSVersion=PhoneInfoUtil.getOSVersion();
			phoneInfos.setOsversion(OSVersion);
			//是否支持扩展卡
			int support_sdcard=PhoneInfoUtil.getSupportSdcard();
			phoneInfos.setSupport_sdcard(support_sdcard);
			//SDK版本
			String sdk=PhoneInfoUtil.getSDK();
			phoneInfos.setSdklevel(sdk);
			//TODO 移动网络信号  没有实现
			phoneInfos.setGsm_signal(4);
			//当前电池电量百分比
			String batteryPercent=PhoneInfoUtil.batteryPercent;
			phoneInfos.setBattery(batteryPercent);
			//wifi信号强度
			int wifi_signal =PhoneInfoUtil.getWifiRssi(context);
			phoneInfos.setWifi_signal(wifi_signal);
			phoneInfos.setCounts(counts);
			phoneInfos.setSize(size);
		
			
			return phoneInfos;
		}
}
