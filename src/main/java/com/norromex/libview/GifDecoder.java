/*
 * Decodes a whole GIF from a byte array in one read call, keeping one ARGB canvas the size of the
 * logical screen that each image block paints onto. A graphic control extension sets the delay,
 * transparent index and disposal for the next image only. readImage applies these values, copies
 * the canvas into a frame Bitmap, then disposes the area and resets them. decodeLzw supplies the
 * pixel data, joining the sub-blocks and expanding the codes into palette indexes. The getters
 * read the lists filled by the last read.
 */
package com.norromex.libview;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码：read(data) 把 GIF87a/89a 的每一帧合成为整幅画面的 Bitmap，连同每帧的停留时间。
 * 支持全局、局部调色板，透明色，隔行扫描，处置方式 2（还原为背景）和 3（还原为前一画面）。
 */
public class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;

	private byte[] data;
	private int pos;
	private int width;
	private int height;
	private int[] globalTable;
	private int[] canvas;
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();

	// 图形控制扩展，作用于下一帧
	private int delay;
	private int transIndex = -1;
	private int dispose;

	public int read(byte[] gif) {
		frames.clear();
		delays.clear();
		data = gif;
		pos = 0;
		try {
			// Checks only the three-byte signature and the minimum header length; the version
			// bytes are skipped by jumping to offset 6.
			if (gif == null || gif.length < 13 || !new String(gif, 0, 3, "US-ASCII").equals("GIF")) {
				return STATUS_FORMAT_ERROR;
			}
			pos = 6;
			width = readShort();
			height = readShort();
			int packed = readByte();
			pos += 2; // 背景色下标、像素宽高比
			// The table size is 2 << (packed & 7): e.g. low bits 7 give 256 entries, and 0 gives
			// 2.
			globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
			canvas = new int[width * height];
			// Parsing runs until the trailer or an unknown block. Reading past the end of the
			// array throws, and the catch below keeps the frames already decoded.
			while (pos < data.length) {
				int code = readByte();
				if (code == 0x2C) {
					readImage();
				} else if (code == 0x21) {
					readExtension();
				} else {
					break; // 0x3B 结尾或未知块
				}
			}
		} catch (RuntimeException e) {
			// 数据不完整：保留已解出的帧
		} catch (java.io.UnsupportedEncodingException e) {
			return STATUS_FORMAT_ERROR;
		}
		// A file with no decoded image is a format error even when its header was valid.
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return frames.get(n);
	}

	/**
	 * 第 n 帧的停留时间（毫秒），没写或为 0 时按 100
	 */
	public int getDelay(int n) {
		int d = delays.get(n);
		return d > 0 ? d : 100;
	}

	private int readByte() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		// Always 256 slots, so any byte index is in range; entries past size stay 0, which is
		// fully transparent.
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private void readExtension() {
		int label = readByte();
		if (label == 0xF9) {
			readByte(); // 块长 4
			int packed = readByte();
			dispose = (packed >> 2) & 7;
			// The field counts hundredths of a second, so 5 becomes 50 ms.
			delay = readShort() * 10;
			int index = readByte();
			transIndex = (packed & 1) != 0 ? index : -1;
		}
		skipBlocks();
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		// A local table applies to this image only; the global table is kept.
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		byte[] pixels = decodeLzw(iw * ih);
		// For disposal 3 the canvas is copied before painting, so it can be put back after the
		// frame is taken.
		int[] before = dispose == 3 ? canvas.clone() : null;
		int pass = 0, step = 8, row = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (row >= ih) {
					pass++;
					// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4,
					// every 4th from 2, then every 2nd from 1; e.g. 5 rows arrive in the order 0,
					// 4, 2, 1, 3.
					row = pass == 1 ? 4 : (pass == 2 ? 2 : 1);
					step = pass == 1 ? 8 : (pass == 2 ? 4 : 2);
				}
				line = row;
				row += step;
			}
			int y = iy + line;
			if (y >= height) {
				continue;
			}
			// Pixels past the right or bottom edge of the logical screen are dropped, not wrapped.
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xff;
				// A transparent pixel leaves the earlier canvas pixel showing through.
				if (index != transIndex && table != null) {
					canvas[y * width + ix + x] = table[index];
				}
			}
		}
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay);
		if (dispose == 2) {
			// 下一帧前把这一帧的区域清成透明
			for (int y = iy; y < Math.min(iy + ih, height); y++) {
				for (int x = ix; x < Math.min(ix + iw, width); x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (before != null) {
			canvas = before; // 处置方式 3：还原为这一帧之前的画面
		}
		// Reset so these values do not carry over to an image that has no control extension.
		transIndex = -1;
		dispose = 0;
		delay = 0;
	}

	/**
	 * 读出图像数据子块并做变长 LZW 解码，得到 count 个调色板下标
	 */
	private byte[] decodeLzw(int count) {
		int minCodeSize = readByte();
		java.io.ByteArrayOutputStream blocks = new java.io.ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			blocks.write(data, pos, size);
			pos += size;
		}
		byte[] in = blocks.toByteArray();
		byte[] out = new byte[count];
		// The clear code is 2 to the power minCodeSize and the end code is one higher: e.g.
		// minimum size 8 gives clear 256, end 257, first free entry 258 and 9-bit codes.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		int codeSize = minCodeSize + 1;
		int available = clear + 2;
		int old = -1;
		int first = 0;
		int bits = 0, datum = 0, bitPos = 0, n = 0;
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		while (n < count) {
			while (bits < codeSize) {
				if (bitPos >= in.length) {
					return out;
				}
				// Codes are packed least significant bit first, so each new byte goes above the
				// bits still held.
				datum |= (in[bitPos++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			if (old == -1) {
				// The first code after a clear is a single root index, read straight from suffix.
				out[n++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int in0 = code;
			int top = 0;
			// A code not yet in the table stands for the previous string followed by that string's
			// own first byte.
			if (code >= available) {
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain backward onto a stack, so the string comes out reversed and
			// is popped in order.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (available < 4096) {
				prefix[available] = (short) old;
				suffix[available] = (byte) first;
				available++;
				// The code width grows by one bit when the table fills the current width, up to 12
				// bits; once 4096 entries exist, no more are added.
				if (available == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = in0;
			// Output stops at count, so surplus codes never write past the buffer.
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		return out;
	}
}
