/*
 * Feeds hand-built camera preview frames to the QR scanning screen and checks what each one
 * starts. A blank frame starts nothing. A frame carrying a QR code starts the charge screen with
 * the decoded text and finishes the scanner. The camera permission is granted and surfaceCreated
 * is called by hand, so the activity's private camera field can be read; its preview size then
 * sizes each frame. Decoding ends asynchronously, so waitWhile polls the activity's private
 * decoding flag after each frame before anything is asserted.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.dz.tt.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DZCaptureActivityTest {

    @Test
    public void aFrameWithAQrCodeOpensChargeWithItsTextAndOneWithoutDoesNot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DZCaptureActivity activity = Robolectric.buildActivity(DZCaptureActivity.class).setup().get();
        // The private camera field is read only after this call, which the test relies on to have
        // opened the camera.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null));
        // Waits until decoding turns false, so the assertion below sees the answer for this frame
        // rather than a decode still running.
        waitWhile(activity, "decoding", true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, "http://id.pile.example/A0012"));
        waitWhile(activity, "decoding", true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dz.tt.ui.ChargeActivity", started.getComponent().getClassName());
        assertEquals("http://id.pile.example/A0012", started.getStringExtra(DZCaptureActivity.DANZHUANG_KEY));
        assertTrue(activity.isFinishing());
    }

    /** An NV21 frame: white, with the QR code of text (if any) in black in the middle. */
    private static byte[] frame(int width, int height, String text) throws Exception {
        // NV21 keeps a full luma plane followed by interleaved chroma at a quarter size each, so a
        // 640x480 frame takes 640*480*3/2 = 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        // The chroma half is set to 128, the neutral value, so the frame is grey-scale; the luma
        // plane stays 0xFF, which is white.
        Arrays.fill(data, width * height, data.length, (byte) 128);
        if (text != null) {
            // The code spans three quarters of the shorter side, for example 360 for 640x480,
            // leaving a white border around it.
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2, top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Only luma bytes are written, row by row: code pixel (x, y) lands at (top
                        // + y) * width + left + x; for 640x480 with side 360, left is 140 and top
                        // is 60.
                        data[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    private static void waitWhile(Object target, String field, boolean value) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. On timeout it returns quietly, so the assertions
        // that follow are what fail.
        for (int i = 0; i < 500 && ReflectionHelpers.<Boolean>getField(target, field) == value; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
