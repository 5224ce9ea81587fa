/*
 * Runs as a started service that puts a floating window with accept and refuse buttons over other
 * apps. Accept sends "1" and refuse sends "0" to each WebSocket in FirstActivity.wl.connections().
 * Either button then removes the window, sets mFloatLayout to null and stops the service. onStart
 * builds the window only when mFloatLayout is null, and onDestroy removes it only if it is still
 * attached. So the window is added once and removed once per service life.
 */
package com.miverix.jikerairdroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Collection;

import org.java_websocket.WebSocket;

/**
 * 接听拒接提示悬浮窗口
 */

public class AcceptRefuse extends Service {

	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	/**
	 * Non-null only while the window is attached; the buttons, onStart and onDestroy all use it as
	 * the "showing" flag.
	 */
	LinearLayout mFloatLayout;
	Button mFloatView;
	Button cancel;
	private static final String TAG = "FxService";
	private Context context;
    @Override
    public void onCreate() {    
        super.onCreate();
        // The application context is kept for the toasts and for stopService, which are called
        // from the button listeners.
        context = getApplicationContext();
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through startService.
		return null;
	}
    /*- createFloatView 创建悬浮窗体 ------------------------*/
    private void createFloatView() {
        // The parameters set a phone-type window that takes no focus and is centred on screen, so
        // apps behind it still get input.
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(
                android.content.Context.WINDOW_SERVICE);
        /*- 设置window type 2002 在系统窗口之上，在Dialog之下 ----*/
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; //设置window type
        /*- 设置图片格式，效果为背景透明 */
        wmParams.format = 1;
        /*- 设置浮动窗口不可聚焦实现操作其他应用的UI */
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        /*- 设置浮动窗口位置 */
        wmParams.gravity = Gravity.CENTER;
        /*- 以屏幕中心点为原点设置x，y初始x值 */
        wmParams.x = 0;
        /*- 以屏幕中心点为原点设置x，y初始y值 */
        wmParams.y = 0;
        /*- 设置悬浮窗口长宽数据  */
        wmParams.width= (int)(mWindowManager.getDefaultDisplay().getWidth()*0.9);
        // Width and height are fractions of the display, truncated by the int cast. On a 1080x1920
        // display this gives 972 by 672 pixels.
        wmParams.height= (int)(mWindowManager.getDefaultDisplay().getHeight()*0.35);
        // The layout and both button ids are looked up by name at run time through getIdentifier
        // rather than through R constants.
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        /*- 获取浮动窗口视图所在布局 ，注意WindowManager要在主线中创建，
         * 否则要加handler */
        mFloatLayout = (LinearLayout) inflater.inflate(
                getResources().getIdentifier(
                        "accept_refuse", "layout", getPackageName()),
                        null);
        /*- 添加mFloatLayout */
        mWindowManager.addView(mFloatLayout, wmParams);
        /*- 浮动窗口按钮 */
        mFloatView = (Button) mFloatLayout.findViewById(
                getResources().getIdentifier(
                        "accept_btn", "id", getPackageName()));
        mFloatView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The collection must be non-null and non-empty before sending. With no
				// connections, the window is still closed below.
				if(FirstActivity.wl!=null && FirstActivity.wl.connections() !=null && !FirstActivity.wl.connections().isEmpty()){
					if (FirstActivity.wl.connections().size() > 0) {
						Collection<WebSocket> con = FirstActivity.wl.connections();			
				        // Holding the collection's lock during the loop keeps other code that
				        // locks the same collection from changing it mid-send.
				        synchronized ( con ) {
				           for( WebSocket c : con ) {
				              c.send( "1" );
				           }
				        }
					}
				}
				// Setting mFloatLayout to null after removeView stops onDestroy from removing it a
				// second time, which would throw.
				if ( mFloatLayout != null) {					
					mWindowManager.removeView(mFloatLayout);
	                mFloatLayout = null;	               			
	                intent = null;
	                intent = new Intent();
	                intent.setClass(context, AcceptRefuse.class);
	                context.stopService(intent);
				}
			}        	
        });
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cancel = (Button) mFloatLayout.findViewById(
                getResources().getIdentifier(
                        "refuse_btn", "id", getPackageName()));
        // Refuse works like accept but sends "0" to every connection.
        cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(FirstActivity.wl!=null && FirstActivity.wl.connections() != null && !FirstActivity.wl.connections().isEmpty() ){
					if(FirstActivity.wl.connections().size() > 0){
						Collection<WebSocket> con = FirstActivity.wl.connections();			
				        synchronized ( con ) {
				           for( WebSocket c : con ) {
				              c.send( "0" );
				           }
				        }
					}
				}
				if (mFloatLayout != null) {
					mWindowManager.removeView(mFloatLayout);
	                mFloatLayout = null;
	               			
	                intent = null;
	                intent = new Intent();
	                intent.setClass(context, AcceptRefuse.class);
	                context.stopService(intent);

				}
		}		        	
     });
    }
    

    /*- 服务销毁时的事件 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a service stopped by other means while the window is still up.
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }
	

    /**
     * This field is only used to build the stopService intent in the button listeners.
     */
    private Intent intent = null;
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base implementation calls onStart below, where the window is created, so this has to
		// stay a call to super.
		return super.onStartCommand(intent, START_STICKY, startId);
	}


    @Override
    public void onStart(Intent intent, int startId) {
    	// The toast appears on every start, but a second start while the window is up does not add
    	// another window.
    	if(mFloatLayout != null){
			Toast.makeText(context, "小米用户如果无法弹出窗口，请在设置中打开显示悬浮窗选项", Toast.LENGTH_SHORT).show();
    	}else{
    		Toast.makeText(context, "小米用户如果无法弹出窗口，请在设置中打开显示悬浮窗选项", Toast.LENGTH_SHORT).show();
    		createFloatView();
    	}
    }
}
