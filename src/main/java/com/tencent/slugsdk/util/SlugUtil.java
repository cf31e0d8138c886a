/*
 * Static helpers for a client library: they cover public-key encryption and HMAC-SHA1 signing,
 * dimension and resource-id lookups, blocking HTTP GET/POST, private and external file handling,
 * zip extraction, local broadcasts and full-screen window setup. The HTTP path is request choosing
 * requestPost or requestGet; each asks its RequestCallback for parameters, opens the connection,
 * then hands the callback either the response stream or a failure message. Most methods catch
 * exceptions, log them through SlugLog and return null, 0, "" or false rather than throwing. The
 * class keeps no mutable state; only the constants below are shared.
 */
package com.tencent.slugsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SlugUtil {

	private static final String TAG = "SlugUtil";
	/**
	 * Passed unchanged to KeyFactory.getInstance in Encrypt and Decrypt; the same name is the
	 * first part of CIPHER_TRANSFORMATION.
	 */
	private static final String KEYFACTORY_ALGORITHM = "SlugUtil";
	private static final String CIPHER_TRANSFORMATION = "SlugUtil/ECB/PKCS1Padding";
	/**
	 * Charset used to turn plaintext into bytes before encryption.
	 */
	private static final String CIPHER_CHARSETNAME = "utf8";

	/**
	 * Supplies and consumes the data of one blocking request, and is called on the caller's
	 * thread.
	 */
	public interface RequestCallback {
		/**
		 * For GET the returned text is appended to the URL as a query string; for POST it is
		 * written as the request body after the connection opens.
		 */
		String getParameter() throws IOException, SlugException;

		/**
		 * Runs before the stream is closed in the request's finally block, so the response must be
		 * read inside this call.
		 */
		void successCallback(InputStream stream) throws IOException, SlugException;

		/**
		 * Also receives the message of any exception thrown by getParameter or successCallback, so
		 * it can follow a partly run successCallback.
		 */
		void failedCallback(String msg);
	}

	/**
	 * Takes the key as a Base64 X.509 encoded public key and returns the ciphertext Base64 encoded
	 * with DEFAULT flags, which inserts line breaks; returns null for a null or empty input and
	 * for any failure, which is logged.
	 */
	public static String Encrypt(String text, String key) {
		if (text == null || "".equals(text)) {
			return null;
		}
		if (key == null || "".equals(key)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			final Key opkey = KeyFactory.getInstance(KEYFACTORY_ALGORITHM)
					.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			cipher.init(Cipher.ENCRYPT_MODE, opkey);
			return Base64.encodeToString(cipher.doFinal(text.getBytes(CIPHER_CHARSETNAME)), Base64.DEFAULT);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}

		return null;
	}

	/**
	 * Mirrors Encrypt: the text is Base64 ciphertext, the key a Base64 X.509 public key. Null or
	 * empty input and any failure give null.
	 */
	public static String Decrypt(String text, String key) {
		if (text == null || "".equals(text)) {
			return null;
		}
		if (key == null || "".equals(key)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			final Key opkey = KeyFactory.getInstance(KEYFACTORY_ALGORITHM)
					.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			cipher.init(Cipher.DECRYPT_MODE, opkey);

			byte[] plainBytes = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
			return new String(plainBytes);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return null;
	}

	/**
	 * Only accepts "#" plus exactly eight hex digits (ARGB); "#FF112233" parses, while "#fff" or
	 * "red" fall back to "#00ffffff". A null argument makes Pattern.matches throw, which the empty
	 * catch turns into 0.
	 */
	public static int HextoColor(String colorStr) {
		int retint = 0;
		try {
			if (!Pattern.matches("#[a-f0-9A-F]{8}", colorStr)) {
				colorStr = "#00ffffff";
			}
			retint = Color.parseColor(colorStr);
		} catch (Exception e) {
		}
		return retint;
	}

	public static boolean strIsEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}

	public static boolean strNotEmpty(final String str) {
		return !strIsEmpty(str);
	}

	/**
	 * Result is px times half the density, rounded; with density 3 and px 10 it is 10 * 3 / 2 +
	 * 0.5 = 15.5, truncated to 15. Errors are logged and give 0.
	 */
	public static int densityPx(Context context, int px) {
		int result = 0;
		try {
			SlugLog.i(TAG, "start densityPx");
			final float density = context.getResources().getDisplayMetrics().density;
			result = (int) (px * density / 2 + 0.5f);
		} catch (Exception e) {
			SlugLog.e(TAG, "densityPx error");
			SlugLog.e(TAG, e);
		}
		return result;
	}

	/**
	 * dp / 2 is integer division before scaling, so an odd dp loses its half: dp 5 at density 3
	 * gives 2 * 3 + 0.5 = 6.5, truncated to 6.
	 */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) ((dp / 2) * density + 0.5f);
	}

	/**
	 * Divides by density and rounds: px 30 at density 3 gives 10.5, truncated to 10.
	 */
	public static int px2dp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	/**
	 * Same formula as densityPx, scaling by half the density: dp 10 at density 3 gives 15.5,
	 * truncated to 15.
	 */
	public static int dp2sp(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * (density / 2) + 0.5f);
	}

	/**
	 * Looks the name up as a drawable in the app's own package; an unknown name gives id 0,
	 * getDrawable then throws, and null is returned.
	 */
	public static Drawable getDrawableResource(Context context, String name) {
		Drawable drawable = null;
		try {
			SlugLog.i(TAG, "start getDrawableResource");
			Resources resources = context.getResources();
			int id = resources.getIdentifier(name, "drawable", context.getPackageName());
			drawable = resources.getDrawable(id);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return drawable;
	}

	/**
	 * Returns the layout id for the name, or 0 when no such layout exists or lookup fails.
	 */
	public static int getLayoutResource(Context context, String name) {
		int id = 0;
		try {
			SlugLog.i(TAG, "start getLayoutResource");
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "layout", context.getPackageName());
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return id;
	}

	/**
	 * Looks the name up in the "id" resource type, so it returns a view id, not a layout; 0 when
	 * not found.
	 */
	public static int getLayoutView(Context context, String name) {
		int id = 0;
		try {
			SlugLog.i(TAG, "start getLayoutView");
			Resources resources = context.getResources();
			id = resources.getIdentifier(name, "id", context.getPackageName());
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return id;
	}

	/**
	 * Runs the whole request on the calling thread; on Android a call from the main thread throws,
	 * which lands in the catch and reaches failedCallback.
	 */
	public static void requestGet(String requestUrl, JSONObject headers, RequestCallback callback) {
		try {
			SlugLog.i(TAG, "start requestGet starttime:" + System.currentTimeMillis());

			if (requestUrl == null || "".equals(requestUrl)) {
				SlugLog.e(TAG, "requesturl:" + requestUrl);
				callback.failedCallback("requesturl is" + requestUrl);
				return;
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
			callback.failedCallback("requesturl is" + requestUrl);
			return;
		}

		InputStream inputStream = null;
		try {
			SlugLog.i(TAG, "requesturl:" + requestUrl);
			String parameter = callback.getParameter();
			if (parameter != null && !"".equals(parameter)) {
				String stitching = requestUrl.indexOf("?") > -1 ? "&" : "?";
				requestUrl += stitching + parameter;
			}

			SlugLog.i(TAG, "requesturl2:" + requestUrl);
			URL url = new URL(requestUrl);
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.setUseCaches(false);
			// Only the connect timeout is set (2 seconds); reading the response has no timeout
			// here.
			urlConn.setConnectTimeout(2000);

			urlConn.setRequestProperty("connection", "keep-alive");
			urlConn.setRequestProperty("encoding", "UTF-8");
			urlConn.setRequestProperty("Referer", "ingame.qq.com");
			// Only the Cookie entry of headers is used; other keys in the JSON object are ignored.
			if (headers != null && headers.has("Cookie")) {
				String cookie = headers.getString("Cookie");
				urlConn.setRequestProperty("Cookie", cookie);
			}
			urlConn.connect();

			int code = urlConn.getResponseCode();
			// Any status other than 200, including other 2xx codes and redirects not followed, is
			// reported as a failure.
			if (code != HttpURLConnection.HTTP_OK) {
				SlugLog.e("request falied", "code:" + code);
				callback.failedCallback("request falied code:" + code);
				return;
			}

			inputStream = urlConn.getInputStream();
			if (inputStream == null) {
				SlugLog.e(TAG, "request inputStream is null");
				callback.failedCallback("request inputStream is null");
				return;
			}
			SlugLog.i(TAG, "requestGet endtime:" + System.currentTimeMillis());
			callback.successCallback(inputStream);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
			callback.failedCallback(e.getMessage());
		} finally {
			// Closes the stream after successCallback returns, whatever the outcome.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Same as the three-argument form with no extra headers.
	 */
	public static void requestGet(String requestUrl, RequestCallback callback) {
		try {
			SlugLog.i(TAG, "start requestGet");
			requestGet(requestUrl, null, callback);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Same flow as requestGet, but parameters travel in the body rather than the URL.
	 */
	public static void requestPost(String requestUrl, JSONObject headers, RequestCallback callback) {

		try {
			SlugLog.i(TAG, "start requestPost");

			if (requestUrl == null || "".equals(requestUrl)) {
				SlugLog.e(TAG, "requesturl:" + requestUrl);
				callback.failedCallback("requesturl is" + requestUrl);
				return;
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
			callback.failedCallback("requesturl is" + requestUrl);
			return;
		}

		OutputStream outputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStream inputStream = null;
		BufferedWriter writer = null;
		try {
			SlugLog.i(TAG, "requesturl:" + requestUrl);
			URL url = new URL(requestUrl);
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();

			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(2000);
			urlConn.setRequestProperty("connection", "keep-alive");
			urlConn.setRequestProperty("encoding", "UTF-8");
			urlConn.setRequestProperty("Referer", "ingame.qq.com");

			if (headers != null && headers.has("Cookie")) {
				String cookie = headers.getString("Cookie");
				urlConn.setRequestProperty("Cookie", cookie);
			}

			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.connect();

			outputStream = urlConn.getOutputStream();
			outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
			writer = new BufferedWriter(outputStreamWriter);
			// getParameter is asked only after connect, and its text is written UTF-8 encoded; an
			// empty parameter sends an empty body.
			String parameter = callback.getParameter();
			if (parameter != null && !"".equals(parameter)) {
				writer.write(parameter);
				writer.flush();
			}

			int code = urlConn.getResponseCode();
			// getResponseCode sends the written body and waits for the reply, so the writer must
			// be flushed before this line.
			if (code != HttpURLConnection.HTTP_OK) {
				SlugLog.e("requestPost falied", "code:" + code);
				callback.failedCallback("requestPost falied code:" + code);
				return;
			}

			inputStream = urlConn.getInputStream();
			if (inputStream == null) {
				SlugLog.e(TAG, "request inputStream is null");
				callback.failedCallback("request inputStream is null");
				return;
			}

			callback.successCallback(inputStream);
		} catch (Exception e) {
			// Unlike requestGet, the exception is not logged here; only failedCallback sees it.
			callback.failedCallback(e.getMessage());
		} finally {

			// Closes the writer chain from outermost to innermost, then the response stream; each
			// close failure is printed and does not stop the others.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same as the three-argument form with no extra headers.
	 */
	public static void requestPost(String requestUrl, RequestCallback callback) {
		try {
			SlugLog.i(TAG, "start requestPost");
			requestPost(requestUrl, null, callback);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	public static void request(String requestUrl, String method, JSONObject headers, RequestCallback callback) {
		try {
			SlugLog.i(TAG, "start request method:" + method);
			// The match is case-sensitive: "POST" posts, while "post", null or any other method
			// falls through to GET.
			if (SlugUtil.strNotEmpty(method) && method.equals("POST")) {
				requestPost(requestUrl, headers, callback);
			} else {
				requestGet(requestUrl, headers, callback);
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Builds an ACTION_VIEW intent for the URI and returns true when at least one activity
	 * resolves it; empty input or any exception gives false.
	 */
	public static boolean checkUrlScheme(Activity ctx, String uri) {
		try {
			if (uri == null || uri.equals("")) {
				return false;
			}
			Uri parsedUri = Uri.parse(uri);
			PackageManager pckManager = ctx.getPackageManager();
			Intent appIntent = new Intent(Intent.ACTION_VIEW, parsedUri);
			List<ResolveInfo> activities = pckManager.queryIntentActivities(appIntent, 0);
			return !activities.isEmpty();
		} catch (Exception e) {
			SlugLog.e(TAG, "checkUrlScheme:" + e.getMessage());
			return false;
		}
	}

	public static boolean isDebug(Context context) {
		try {
			// Tests the FLAG_DEBUGGABLE bit of the application's flags.
			return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends the broadcast with a null "params" extra.
	 */
	public static void sendLocalBroadcast(String lifecycle, Activity activity) {
		try {
			SlugLog.i(TAG, "start sendLocalBroadcast");
			sendLocalBroadcast(lifecycle, activity, null);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * The activity's toString text is sent as "curActivityName" alongside the lifecycle label and
	 * params.
	 */
	public static void sendLocalBroadcast(String lifecycle, Activity activity, String params) {
		try {
			SlugLog.i(TAG, "start sendLocalBroadcast");
			Intent intent = new Intent();
			intent.setAction("broadcast.local.action");
			intent.putExtra("curActivityName", activity.toString());
			intent.putExtra("lifecycle", lifecycle);
			intent.putExtra("params", params);
			// Delivered only to receivers registered with LocalBroadcastManager in this process.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Returns "" on any error, dropping text already decoded, because the buffer is only filled
	 * after the loop ends.
	 */
	public static String unicodeToString(String sourceString) {
		String result = "";
		try {
			SlugLog.i(TAG, "start unicodeToString");
			String replaceStr = sourceString.replace("0x", "\\");
			String decoded = "";
			StringBuffer sb = new StringBuffer();
			String[] hex = replaceStr.split("\\\\u");
			for (int i = 1; i < hex.length; i++) {
				int charCode = Integer.parseInt(hex[i].substring(0, 4), 16);
				decoded += (char)charCode + hex[i].substring(4);
			}
			sb.append(decoded);
			result = sb.toString();
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return result;
	}

	/**
	 *
	 * @Description 检查本地md5命名download文件存在
	 *
	 */
	public static boolean hasMd5PathLocalFile(Context context, String path) {
		boolean result = false;
		try {
			SlugLog.i(TAG, "start hasMd5PathLocalFile");
			// The name comes from SlugFile.getMd5FileName, and the file is looked for under the
			// external files dir in Download/ingameOfflinePackage.
			String md5Path = SlugFile.getMd5FileName(path, null);
			String localPath = context.getExternalFilesDir(null) + File.separator + Environment.DIRECTORY_DOWNLOADS
					+ "/ingameOfflinePackage" + File.separator + md5Path;
			File file = new File(localPath);
			// isFile is already false for a missing path, so only regular files count; directories
			// give false.
			if (file.isFile() && file.exists()) {
				result = true;
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return result;
	}

	/**
	 *
	 * @Description 写数据到本地文件
	 *
	 */
	public static boolean writeLocalFile(Context context, String filename, String content) {
		FileOutputStream outputStream = null;
		try {
			SlugLog.i(TAG, "start writeLocalFile");
			if (context == null || SlugUtil.strIsEmpty(filename) || content == null) {
				SlugLog.e(TAG, "writeLocalFile params error");
				return false;
			}
			// MODE_PRIVATE writes to the app's internal storage and replaces any existing file of
			// that name.
			outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			// Uses the default charset, which on Android is UTF-8, matching the decoding in
			// readLocalFile.
			outputStream.write(content.getBytes());
			outputStream.flush();
			SlugLog.i(TAG, "writeLocalFile end");
		} catch (Exception e) {
			SlugLog.e(TAG, e);
			return false;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				SlugLog.e(TAG, e);
			}
		}
		// True means no exception was thrown while writing; a failure on close is only logged and
		// does not change the result.
		return true;
	}

	/**
	 *
	 * @Description 从本地文件读取数据
	 *
	 */
	public static String readLocalFile(Context context, String filename) {
		FileInputStream inputStream = null;
		String content = null;
		try {
			SlugLog.i(TAG, "start readLocalFile");
			if (context == null || SlugUtil.strIsEmpty(filename)) {
				SlugLog.e(TAG, "readLocalFile params error");
				return null;
			}
			// A missing file throws here, is logged, and null is returned.
			inputStream = context.openFileInput(filename);
			// The byte count reported by available() is taken as the file size and read in one
			// call.
			int size = inputStream.available();
			// An empty file also yields null, not "".
			if (size > 0) {
				byte[] buffer = new byte[size];
				inputStream.read(buffer);
				content = new String(buffer, "UTF-8");
				SlugLog.i(TAG, "readLocalFile content:" + content);
			} else {
				SlugLog.d(TAG, "readLocalFile fileLength is 0 ");
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					SlugLog.e(TAG, e);
				}
			}
		}
		return content;
	}

	/**
	 * 获取app本地下载文件路径
	 */
	public static String getLocalDownLoadFilePath(Context mContext) {
		try {
			// Path ends with a separator, so callers can append a file name directly.
			return mContext.getExternalFilesDir(null) + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return null;
	}

	/**
	 * 解压zip文件
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) {
		try {
			SlugLog.i(TAG, "start UnZipFolder zipFileString");
			ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
			// The overload closes the stream when done; its success result is discarded here.
			SlugUtil.UnZipFolder(inZip, outPathString);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * 解压zip InputStream
	 */
	public static boolean UnZipFolder(ZipInputStream inZip, String outPathString) {
		// Entries are written as they are read, so a failure partway leaves earlier entries on
		// disk and returns false.
		boolean isSuccess = true;
		FileOutputStream out = null;
		try {
			SlugLog.i(TAG, "start UnZipFolder ZipInputStream");
			// entries must stay inside the output directory
			String outCanonicalPath = new File(outPathString + File.separator).getCanonicalPath() + File.separator;
			new File(outPathString).mkdirs();
			ZipEntry zipEntry;
			String szName = "";
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					SlugLog.i(TAG, "szName:" + szName);
					// strip the trailing separator of the directory name
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + File.separator + szName);
					// An entry such as "../x" resolves above the output folder and is skipped with
					// a log line instead of being created.
					if (!folder.getCanonicalPath().startsWith(outCanonicalPath)) {
						SlugLog.e(TAG, "UnZipFolder invalid entry:" + szName);
						continue;
					}
					if (!folder.exists()) {
						folder.mkdirs();
					}
				} else {
					File file = new File(outPathString + File.separator + szName);
					if (!file.getCanonicalPath().startsWith(outCanonicalPath)) {
						SlugLog.e(TAG, "UnZipFolder invalid entry:" + szName);
						continue;
					}
					// An existing file is removed and recreated, so the entry's contents fully
					// replace it.
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					// get the output stream of the file
					out = new FileOutputStream(file);
					int len;
					byte[] buffer = new byte[1024];
					// read (len) bytes into buffer
					while ((len = inZip.read(buffer)) != -1) {
						// write (len) byte from buffer at the position 0
						out.write(buffer, 0, len);
						out.flush();
					}
					out.close();
					// Cleared after closing so the finally block only closes a stream that an
					// exception left open.
					out = null;
				}
			}
			SlugLog.i(TAG, "UnZipFolder end");
		} catch (Exception e) {
			SlugLog.e(TAG, e);
			isSuccess = false;
		} finally {
			try {
				if (inZip != null) {
					inZip.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 计算HmacSHA1签名并转为十六进制字符串
	 */
	public static String hmacSha1(String key, String message) {
		try {
			SlugLog.i(TAG, "start hmacSha1 message:" + message);
			byte[] keyBytes = key.getBytes();
			byte[] messageBytes = message.getBytes();
			SecretKey secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(secretKey);
			byte[] digest = mac.doFinal(messageBytes);
			return byte2hex(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each byte becomes exactly two hex digits; a null array gives "".
	 */
	public static String byte2hex(byte[] bytes) {
		try {
			SlugLog.i(TAG, "start byte2hex");
			StringBuilder hex = new StringBuilder();
			String byteHex = "";
			int n;
			for (n = 0; bytes != null && n < bytes.length; n++) {
				// Masking with 0xFF stops sign extension: byte -1 becomes "ff" rather than
				// "ffffffff", and 0x0A becomes "a", padded below to "0a".
				byteHex = Integer.toHexString(bytes[n] & 0XFF);
				if (byteHex.length() == 1) {
					hex.append('0');
				}
				hex.append(byteHex);
			}
			return hex.toString().toLowerCase();
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return null;
	}

	/**
	 * 参数列表排序
	 *
	 * @param inUrl
	 *            原始网址
	 * @param isAsc
	 *            是否升序排序
	 */
	public static String getSortParams(String inUrl, final boolean isAsc) {
		try {
			SlugLog.i(TAG, "start sortParams， url：" + inUrl);
			Uri uri = Uri.parse(inUrl);
			Set<String> paramNames = uri.getQueryParameterNames();
			// The comparator reverses the argument order for descending; the TreeSet also drops
			// names that compare equal.
			TreeSet<String> sortedSet = new TreeSet<String>(new Comparator<String>() {
				@Override
				public int compare(String p1, String p2) {
					if (isAsc) {
						return p1.compareTo(p2);
					} else {
						return p2.compareTo(p1);
					}
				}
			});
			sortedSet.addAll(paramNames);
			Iterator<String> its = sortedSet.iterator();
			String query = "";
			String paramName;
			while (its.hasNext()) {
				paramName = its.next();
				// Only the first value of a repeated parameter is kept.
				query = query + "&" + paramName + "=" + URLEncoder.encode(uri.getQueryParameter(paramName), "Utf-8");
			}
			// Drops the leading "&"; a URL with no query leaves query empty, substring throws, and
			// null is returned.
			return query.substring(1);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
			return null;
		}
	}

	/**
	 * 设置系统UI全屏幕
	 */
	public static void setSystemUiFullScreen(Activity activity) {
		try {
			SlugLog.i(TAG, "start setSystemUiFullScreen");
			Window window = activity.getWindow();
			// Hides the status and navigation bars and lays out behind them; the sticky immersive
			// flag lets the user swipe the bars back briefly.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							);
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		// A separate try block, so the cutout step still runs when setting the flags fails.
		try {
			// 挖孔屏
			if (SlugNotchScreen.isNotchScreen(activity)) {
				try {
					Window window = activity.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					// The field is found by reflection; where the platform lacks it the lookup
					// throws, which is logged and the window stays unchanged.
					Field layoutInDisplayCutoutMode = WindowManager.LayoutParams.class.getDeclaredField("layoutInDisplayCutoutMode");
					// SHORT_EDGES lets the window draw into the cutout area along the short edges
					// of the screen.
					layoutInDisplayCutoutMode.setInt(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
					// The attributes only take effect after being set back on the window.
					window.setAttributes(lp);
				} catch (Exception e) {
					SlugLog.e(TAG, e);
				}
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * 挖孔屏 适配
	 */
	public static RelativeLayout.LayoutParams getLayoutParams(Activity activity) {
		try {
			SlugNotchScreen.isNotchScreen(activity);
			SlugNotchScreen.getNotchHeight(activity);
			// Fills the parent in both directions; the margins below are only zeroed on the sides
			// that depend on orientation.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// 横屏
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin = 0;
			} else {
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;
			}
			return layoutParams;
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		// Reached only when an exception occurred above.
		return null;
	}

	/**
	 * 释放handler
	 */
	public static void removeHandler(Handler handler) {
		try {
			SlugLog.i(TAG, "start removeHandler");
			if (handler != null) {
				// A null token matches every pending callback and message, so the handler's whole
				// queue is cleared.
				handler.removeCallbacksAndMessages(null);
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address found, in the order the interfaces and addresses
	 * are enumerated.
	 */
	public static String getHostIp() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					InetAddress ia = ias.nextElement();
					// first non-loopback IPv4 address
					if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
						String ip = ia.getHostAddress();
						if (SlugUtil.strIsEmpty(ip)) {
							return "";
						} else {
							return ip;
						}
					}
				}
			}
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		// Returned when no address qualifies or when enumeration fails, for example when
		// getNetworkInterfaces returns null.
		return "";
	}

	/**
	 *
	 * @Description 删除文件
	 */
	public static boolean deleteFile(File file) {
		boolean result = false;
		try {
			SlugLog.i(TAG, "start deleteFile");
			if (file == null) {
				return false;
			}
			// Children are deleted depth-first so the directory is empty by the time its own
			// delete is called.
			if (file.isDirectory()) {
				// 处理目录
				File files[] = file.listFiles();
				// 递归
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					if (f.exists()) {
						deleteFile(f);
					}
				}
				file.delete();
			} else {
				// 其它文件删除
				if (file.exists()) {
					file.delete();
				}
			}
			// The return values of delete are ignored, so true means no exception was thrown, not
			// that everything was removed; a directory whose listing fails throws, giving false.
			result = true;
		} catch (Exception e) {
			SlugLog.e(TAG, e);
		}
		return result;
	}

}
