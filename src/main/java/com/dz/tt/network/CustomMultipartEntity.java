/*
 * writeTo wraps the output stream so that every byte the multipart body writes passes through a
 * counter, which adds up a running total and passes it to the listener after each write, if one
 * was given.
 */
package com.dz.tt.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that reports the number of bytes written so far while it is sent.
 */
public class CustomMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream));
	}

	private class CountingOutputStream extends FilterOutputStream {

		/**
		 * Each writeTo call builds a new counting stream, so a body that is sent again reports
		 * from 0.
		 */
		private long transferred = 0;

		CountingOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// The count happens only after the write returns, so a write that fails is not
			// reported.
			out.write(b, off, len);
			count(len);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			count(1);
		}

		private void count(int len) {
			transferred += len;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
