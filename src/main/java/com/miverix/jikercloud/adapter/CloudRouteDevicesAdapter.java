/*
 * Feeds a ListView with rows for the devices in a list of DevicesDetail items, each showing an
 * icon, a name, a time and a flow text. getView reads the static WifiUtils.isWIP flag for each
 * row. When the flag is set, the icon is loaded over the network through the shared Universal
 * Image Loader, using the options built in the constructor. Otherwise the icon comes from bundled
 * drawables. The layout resource is passed in and must contain the four view ids that getView
 * looks up.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.DevicesDetail;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class CloudRouteDevicesAdapter extends BaseAdapter {
	   
     /**
      * Base address for remote device icons; getView appends "pc.png" or "phone.png" to it.
      */
     public static final String DEVIMGPATH = "http://devices.example:8080/deviceimg/"; 
	
     /**
      * Loader options: a stub image while loading and on failure, an empty image for an empty URI,
      * memory and disk caching, and RGB_565 bitmaps, which take two bytes per pixel instead of
      * four.
      */
     DisplayImageOptions options;
     /**
      * Singleton loader held in a static field and shared by every instance of the adapter.
      */
     public static ImageLoader imageLoader = ImageLoader.getInstance();
     
     private int listviewItem;
     private List<DevicesDetail> data;
     private LayoutInflater layoutInflater;
     
     
	public CloudRouteDevicesAdapter(Context context, List<DevicesDetail> data,int listviewItem) {
		
				
			options =new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).
				showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();  	
		this.data=data;
		this.listviewItem=listviewItem;
		layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
 public List<DevicesDetail> getData(){
    	return data;
    }
    /**
     * Only swaps the list reference; the ListView redraws once the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<DevicesDetail> data){
    	this.data=data;
    }


	@Override
	public int getCount() {
		// data must be non-null whenever the list asks for its count.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		TextView textViewName;
		TextView textViewTime;
		TextView textViewSpeedFlow;

		// New rows inflate the given layout and cache their views in a DataWrapper tag; recycled
		// rows take the views back from that tag.
		if (convertView == null) {
			// 通过LayoutInflater实例化布局
		   convertView = layoutInflater.inflate(listviewItem, null);
			imageView = (ImageView) convertView.findViewById(R.id.iv_linkeddev);
			textViewName=(TextView) convertView.findViewById(R.id.tv_linkeddevname);
			textViewTime=(TextView) convertView.findViewById(R.id.tv_linkedtime);
			textViewSpeedFlow=(TextView) convertView.findViewById(R.id.tv_linkeddevspeed);

			DataWrapper dataWrapper=new DataWrapper(imageView, textViewName,
					textViewTime, textViewSpeedFlow);
             convertView.setTag(dataWrapper);		
		} else {
            DataWrapper dataWrapper=(DataWrapper) convertView.getTag();
            imageView=dataWrapper.imageView;
            textViewName=dataWrapper.textViewName;
            textViewTime=dataWrapper.textViewTime;
            textViewSpeedFlow=dataWrapper.textViewSpeedFlow;
		}
        
		Log.v("ROUTE", "WifiUtils.isWIP:"+WifiUtils.isWIP);
        // In remote mode the icon is fetched from the server, otherwise it comes from bundled
        // drawables. getDevimg must not be null. Only "pc" and "phone" set an image; any other
        // value clears the recycled row's previous picture.
        if (WifiUtils.isWIP) {   //使用远程客户端
        	String devImgUrlSDcard=null;
          if (data.get(position).getDevimg().equals("pc")) {
        	  devImgUrlSDcard=DEVIMGPATH+"pc.png";
		}else if (data.get(position).getDevimg().equals("phone")) {
			devImgUrlSDcard=DEVIMGPATH+"phone.png";
		}
		if (devImgUrlSDcard!=null) {
			try {
				// The URL is decoded as UTF-8 before loading; with the plain ASCII names built
				// above, decoding leaves it unchanged.
				String url = URLDecoder.decode(devImgUrlSDcard,"utf-8");
				imageLoader.displayImage(url, imageView, options);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Cancel any load still pending for this recycled ImageView before clearing it, so an
			// image requested for an earlier row cannot arrive later and overwrite the blank.
			imageLoader.cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		}
		}else {  //使用本地客户端.
			 // 0 means "no drawable" here, because a generated resource id is never 0.
			 int devImgSDcard=0;
		     if (data.get(position).getDevimg().equals("pc")) {
          	  devImgSDcard=R.drawable.cloudroute_pc;
		     }else if (data.get(position).getDevimg().equals("phone")) {
			     devImgSDcard=R.drawable.cloudroute_phone;
		     }
			if (devImgSDcard!=0) {
                imageView.setImageResource(devImgSDcard);
			} else {
				imageView.setImageDrawable(null);
			}
		}
     
		textViewName.setText(data.get(position).getDevname());
		// time and flow are read as fields rather than through getters, and are shown as given.
		textViewTime.setText(data.get(position).time);
		textViewSpeedFlow.setText(data.get(position).flow);
		
		return convertView;
	}
	
	
	/**
	 * Holds the four child views of one row and is stored as that row's tag.
	 */
	private final class DataWrapper {
        public ImageView imageView;
        public TextView textViewName;
        public TextView textViewTime;
        public TextView textViewSpeedFlow;
        
        public DataWrapper(ImageView imageView, TextView textViewName,
				TextView textViewTime, TextView textViewSpeedFlow) {
			this.imageView = imageView;
			this.textViewName = textViewName;
			this.textViewTime = textViewTime;
			this.textViewSpeedFlow = textViewSpeedFlow;
		}
    }

}
