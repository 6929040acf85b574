/*
 * The camera opens only once three conditions hold: the screen is resumed, the preview surface
 * exists, and camera permission is granted. It is released when the screen pauses or the surface
 * goes away. Preview frames arrive on the main thread because Camera.open is called there. Each
 * frame is handed to a dedicated HandlerThread for decoding, and the result comes back through a
 * main-thread Handler. Two main-thread flags, decoding and scanned, keep at most one frame in
 * flight and make sure a result is acted on only once.
 */
package com.dz.tt.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dz.tt.R;
import com.dz.tt.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * 扫描电桩二维码: the camera's preview frames are decoded one at a time on a worker thread; the
 * first QR code found opens ChargeActivity with its text under DANZHUANG_KEY, and this screen
 * closes. ChargeActivity checks the text's form.
 */
public class DZCaptureActivity extends BaseNewActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** The scanned text, "<prefix>/<pile number>", for ChargeActivity. */
    public static String DANZHUANG_KEY = "danzhuang_key";

    /**
     * The preview view's holder, handed to the camera in startCamera.
     */
    private SurfaceHolder holder;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed. setPreviewDisplay needs a live
     * surface, so startCamera waits for it.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * The size of the open camera's preview frames, which decode needs in order to read each byte
     * array. It is refreshed each time the camera opens.
     */
    private int previewWidth, previewHeight;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Brings decode results back to the main thread, where decoding and scanned are read and
     * written.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader, used only on the decode thread, and reset after every frame.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * True from the moment a frame is posted for decoding until its result is back on the main
     * thread.
     */
    private boolean decoding;
    /**
     * Once true, no further frames are decoded and later results are ignored.
     */
    private boolean scanned;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_dz_capture;
    }

    @Override
    protected void initView() {
        initTopBar();
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void initData() {
        // initData runs inside onCreate, before onResume can open the camera, so decodeHandler
        // exists before the first frame arrives.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // The short-circuit in cameraPermitted means requestPermissions is only reached on API 23
        // and above. A later grant needs no action here, because startCamera re-checks the
        // permission when the screen resumes.
        if (!cameraPermitted()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private boolean cameraPermitted() {
        // Below API 23 permissions are granted at install time.
        return Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, which happens when the request is interrupted, counts as a refusal. The
        // screen cannot scan without the camera, so it closes.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show(this, "需要相机权限才能扫码");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both onResume and surfaceCreated call startCamera. Whichever comes first returns early,
        // and the second one opens the camera.
        startCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released whenever the screen is paused, so it is reopened from scratch on
        // the next resume.
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // quit drops decode tasks still queued. A result already posted to mainHandler is then
        // stopped by the isFinishing check.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stopCamera();
    }

    /** Opens the back camera and previews on the surface, once both are there. */
    private void startCamera() {
        // The camera != null guard makes repeated calls harmless.
        if (camera != null || !hasSurface || !cameraPermitted()) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it; otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The parameters are read again so the size recorded is the one the camera actually
            // uses.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // This rotates only the on-screen preview for portrait. Frames passed to
            // onPreviewFrame keep the sensor orientation and are decoded as delivered.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            stopCamera();
            ToastUtil.show(this, "无法打开相机");
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered for a camera that
            // is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Frames that come while one is being decoded are dropped. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || scanned) {
            return;
        }
        decoding = true;
        // The size is captured when the frame is posted, so decode reads this frame with the
        // dimensions it was taken at.
        final int width = previewWidth, height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared whether or not a code was found, so the next preview frame can
                        // be taken.
                        decoding = false;
                        // scanned blocks a second hit, and isFinishing blocks a result that lands
                        // after the screen started closing.
                        if (text != null && !scanned && !isFinishing()) {
                            onScanned(text);
                        }
                    }
                });
            }
        });
    }

    /** The QR code's text in a YUV (NV21) frame, or null when there is none. */
    private String decode(byte[] data, int width, int height) {
        // The whole frame is used as the crop. The luminance comes from the leading width*height
        // bytes; for example, a 640x480 frame uses its first 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // A frame with no readable QR code gives null, and the caller simply waits for the
            // next frame.
            return null;
        } finally {
            // Reset in finally so state from one frame never carries into the next, whether
            // decoding succeeded or failed.
            reader.reset();
        }
    }

    private void onScanned(String text) {
        // Set before starting ChargeActivity so any decode result still on its way is ignored.
        scanned = true;
        Intent intent = new Intent(this, ChargeActivity.class);
        intent.putExtra(DANZHUANG_KEY, text);
        startActivity(intent);
        finish();
    }
}
