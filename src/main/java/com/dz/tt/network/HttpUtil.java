package com.dz.tt.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtil {

	/**
	 * Reads the stream to its end as UTF-8 text; the caller closes it.
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		// Decodes once at the end, so a UTF-8 character split across two 4096-byte reads stays
		// whole.
		return out.toString("UTF-8");
	}
}
