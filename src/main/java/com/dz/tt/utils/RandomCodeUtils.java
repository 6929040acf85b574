/*
 * Builds 16-char codes, drawing each char uniformly from 62 letters and digits with one shared
 * Random.
 */
package com.dz.tt.utils;

import java.util.Random;

/**
 * 随机码
 */
public class RandomCodeUtils {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final int LENGTH = 16;
	private static final Random RANDOM = new Random();

	/** 16 random letters and digits */
	public static String getRandomString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			// nextInt(62) yields 0 to 61, so the index is always inside CHARS.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
