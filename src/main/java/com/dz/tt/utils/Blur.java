package com.dz.tt.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 快速模糊：横、竖两遍滑动窗口均值（窗口宽 2*radius+1），重复两次近似高斯模糊。返回新图，原图不变。
 */
public class Blur {

	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		// Copies to a mutable ARGB_8888 bitmap first, so the packed 32-bit pixel maths below holds
		// and the input stays unchanged. A radius below 1 returns this copy unblurred.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			// The horizontal pass writes into temp and the vertical pass writes back into pixels,
			// so pixels holds the result after each round.
			boxBlur(pixels, temp, w, h, radius, 1, w); // 横向：行内相邻像素步长 1
			boxBlur(temp, pixels, h, w, radius, w, 1); // 纵向：列内相邻像素步长 w
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对 lines 条长度为 len 的线各做一次均值模糊；step 为线内相邻像素的下标差，lineStep 为相邻线的下标差
	 */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		// Radius 2 gives a window of 5 pixels, and each channel sum is divided by 5. A channel sum
		// never exceeds 255 × window.
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			// 窗口初始为 [-radius, radius]，越界处取端点像素
			for (int i = -radius; i <= radius; i++) {
				int p = in[base + clamp(i, len) * step];
				// The unsigned shift keeps alpha 255 at 255 instead of making it negative.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Writes the mean before sliding. The window then drops pixel i-radius and adds
				// pixel i+radius+1, which makes it ready for pixel i+1.
				out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int add = in[base + clamp(i + radius + 1, len) * step];
				int sub = in[base + clamp(i - radius, len) * step];
				a += (add >>> 24) - (sub >>> 24);
				r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				b += (add & 0xff) - (sub & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
