/*
 * Downloads text and files over HTTP on worker threads and checks downloaded files by size and
 * MD5. MakeNewConnection opens a connection with 5-second timeouts and follows one 301, 302 or 303
 * by hand. GetStringFromHTTP blocks its caller while it polls a TextDownloadThread once a second
 * for about ten seconds. GetFileFromHTTP starts a FileDownloadThread and returns at once. The
 * caller then polls GetFileDownloadProgress, IsFileDownloadActive and IsFileDownloadSuccess, which
 * all read the one downloader held in m_activeFileDownloader.
 */
package com.velvaTro.libs;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// java class that deals with http downloads.

public class PingPongHttpDownload {

	public static String GetMD5(String filePath) {
		// Returns the uppercase hex MD5 of the file. If MD5 is unavailable or the file cannot be
		// opened or read, it returns an empty string.
		MessageDigest messageDigest = null;
		FileInputStream fileInputStream = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			fileInputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[32 * 1024];

			int length;

			while ((length = fileInputStream.read(buffer)) > 0) {
				messageDigest.update(buffer, 0, length);
			}

			return convertHashToString(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path so the stream is closed, and any exception from closing is
			// ignored.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return "";
	}

	private static String convertHashToString(byte[] md5Bytes) {
		String returnVal = "";

		for (int i = 0; i < md5Bytes.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair. For
			// example, byte 0x0A becomes "10a" and then "0a", and 16 digest bytes give 32
			// characters.
			returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16)
					.substring(1);
		}

		return returnVal.toUpperCase();
	}

	/**
	 * The body is empty, so every LOG call in this class produces no output.
	 */
	public static void LOG(String some_string) {
	}

