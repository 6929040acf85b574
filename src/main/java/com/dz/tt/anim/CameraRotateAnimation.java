package com.dz.tt.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A 3D turn of a view about an axis through (centerX, centerY), from fromDegrees to toDegrees,
 * seen through a Camera. depthZ moves the view away from the eye: with reverse it goes from 0 to
 * depthZ as the turn runs, without it from depthZ back to 0.
 */
abstract class CameraRotateAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    CameraRotateAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    /** Turns the camera by degrees about this animation's axis. */
    abstract void rotate(Camera camera, float degrees);

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is made here, so applyTransformation relies on initialize having run first.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // A linear blend: from 0 to 90, an interpolatedTime of 0.5 gives 45 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore put the camera back, so each frame starts from the untransformed state.
        camera.save();
        // With depthZ 300, half way gives 150 in both modes. reverse only picks whether depth
        // grows or shrinks.
        camera.translate(0.0f, 0.0f, reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime));
        rotate(camera, degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifts the view so the axis point is at the origin, turns it there, then shifts it back.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
