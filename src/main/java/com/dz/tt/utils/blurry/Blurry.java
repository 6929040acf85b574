/*
 * Builds a blur in two fluent steps. Composer collects radius, sampling and color into one
 * BlurFactor, capture binds a view, and into does the work at once on the calling thread. The view
 * is drawn into a bitmap shrunk by the sampling factor, passed to Blur.fastblur with the radius,
 * tinted, and set on the target.
 */
package com.dz.tt.utils.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.dz.tt.utils.Blur;
import com.dz.tt.utils.blurry.internal.BlurFactor;

/**
 * 把一个视图当前的样子截下来，缩小 sampling 倍后模糊、盖上一层颜色，再放进 ImageView：
 * Blurry.with(context).radius(25).sampling(3).color(c).capture(view).into(imageView)。
 */
public class Blurry {

	public static Composer with(Context context) {
		return new Composer(context);
	}

	public static class Composer {
		private final Context context;
		/**
		 * This factor is shared with every BitmapComposer made from this Composer, so later setter
		 * calls change them too.
		 */
		private final BlurFactor factor = new BlurFactor();

		Composer(Context context) {
			this.context = context;
		}

		public Composer radius(int radius) {
			factor.radius = radius;
			return this;
		}

		public Composer sampling(int sampling) {
			factor.sampling = sampling;
			return this;
		}

		public Composer color(int color) {
			factor.color = color;
			return this;
		}

		public BitmapComposer capture(View view) {
			return new BitmapComposer(context, view, factor);
		}
	}

	public static class BitmapComposer {
		private final Context context;
		private final View capture;
		private final BlurFactor factor;

		BitmapComposer(Context context, View capture, BlurFactor factor) {
			this.context = context;
			this.capture = capture;
			this.factor = factor;
		}

		public void into(ImageView target) {
			factor.width = capture.getWidth();
			factor.height = capture.getHeight();
			// A view that is not yet laid out has no size, so nothing is drawn and the target is
			// left as it is.
			if (factor.width <= 0 || factor.height <= 0) {
				return;
			}
			// Sampling of 0 or below counts as 1; a 300 by 200 view with sampling 3 gives a 100 by
			// 66 bitmap.
			int sampling = Math.max(factor.sampling, 1);
			Bitmap small = Bitmap.createBitmap(Math.max(factor.width / sampling, 1),
					Math.max(factor.height / sampling, 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(small);
			// Scaling the canvas makes the whole view fit into the smaller bitmap.
			canvas.scale(1f / sampling, 1f / sampling);
			capture.draw(canvas);
			Bitmap blurred = Blur.fastblur(context, small, factor.radius);
			// SRC_ATOP lays the color only over pixels already drawn, so transparent areas stay
			// clear.
			new Canvas(blurred).drawColor(factor.color, PorterDuff.Mode.SRC_ATOP);
			target.setImageBitmap(blurred);
		}
	}
}
