/*
 * Scans a code from a portrait camera preview. onResume opens the camera, starts the preview, and
 * registers a one-shot frame callback and the surface callback. surfaceCreated attaches the
 * preview surface, and onPause undoes all of this and releases the camera. On a successful decode,
 * the text goes into static fields of act_Register and act_Mine_Device_Add and the screen closes;
 * otherwise the next frame is requested.
 */
package com.lannofen.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/*
 * 扫描设备编号：相机预览逐帧解码，得到结果后写入注册与添加设备界面的设备编号并关闭
 */
public class act_Capture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_capture);
		MyApplication.getInstance().addActivity(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 预览在画面就绪（surfaceCreated）后才显示，帧回调先行登记
		camera = Camera.open();
		camera.setDisplayOrientation(90);
		// A one-shot callback delivers a single frame, so only one decode runs at a time until
		// onPreviewFrame asks for another frame.
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
		holder.addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		holder.removeCallback(this);
		// The frame callback is cleared before release so that no frame arrives for a released
		// camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	/** 解码一帧 NV21 数据（只用亮度部分）；未识别时等待下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole preview frame is used as the crop, not mirrored, so the reader gets width ×
		// height luminance bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
							size.width, size.height, false))));
			// Both screens' fields are set because the scanner serves device registration and
			// adding a device.
			act_Register.deviceImei = result.getText();
			act_Mine_Device_Add.devicenum = result.getText();
			finish();
		} catch (ReaderException e) {
			// A new frame is requested only on failure, so after a successful decode no further
			// frames are processed.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
