/*
 * Shows a live camera preview on a SurfaceView and, when the capture button is pressed, saves the
 * photo as a JPEG in the DCIM folder of external storage, returning its path and name to the
 * caller. The surface callbacks own the camera: surfaceCreated opens it and starts the preview,
 * surfaceChanged restarts the preview on the holder, and surfaceDestroyed stops and releases it.
 * mPictureCallback redraws the decoded image onto a white RGB_565 bitmap, compresses it at quality
 * 60, and finishes with result code -10. The file name joins barcodeId with a yyyyMMddHHmmss
 * timestamp.
 */
package com.zenvetra.app.memberinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.zenvetra.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TackPic extends Activity implements SurfaceHolder.Callback,View.OnClickListener {
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    /**
     * Set true only in surfaceChanged and false in surfaceDestroyed; surfaceCreated starts the
     * preview without setting it.
     */
    private boolean mPreviewRunning;
    private Button exitButton,paizhaoButton;
	/**
	 * Taken from the "barcodeId" intent extra and used as the prefix of the saved file name.
	 */
	String barcodeId;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takepic);
		barcodeId=getIntent().getStringExtra("barcodeId");
		initView();
	
    }

    private void initView() {
    	exitButton = (Button) findViewById(R.id.exitPro);
    	paizhaoButton= (Button)findViewById(R.id.paizhao);
        exitButton.setOnClickListener(this);
        paizhaoButton.setOnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);       
       
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Marks the holder as push-buffer type before the camera is attached in surfaceCreated.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
       


    }

    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = null;
         
            // When data is null nothing is saved, no result is set and the activity stays open.
            if (data!=null) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// data是字节数据，将其解析成位图



					// Blank copy of the same size; drawing the photo over white fills any
					// transparent pixels with white before JPEG encoding, which stores no alpha.
					Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String str = sdf.format(new Date());
					File folder = new File(
							Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/");
					if (!folder.exists()) {
						// mkdir creates only the last directory level.
						folder.mkdir();
					}

					// For barcodeId "B7" the name is "B7" plus 14 timestamp digits plus ".jpg"; a
					// null barcodeId puts the text "null" in its place.
					String name = folder.getAbsolutePath() + "/" + barcodeId + str + ".jpg";
					File file = new File(name);

					FileOutputStream outStream;

					outStream = new FileOutputStream(file);
					Canvas canvasTemp = new Canvas(bitmap1);
					canvasTemp.drawColor(Color.WHITE); 
					canvasTemp.drawBitmap(bitmap, 0, 0, null);
					bitmap1.compress(Bitmap.CompressFormat.JPEG, 60, outStream);

					outStream.close();
					outStream.flush();
                    
                    if (!bitmap.isRecycled() && bitmap != null) {
                        bitmap.recycle();
                    }
                    if (!bitmap1.isRecycled() && bitmap1 != null) {
                        bitmap1.recycle();
                    }
                     // Same name as the file without the folder, sent as "picname" next to the
                     // full path in "picPath".
                     String ss=barcodeId+str+".jpg";
					Intent back = new Intent();
					back.setClass(TackPic.this, ReportRepair.class);
					back.putExtra("picPath", name);
					back.putExtra("picname", ss);
					// A caller reading this result sees code -10 rather than RESULT_OK, with the
					// path and name as extras.
					setResult(-10, back);
					finish();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    setResult(RESULT_CANCELED);
                    finish();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    };
    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            Log.d("ShutterCallback", "...onShutter...");
        }
    };


    public void onClick(View v) {
        if (v == paizhaoButton) {
            // takePicture returns at once; the JPEG bytes arrive later in mPictureCallback, and no
            // raw-image callback is given.
            mCamera.takePicture(mShutterCallback, null, mPictureCallback);
        }
        if (v == exitButton) {
            finish();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    	 // The preview is stopped first so it can be reattached to the holder and restarted.
    	 if (mPreviewRunning) {
             mCamera.stopPreview();
         }
         
         // Reads the camera parameters and writes them back unchanged; the width, height and
         // format arguments are not used.
         Camera.Parameters p = mCamera.getParameters();
         mCamera.setParameters(p);
         try {
             mCamera.setPreviewDisplay(surfaceholder);
         } catch (IOException e) {
             e.printStackTrace();
         }
         mCamera.startPreview();
         mPreviewRunning = true;
    }

	public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Opens the camera once the surface exists, so setPreviewDisplay has a surface to draw on.
        mCamera = Camera.open();
        Camera.Parameters parameter = mCamera.getParameters();
        mCamera.setParameters(parameter);
        try {
            mCamera.setPreviewDisplay(surfaceholder);
            mCamera.startPreview();
        } catch (IOException e) {
             e.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Stops the preview and releases the camera, then clears the field so no further call
        // reaches the released object.
        mCamera.stopPreview();
        mPreviewRunning = false;
        mCamera.release();
        mCamera = null;

    }

    /**
     * Only the camera key reaches the Activity's default handling; every other key skips it and
     * reports not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

}
