/*
 * Downloads a URL with HTTP GET into a temporary file, resuming from the bytes the file already
 * holds. doInBackground calls getDataByRange, which connects through initHttpConnection and hands
 * the body to writeData2File. That method skips bytes already on disk, appends the rest block by
 * block, advances mTempFileSize and publishes progress. The outcome is left in mResult.stateCode,
 * with 0 meaning success.
 */
package com.dz.tt.network;

import com.dz.tt.utils.LogUtil;
import com.dz.tt.utils.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

/**
 * 
 * 下载文件
 * 
 */
public class DownFileTask extends GenericTask {
	
	private static final String TAG = "DownFileTask";

	protected String mUrl;

	protected long mTempFileSize = 0L;

	protected long mCurIOSize = 0L;

	protected long mFileSize = -1l;

	protected String mTempFilePath = null;

	private static final int BYTE_SIZE = 8192; // 每次读取大小

	private static final int SIZE_UNKNOWN = -1; // 文件大小未定义
	
	protected static final int RANGE = 100 * 1024;

	/**
	 * A fileSize of zero or below leaves mFileSize at -1, the unknown-size marker that
	 * doInBackground checks.
	 */
	public DownFileTask(String url, String fileTmpPath, long fileSize) {
		mUrl = url;
		mTempFilePath = fileTmpPath;

		if (fileSize > 0L) {
			mFileSize = fileSize;
		}

		// An existing temp file's length becomes the resume point; otherwise an empty file is
		// created, and a failure to create it is only logged.
		File tmpFile = new File(mTempFilePath);
		if (tmpFile.exists()) {
			mTempFileSize = tmpFile.length();
		} else {
			try {
				tmpFile.createNewFile();
			} catch (IOException ex) {
				LogUtil.d(TAG, "create file " + mTempFilePath + " failed " + " "
						+ ex.toString());
			}
		}
	}
	
	public DownFileTask(String url, String fileTmpPath) {
	    this(url, fileTmpPath, SIZE_UNKNOWN);
    }

	public long getTempFileSize() {
		return mTempFileSize;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public int getProgress() {
		if (mFileSize > 0l) {
			return (int) (mTempFileSize / mFileSize);
		} else {
			return 0;
		}
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		if (!isCancelled()) {
			// With no known size, one request is made and its stateCode stands. With a known size,
			// requests repeat until the file reaches mFileSize, a request returns false, or the
			// task is cancelled.
			if (mFileSize == SIZE_UNKNOWN) {
				getDataByRange();
			} else {
				while (mTempFileSize < mFileSize) {
					if (getDataByRange() && !isCancelled()) {
						continue;
					} else {
						break;
					}
				}
				// stateCode becomes 0 here only for a complete file; otherwise it keeps what the
				// last write left, such as -1 after storage loss.
				if (mTempFileSize >= mFileSize) {
					mResult.stateCode = 0;
				}
			}
		}

		return mResult;
	}

	/**
	 * 请求数据并写入临时文件
	 */
	private boolean getDataByRange() {
		boolean ret = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = initHttpConnection();

			int responseCode = conn.getResponseCode();
			// Only 200 and 206 responses are read; any other code or exception returns false,
			// which ends the loop in doInBackground.
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				in = conn.getInputStream();
				ret = writeData2File(in);
			}
		} catch (MalformedURLException e) {
			LogUtil.e(TAG, e.toString());
		} catch (ProtocolException ex) {
			LogUtil.e(TAG, ex.toString());
		} catch (IOException ex) {
			LogUtil.e(TAG, ex.toString());
		} catch (Exception ex) {
			LogUtil.e(TAG, ex.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					LogUtil.e(TAG, ex.toString());
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		return ret;
	}

	private HttpURLConnection initHttpConnection() throws IOException,
			MalformedURLException, ProtocolException {
		final URL url = new URL(mUrl);
		final HttpURLConnection conn = (HttpURLConnection) url
				.openConnection();
		// Both timeouts are 20 seconds. No Range header is sent, so the skipping in writeData2File
		// is what resumes the download.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestProperty("Referer", "http://music.weibo.com/");
		conn.setRequestMethod("GET");
		
		conn.connect();
		return conn;
	}

	/**
	 * 把下载下来的数据写入文件
	 */
	private boolean writeData2File(InputStream in) {
		boolean ret = false;
		BufferedOutputStream bos = null;
		try {
			byte[] buffer = new byte[BYTE_SIZE];
			Arrays.fill(buffer, (byte) 0);
			int count = 0;
			boolean sdReadable = true;
			mCurIOSize = 0L;

			// Bytes already on disk are skipped: mCurIOSize counts every byte read, and only the
			// part of a read past mTempFileSize is written. Example: with 16384 bytes on disk, the
			// first two 8192-byte reads are skipped and the third is appended.
			while (((count = in.read(buffer, 0, buffer.length)) != -1)) {
				// A cancelled task keeps reading to the end of the stream but writes nothing more.
				if (isCancelled()) { // 有可能在读取后，下载任务被取消
					continue;
				}

				// Writing stops with stateCode -1 when external storage is absent and the path
				// contains "sdcard".
				if (StorageUtil.hasExternalStorage() || !mTempFilePath.contains("sdcard")) {
					mCurIOSize += count;
					if (mTempFileSize < mCurIOSize) {
						FileOutputStream fos = null;
						if (mTempFileSize > 0) {
							fos = new FileOutputStream(mTempFilePath, true);
						} else {
							fos = new FileOutputStream(mTempFilePath, false);
						}
						bos = new BufferedOutputStream(fos);
						// Example: with 10000 bytes on disk, the first 8192-byte read is skipped.
						// After the second read mCurIOSize is 16384 and skip is 10000 - 8192 =
						// 1808, so 6384 bytes are appended.
						int skip = (int) Math.max(0L, mTempFileSize - (mCurIOSize - count));
						bos.write(buffer, skip, count - skip);
						bos.flush();
						bos.close();
						bos = null; // 每写一块数据就关闭流

						mTempFileSize = mCurIOSize; // 记录已写入文件的大小
						publishProgress(mTempFileSize, mFileSize);
					}
				} else {
					sdReadable = false;
					break;
				}
			}
			
			// A stream that ends early still returns true with stateCode 0, and doInBackground
			// compares the sizes to decide whether to request again.
			if (sdReadable) {
				ret = true;
				mResult.stateCode = 0;
			} else {
				ret = false;
				mResult.stateCode = -1;
			}
		} catch (FileNotFoundException ex) {
			LogUtil.d(TAG, ex.toString());
		} catch (IOException ex) {
			LogUtil.d(TAG, ex.toString());
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					LogUtil.d(TAG, e.toString());
				}
			}
		}

		return ret;
	}

}
