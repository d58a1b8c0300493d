/*
 * Robolectric test of QR scanning. A synthetic camera frame that carries an encoded number is fed
 * to the capture screen's preview callback, and the scanned value must reach the device field of
 * registration and the add-device screen. frame builds the image. scan taps the button, feeds a
 * blank frame and then the code frame, and returns to the calling screen.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannofen.activity.R;
import com.lannofen.activity.act_Capture;
import com.lannofen.activity.act_Mine_Device_Add;
import com.lannofen.activity.act_Register;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Job7ScanTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
	}

	/** A 640x480 NV21 preview frame (the camera's default size): white, with the QR code of text. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds one luminance byte per pixel, followed by interleaved chroma for two channels
		// at quarter resolution, so 640*480*3/2 = 460800 bytes.
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, 0, 640 * 480, (byte) 255);
		// Chroma 128 is the neutral value, so the frame carries no colour, only brightness.
		Arrays.fill(f, 640 * 480, f.length, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++)
				for (int x = 0; x < 300; x++)
					if (m.get(x, y))
						f[(y + 90) * 640 + x + 170] = 0;
		}
		return f;
	}

	/** Taps the screen's scan button, shows the camera a blank frame, then the code; comes back. */
	private static void scan(ActivityController<?> screen, int button, String number) throws Exception {
		Harness.tap(screen.get(), button);
		Activity capture = Harness.next();
		assertEquals(act_Capture.class, capture.getClass());
		// The calling screen is paused while the capture screen is in front and resumed after
		// capture finishes.
		screen.pause();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// A frame without a code must leave the capture open; only the frame carrying the number
		// finishes it.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(number));
		assertTrue(capture.isFinishing());
		screen.resume();
	}

	@Test
	public void scannedNumberFillsTheRegisterAndAddDeviceFields() throws Exception {
		ActivityController<act_Register> reg = Robolectric.buildActivity(act_Register.class).setup();
		scan(reg, R.id.btn_scan, "860000000000004");
		assertEquals("860000000000004",
				((EditText) reg.get().findViewById(R.id.reg_deviceImei)).getText().toString());

		Harness.login("13800000001", "123456");
		ActivityController<act_Mine_Device_Add> add = Robolectric.buildActivity(act_Mine_Device_Add.class).setup();
		scan(add, R.id.btn_add_scan, "860000000000005");
		assertTrue(Harness.texts(add.get()).contains("860000000000005"));
	}
}
