package com.miverix.jikercloud.core.Camera;

import android.content.Context;
import android.content.Intent;

/**
 * 相机预览帧的处理（Java 实现）
 */
public class JavaFilter {

	/**
	 * 打开相机预览界面
	 */
	public static void startCamera(Context context) {
		Intent intent = new Intent(context, CameraMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * YUV420SP (NV21) 转 ARGB
	 */
	public static void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width, int height) {
		int frameSize = width * height;
		for (int j = 0, yp = 0; j < height; j++) {
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = Math.max((0xff & yuv420sp[yp]) - 16, 0);
				if ((i & 1) == 0) {
					v = (0xff & yuv420sp[uvp++]) - 128;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}
				int y1192 = 1192 * y;
				int r = Math.min(Math.max(y1192 + 1634 * v, 0), 262143);
				int g = Math.min(Math.max(y1192 - 833 * v - 400 * u, 0), 262143);
				int b = Math.min(Math.max(y1192 + 2066 * u, 0), 262143);
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
	}
}
