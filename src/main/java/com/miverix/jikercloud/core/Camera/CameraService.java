package com.miverix.jikercloud.core.Camera;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;

/**
 * 手机相机：摄像头数量和闪光灯（手电筒）。停止服务时释放相机
 */
public class CameraService extends Service {

	private static Camera camera;

	public static int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * @param isFlashOpen 1 打开闪光灯，其他关闭
	 */
	public static synchronized void openFlashMode(int isFlashOpen) {
		if (isFlashOpen == 1) {
			if (camera == null) {
				camera = Camera.open();
			}
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			camera.startPreview();
		} else if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			release();
		}
	}

	private static void release() {
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (CameraService.class) {
			if (camera != null) {
				release();
			}
		}
	}
}
