package com.dz.tt.anim;

import android.graphics.Camera;

/**
 * Flips a view about the vertical axis through (centerX, centerY), e.g. 0 to 90 degrees to turn
 * it edge-on, then -90 to 0 to bring it face-on again.
 */
public class YRotateAnimation extends CameraRotateAnimation {

    public YRotateAnimation(float fromDegrees, float toDegrees, int centerX, int centerY, float depthZ, boolean reverse) {
        super(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
    }

    @Override
    void rotate(Camera camera, float degrees) {
        // rotateY turns about the vertical axis, so the left and right edges move in depth.
        camera.rotateY(degrees);
    }
}
