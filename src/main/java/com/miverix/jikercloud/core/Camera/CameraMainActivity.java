/*
 * Shows the front or only camera and, on a surface layered above it, redraws each preview frame
 * after JavaFilter converts it from YUV420SP to ARGB, timing that conversion. The preview
 * surface's callbacks drive the camera. Creation opens it. Each size change restarts the preview
 * with one 640x480 callback buffer and a new timer that fires once a second. Destruction stops
 * both and releases the camera. The frame callback and the timer thread share the frame count and
 * timing fields, which the timer turns into on-screen fps and millisecond figures.
 */
package com.miverix.jikercloud.core.Camera;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.miverix.jikeryun.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraMainActivity extends Activity
{
	public static byte[] CameraData;
    private static final String TAG = "YUV420SP";
    private static final String FORMAT_FPS = "YUV420SP->ARGB %d fps\nAve. %.3fms\nmin %.3fms max %.3fms";

    /**
     * mRGBData and the callback buffer are sized from these values, and the camera is asked for
     * the same preview size, so the decode and draw calls depend on all three matching.
     */
    private static int PREVIEW_WIDTH = 640;
    private static int PREVIEW_HEIGHT = 480;

    private SurfaceView mPreviewSurfaceView;
    private SurfaceView mFilterSurfaceView;
    private TextView mFpsTextView;
    private Timer mFpsTimer;
    private String mFpsString;
    private Camera mCamera;
    
    /**
     * Holds one ARGB int per pixel, 640*480 = 307200 entries, refilled in place for every frame.
     */
    private int[] mRGBData = new int[PREVIEW_WIDTH * PREVIEW_HEIGHT];
    private Paint mPaint = new Paint();

    private long mFrames;
    private long mPrivFrames;
    private long mSumEffectTime;
    private long mMinEffectTime = 0;
    private long mMaxEffectTime = 0;
    
    /**
     * Zero means "not yet set" for min and max, so the first positive dt sets both, and
     * non-positive durations are ignored. For dt values of 3, 5 and 2 ms, min ends at 2, max at 5
     * and the sum at 10 ms.
     */
    private void updateEffectTimes(long dt)
    {
        if (dt > 0)
        {
            if (mMinEffectTime == 0 || dt < mMinEffectTime)
            {
                mMinEffectTime = dt;
            }
            if (mMaxEffectTime == 0 || mMaxEffectTime < dt)
            {
                mMaxEffectTime = dt;
            }
            
            mSumEffectTime += dt;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_main);
        
        init();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        deinit();
    }

    private void init()
    {
        // init preview SurfaceView
        mPreviewSurfaceView = (SurfaceView)findViewById(R.id.preview_surface);
        SurfaceHolder holder = mPreviewSurfaceView.getHolder();

        holder.addCallback(mPreviewSurfaceListener);
        // Before API 11, a surface used for camera preview needed the push-buffer type; later
        // versions set it automatically.
        if (Build.VERSION.SDK_INT < 11)
        {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // init filter SurfaceView
        mFilterSurfaceView = (SurfaceView)findViewById(R.id.filter_surface);
        // Puts the filter surface above the preview so the drawn frames cover the camera image.
        mFilterSurfaceView.setZOrderOnTop(true);

        // init FPS meter
        mFpsTextView = (TextView)findViewById(R.id.fps_text);
    }

    private void deinit()
    {
        // clear preview SurfaceView
        SurfaceHolder holder = mPreviewSurfaceView.getHolder();
        holder.removeCallback(mPreviewSurfaceListener);
        mPreviewSurfaceView = null;

        // clear filter SurfaceView
        mFilterSurfaceView = null;

        // clear FPS meter
        mFpsTextView = null;
    }

    private SurfaceHolder.Callback mPreviewSurfaceListener = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            if (Camera.getNumberOfCameras() > 1)
            {
                // With more than one camera, the id passed is CAMERA_FACING_FRONT; otherwise
                // camera 0 is used.
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            else
            {
                mCamera = Camera.open(0);
            }

            if (mCamera != null)
            {
                // Rotates only the on-screen preview; frames passed to the callback keep the
                // sensor's orientation.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
                try
                {
                    mCamera.setPreviewDisplay(holder);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            if (mCamera != null)
            {
                // The preview size can only be changed while the preview is stopped, so the
                // preview is stopped, resized and restarted.
                mCamera.stopPreview();
                
                Camera.Parameters p = mCamera.getParameters();
                p.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
                mCamera.setParameters(p);

                mCamera.startPreview();
                // YUV420SP takes 1.5 bytes per pixel: a full-size Y plane plus interleaved
                // half-size chroma, so 640*480*3/2 = 460800 bytes. This single buffer circulates
                // between the camera and onPreviewFrame.
                mCamera.addCallbackBuffer(new byte [PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2]);
            }

            mFrames = 0;
            mPrivFrames = 0;
            mSumEffectTime = 0;
            // Runs every 1000 ms, so dframes is frames per second. The next surfaceChanged or
            // surfaceDestroyed cancels it.
            if (mFpsTimer != null)
            {
                mFpsTimer.cancel();
            }
            mFpsTimer = new Timer();
            mFpsTimer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    // The first tick only records the frame count, and figures appear once a tick
                    // starts from a nonzero count. The average divides total nanoseconds by
                    // dframes*1e6, so 30 frames taking 150,000,000 ns show 5.000 ms each.
                    if (mPrivFrames > 0 && mSumEffectTime > 0)
                    {
                        long dframes = mFrames - mPrivFrames;
                        mFpsString = String.format(FORMAT_FPS, dframes, (double)mSumEffectTime / (double)(dframes * 1000000), (double)mMinEffectTime / (double)(1000000), (double)mMaxEffectTime / (double)(1000000));
                        mSumEffectTime = 0;
                        mMinEffectTime = 0;
                        mMaxEffectTime = 0;
                        // The timer runs on its own thread, so the text view is updated on the UI
                        // thread.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mFpsTextView.setText(mFpsString);
                            }
                        });
                    }
                    
                    mPrivFrames = mFrames;
                }
            }, 0, 1000);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // Cancelling the timer and releasing the camera leave both fields null, so a later
            // surfaceChanged skips camera setup until surfaceCreated opens the camera again.
            if (mFpsTimer != null)
            {
                mFpsTimer.cancel();
                mFpsTimer = null;
            }
            
            if (mCamera != null)
            {
            	mCamera.stopPreview();
            	mCamera.setPreviewCallbackWithBuffer(null);
            	mCamera.release();
            	mCamera = null;
            }
        }
    };

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
        	if (camera != null)
        	{
                // Returning the buffer right away lets the camera queue the next frame; with only
                // one buffer, callbacks would stop after the first frame without this.
                camera.addCallbackBuffer(data);
        	}
        	
            // Only the conversion is timed, not the drawing.
            long ts = System.nanoTime();
            CameraData = new byte[data.length];
            CameraData = data;
            JavaFilter.decodeYUV420SP(mRGBData, data, PREVIEW_WIDTH, PREVIEW_HEIGHT);
            long te = System.nanoTime();
            
            updateEffectTimes(te - ts);

            if (mFilterSurfaceView != null)
            {
                SurfaceHolder holder = mFilterSurfaceView.getHolder();
                Canvas c = holder.lockCanvas();
                // Without the filter surface (not yet created, or destroyed) there is no canvas,
                // and the frame is not drawn.
                if (c == null)
                {
                    return;
                }
                // Draws the int array directly, with a row stride of PREVIEW_WIDTH and no alpha,
                // then posts the canvas.
                c.drawBitmap(mRGBData, 0, PREVIEW_WIDTH, 0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT, false, mPaint);
                holder.unlockCanvasAndPost(c);

                // Only drawn frames are counted, so the fps figure reflects frames that reached
                // the screen.
                ++mFrames;
            }
        }
    };
}
