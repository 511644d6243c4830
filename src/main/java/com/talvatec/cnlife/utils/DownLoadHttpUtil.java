/*
 * Downloads a URL into a file under Constans.DIR_FILES, either by POST with Apache HttpClient or
 * by GET with HttpURLConnection. The outcome goes back as a Handler message: arg1 1 with the File
 * in obj on success, arg1 0 otherwise. Both methods run synchronously on the calling thread and
 * skip the network when the file already exists. They check the shared stop flag after each
 * 1024-byte read, so another thread can abandon a transfer. A partly written file is deleted on
 * stop and on an I/O error during the copy.
 */
package com.talvatec.cnlife.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadHttpUtil {
	private DownLoadHttpUtil() {
	}

	private static DownLoadHttpUtil loadUtil;
	/**
	 * Set to true from elsewhere to abort a running copy. Each download call resets it to false at
	 * its start, so a stop raised before the call has no effect.
	 */
	public static volatile boolean stop;

	public static DownLoadHttpUtil getInstance() {

		if (loadUtil == null) {

			loadUtil = new DownLoadHttpUtil();
		}
		return loadUtil;
	}

	/**
	 * Only state 1 with an existing file counts as success. Every other state, including 2 for a
	 * stopped download, arrives as arg1 0. Example: returnMessage(2, null, h) sends arg1 0 and no
	 * obj.
	 */
	private void returnMessage(int state, File file, Handler fileHandler) {
		Message msg = new Message();
		if (state == 1 && file != null && file.exists()) {
			msg.arg1 = 1;
			msg.obj = file;
		} else {
			msg.arg1 = 0;
		}
		fileHandler.sendMessage(msg);
	}

	// POST方式
	public void getJsonData(String url, Context context, String filename,
			Handler fileHandler) {
		stop = false;
		if (!MyUtils.isNetwork(context)) {
			returnMessage(0, null, fileHandler);
			return;
		}
		InputStream is = null;
		File filedir = new File(Constans.DIR_FILES);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		File file = new File(Constans.DIR_FILES, filename);
		// An existing file of this name is reported at once with no request made, so this method
		// does not refresh a stale file.
		if (file.exists()) {
			returnMessage(1, file, fileHandler);
		} else {

			URI uri;
			HttpPost httpPost;
			try {
				uri = new URI(url);
				httpPost = new HttpPost(uri.normalize());
			} catch (URISyntaxException e1) {

				returnMessage(0, null, fileHandler);
				return;
			}
			// Asks for JSON and allows gzip; a gzip Content-Encoding is unwrapped below before
			// writing.
			if (!httpPost.containsHeader("Accept")) {
				httpPost.addHeader("Accept", "application/json");
			}
			if (!httpPost.containsHeader("Accept-Encoding")) {
				httpPost.addHeader("Accept-Encoding", "gzip");
			}

			// 设置SESSIONid
			String sValues = SPUtils.getSesId();
			// Sends the stored session id as a JSESSIONID cookie when one is present.
			if (!MyUtils.isEmptyString(sValues))
				httpPost.setHeader("Cookie", "JSESSIONID=" + sValues);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = null;
			try {
				response = httpClient.execute(httpPost);
			} catch (ClientProtocolException e) {
				returnMessage(0, null, fileHandler);
				return;
			} catch (IOException e) {

				// String.valueOf turns a null message into "null", so contains cannot throw.
				// Errors mentioning neither refused nor timed fall through with a null response
				// and are reported as failure by the else branch below.
				String message = String.valueOf(e.getMessage());
				if (message.contains("refused")) {
					returnMessage(0, null, fileHandler);
					return;
				} else if (message.contains("timed")) {
					returnMessage(0, null, fileHandler);
					return;
				}

			}
			if (response != null) {

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != 200) {
					Log.e("statusCode != 200", "参数异常或url错误");
					returnMessage(0, null, fileHandler);
				} else {
					FileOutputStream fos = null;
					try {
						is = response.getEntity().getContent();
						Header ce = response.getFirstHeader("Content-Encoding");
						if (ce != null && "gzip".equalsIgnoreCase(ce.getValue()))
							is = new GZIPInputStream(is);
						fos = new FileOutputStream(new File(
								Constans.DIR_FILES, filename));

						byte[] bb = new byte[1024];
						int len;
						while (true) {

							len = is.read(bb);
							// End of stream: both streams are closed before success is reported,
							// so the receiver gets a complete file.
							if (-1 == len) {
								fos.close();
								is.close();
								returnMessage(1, file, fileHandler);
								break;
							}
							// The flag is checked after a read but before that chunk is written,
							// so the last chunk read is discarded on stop.
							if (stop) {
								if (file.exists())
									file.delete();
								httpPost.abort();
								fos.close();
								is.close();
								returnMessage(2, null, fileHandler);
								break;
							}
							fos.write(bb, 0, len);
						}

					} catch (IllegalStateException e) {

						if (is != null) {
							try {
								is.close();
							} catch (IOException e1) {
							}
						}
						returnMessage(0, null, fileHandler);
						return;
					} catch (IOException e) {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e1) {
							}
						}
						// An I/O error mid-copy closes the output and deletes the partial file, so
						// a later call will not treat it as a finished download.
						MyUtils.close(fos);
						file.delete();
						returnMessage(0, null, fileHandler);
						return;
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
							}
						}
					}

				}

			} else {
				returnMessage(0, null, fileHandler);
			}
		}

	}

	// 如果是GET方式
	public void ConnDownFile(String murl, Context context, String filename,
			Handler fileHandler) {
		stop = false;
		if (!MyUtils.isNetwork(context)) {
			returnMessage(0, null, fileHandler);
			return;
		}
		InputStream is = null;
		File filedir = new File(Constans.DIR_FILES);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		File file = new File(Constans.DIR_FILES, filename);
		if (file.exists()) {
			returnMessage(1, file, fileHandler);

		} else {

			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			try {
				// 1,本地URl转换成URL
				URL url = new URL(murl);
				// 2，使用URLConnection
				conn = (HttpURLConnection) url
						.openConnection();
				// 3，动态连接，从网络拿是一个耗时操作，要在子线程里拿
				conn.connect();
				// 4，得到服务器获得的数据流
				is = conn.getInputStream(); // 得到了输入流，就是网站上给我们的内容

				fos = new FileOutputStream(new File(
						Constans.DIR_FILES, filename));

				byte[] bb = new byte[1024];
				int len = 0;
				long loadlenth = 0;
				while (true) {
					len = is.read(bb);
					if (-1 == len) {
						fos.close();
						is.close();
						returnMessage(1, file, fileHandler);
						break;

					}
					loadlenth += len;
					if (stop) {
						if (file.exists())
							file.delete();
						fos.close();
						is.close();
						returnMessage(2, null, fileHandler);
						break;
					}

					fos.write(bb, 0, len);
				}

			} catch (IllegalStateException e) {

				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
					}
				}
				returnMessage(0, null, fileHandler);
				return;
			} catch (IOException e) {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
					}
				}
				MyUtils.close(fos);
				file.delete();
				returnMessage(0, null, fileHandler);
				return;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				// The connection is released on every path, including success and stop.
				if (conn != null)
					conn.disconnect();
			}

		}
	}

}