	private static HttpURLConnection MakeNewConnection(String url) {
		HttpURLConnection connection = null;

		try {
			URL requestUrl = new URL(url);
			connection = (HttpURLConnection) requestUrl.openConnection();
			connection.setInstanceFollowRedirects(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);

			// getResponseCode already sends the request. Any status other than 200 is then checked
			// for a redirect.
			int responseCode = connection.getResponseCode();

			boolean bFollowRedirect = (responseCode != HttpURLConnection.HTTP_OK);

			if (bFollowRedirect) {
				if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
					// Only one hop is followed, and the new connection is not sent here; a later
					// connect or getInputStream sends it. A missing or relative Location makes the
					// URL constructor throw, and the catch below turns that into a null return.
					String redirect = connection.getHeaderField("Location");
					URL redirectUrl = new URL(redirect);
					connection = (HttpURLConnection) redirectUrl.openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
			LOG("@MakeNewConnection failed : " + e.getMessage());
			connection = null;
		}

		return connection;
	}

	/**
	 * The caller sets m_url before start and should read m_result and m_isSucceeded only after
	 * m_done is true.
	 */
	public class TextDownloadThread extends Thread {
		public String m_url = "";

		public String m_result = "";
		public String m_errorMessage = "";
		public boolean m_isSucceeded = false;
		/**
		 * Volatile, and written after the other result fields on each handled path, so a reader
		 * that sees true also sees those fields. An exception other than IOException leaves it
		 * false.
		 */
		public volatile boolean m_done = false;

		@Override
		public void run() {
			try {

				HttpURLConnection connection = MakeNewConnection(m_url);

				if (connection != null) {
					connection.connect();

					// get the string from the stream
					InputStream stream = connection.getInputStream();

					try {
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						byte[] b = new byte[10000];
						int ch;
						while ((ch = stream.read(b)) != -1) {
							buffer.write(b, 0, ch);
						}

						// Decodes the bytes with the platform default charset.
						m_result = buffer.toString();

						m_isSucceeded = true;
						m_done = true;
					} finally {
						// HTTP download is done. close the stream and done.

						stream.close();
						connection.disconnect();
					}
				} else {
					m_errorMessage = "MakeNewConnection failed";
					m_done = true;
				}

			} catch (IOException e) {
				m_errorMessage = e.toString();
				m_done = true;
			}
		}
	}

	public String GetStringFromHTTP(String url) {
		TextDownloadThread thread = new TextDownloadThread();
		thread.m_url = url;
		thread.start();

		// The pre-decrement allows ten one-second sleeps, then the loop breaks even if the thread
		// is still running.
		int tryCount = 11;

		while (thread.m_done != true) {
			if (--tryCount == 0)
				break;

			try {
				Thread.sleep(1000);
				LOG("waiting...");
			} catch (InterruptedException e) {
			}
		}

		if (tryCount == 0) {
			LOG("request timeout");
		}

		if (thread.m_isSucceeded != true) {
			LOG("error : " + thread.m_errorMessage);
		}

		LOG("GetStringFromHTTP success : " + thread.m_result);

		// m_result starts empty and is assigned only after the whole body is read, so a failed
		// request returns an empty string.
		return thread.m_result;
	}

	// file download as a thread..
	public class FileDownloadThread extends Thread {
		public String m_url = "";
		/**
		 * Used both as the divisor for progress and as the exact byte count the download must
		 * reach to count as a success.
		 */
		public long m_knownFileSize;
		public String m_destinationFileName;
		public String m_md5;
		public String m_knownMD5;

		public String m_errorMessage = "";
		public boolean m_isSucceeded = false;
		public volatile boolean m_done = false;
		/**
		 * The fraction of m_knownFileSize read so far, read by GetFileDownloadProgress. If the
		 * known size is 0, any data read makes it Infinity.
		 */
		public volatile float m_progress = 0.0f;

		@Override
		public void run() {
			try {
				// clean up

				File file = new File(m_destinationFileName);

				if (file.exists()) {
					LOG("deleting old file : " + m_destinationFileName + ":"
							+ file.length());

					// rename and delete the old file
					File trashFile = new File(m_destinationFileName
							+ System.currentTimeMillis());
					// An existing file is first renamed to a name with the current milliseconds
					// appended, then deleted, and a new empty file is created.
					file.renameTo(trashFile);
					trashFile.delete();
				}

				file.createNewFile();

				// Opened before connecting, so a failed connection still leaves an empty
				// destination file.
				FileOutputStream localFileWriter = new FileOutputStream(
						m_destinationFileName);

				// setup a new HTTP connection
				HttpURLConnection connection = MakeNewConnection(m_url);

				if (connection == null) {
					localFileWriter.close();
					m_errorMessage = "MakeNewConnection failed";
					m_done = true;
				} else {
					long bytesRead = 0;

					try {
						// getInputStream sends the request if MakeNewConnection has not already
						// sent it, as after a redirect. It throws IOException for error statuses,
						// and the outer catch handles that.
						InputStream inputStream = new BufferedInputStream(
								connection.getInputStream());

						byte[] b = new byte[32 * 1024];
						int length;

						LOG("beginning download now.");
						while ((length = inputStream.read(b)) > 0) {
							bytesRead += length;

							localFileWriter.write(b, 0, length);

							// For example, 16384 bytes read of 65536 known bytes gives 0.25.
							m_progress = (float) bytesRead
									/ (float) m_knownFileSize;
						}
					} finally {
						localFileWriter.close();
						connection.disconnect();
					}

					localFileWriter.close();

					// the stream has ended.. see if we got the files out
					connection.disconnect();

					// Success needs both the exact known size and an MD5 match that ignores case,
					// so a lowercase known hash still matches GetMD5's uppercase result.
					if (m_knownFileSize == bytesRead) {
						LOG("read file success");

						m_md5 = GetMD5(m_destinationFileName);
						LOG("calculated md5 : " + m_md5);
						LOG("known md5 : " + m_knownMD5);

						if (m_md5.equalsIgnoreCase(m_knownMD5)) {
							m_isSucceeded = true;
						} else {
							m_isSucceeded = false;
							m_errorMessage = "MD5 is not match";
							LOG("MD5 is not match");
						}

					} else {
						// A size mismatch leaves m_errorMessage empty, so only m_isSucceeded shows
						// the failure.
						m_isSucceeded = false;

						LOG("file size is mismatch : known : " + m_knownFileSize + ",local = " + bytesRead);
						LOG("read file failed");
					}

					// Set only after m_isSucceeded and m_md5 are final, so pollers that see done
					// read the final outcome.
					m_done = true;
				}

			} catch (IOException e) {
				Log.i("alienDigging", "io exception caught : " + e.toString());

				// Any IOException, including a failed connection read, stores its text and marks
				// the download done with m_isSucceeded still false.
				m_errorMessage = e.toString();
				m_done = true;
			}
		}
	}

	// to check the progress of the current download
	public float GetFileDownloadProgress() {
		// Returns 0 before any download has been started.
		if (m_activeFileDownloader == null) {
			return 0.0f;
		}

		return m_activeFileDownloader.m_progress;
	}

	public boolean IsFileDownloadSuccess() {
		if (m_activeFileDownloader == null) {
			return false;
		}

		// Meaningful only once IsFileDownloadActive returns false, because the flag stays false
		// while the download is running.
		return m_activeFileDownloader.m_isSucceeded;
	}

	public boolean IsFileDownloadActive() {
		if (m_activeFileDownloader == null)
			return false;

		// Active means a downloader exists and has not yet set m_done.
		if (m_activeFileDownloader.m_done != true) {
			return true;
		} else {
			return false;
		}
	}

	// handle to a active downloader thread
	public FileDownloadThread m_activeFileDownloader = null;

	public boolean GetFileFromHTTP(String urlStr, long knownSize,
			String fileName, String knownMD5) {
		// Always returns true, because it reports only that a thread was started. The outcome must
		// be polled.
		FileDownloadThread downloader = new FileDownloadThread();
		downloader.m_url = urlStr;
		downloader.m_destinationFileName = fileName;
		downloader.m_knownFileSize = knownSize;
		downloader.m_knownMD5 = knownMD5;
		downloader.start();

		// Replaces any earlier downloader without stopping it, and from then on the getters report
		// only on this new one.
		m_activeFileDownloader = downloader;

		return true;
	}
}
