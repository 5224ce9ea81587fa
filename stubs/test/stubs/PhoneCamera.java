package stubs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in (the start only; Start's @Config names its shadows) for the phone's camera and the screen's
 * surfaces, over Robolectric's: a SurfaceView's surface is created when its window shows (its holder's
 * callbacks hear surfaceCreated, then surfaceChanged), and the camera sees the picture a person shows
 * it (show(file)): while it previews, ten times a second, its preview callback (setPreviewCallback; a
 * one-shot callback once) gets the picture, fitted on white into the preview size, as an NV21 frame.
 */
public class PhoneCamera {

	private static Bitmap picture;
	private static Timer frames;

	/** Puts the picture in the file before the lens (null: nothing). */
	public static void show(String file) {
		picture = file == null ? null : BitmapFactory.decodeFile(file);
		if (frames == null) {
			final Handler main = new Handler(Looper.getMainLooper());
			frames = new Timer(true);
			frames.schedule(new TimerTask() {
				public void run() {
					main.post(PhoneCamera::frame);
				}
			}, 0, 100);
		}
	}

	private static void frame() {
		Lens lens = Lens.previewing;
		if (picture == null || lens == null || !lens.isPreviewing() || lens.isReleased() || lens.callback == null) {
			return;
		}
		Camera.PreviewCallback callback = lens.callback;
		if (lens.oneShot) {
			lens.camera.setPreviewCallback(null);
		}
		Camera.Size size = lens.camera.getParameters().getPreviewSize();
		callback.onPreviewFrame(nv21(size.width, size.height), lens.camera);
	}

	/** The picture fitted on white into width x height: its luminance, then a V,U pair for each 2x2 block. */
	private static byte[] nv21(int width, int height) {
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.WHITE);
		float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
		int w = Math.round(picture.getWidth() * scale), h = Math.round(picture.getHeight() * scale);
		canvas.drawBitmap(picture, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
		int[] argb = new int[width * height];
		frame.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] nv21 = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = argb[y * width + x], r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
				nv21[y * width + x] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
				if (y % 2 == 0 && x % 2 == 0) {
					int vu = width * height + y / 2 * width + x;
					nv21[vu] = (byte) (((128 * r - 107 * g - 21 * b) >> 8) + 128);
					nv21[vu + 1] = (byte) (((-43 * r - 85 * g + 128 * b) >> 8) + 128);
				}
			}
		}
		return nv21;
	}

	/** The camera: knows which one previews and its preview callback. */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		static Lens previewing;
		@RealObject Camera camera;
		Camera.PreviewCallback callback;
		boolean oneShot;

		@Implementation
		protected void startPreview() {
			super.startPreview();
			previewing = this;
		}

		@Implementation
		protected void setPreviewCallback(Camera.PreviewCallback cb) {
			super.setPreviewCallback(cb);
			callback = cb;
			oneShot = false;
		}

		@Implementation
		protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
			super.setOneShotPreviewCallback(cb);
			callback = cb;
			oneShot = true;
		}
	}

	/** A SurfaceView: its surface is created when its window shows. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {

		@Implementation
		protected void onAttachedToWindow() {
			new Handler(Looper.getMainLooper()).post(() -> {
				SurfaceHolder holder = getFakeSurfaceHolder();
				for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(getFakeSurfaceHolder().getCallbacks())) {
					c.surfaceCreated(holder);
				}
				getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, realView.getWidth(), realView.getHeight());
			});
		}
	}
}
