/*
 * Posts an error message to a remote endpoint as a form-encoded body, gated by SlugConfig's report
 * switch. The one-argument forms pass null page and uri to the three-argument ones. The
 * reportInNewThread forms run report(message, pageName, uri) on a freshly started thread, keeping
 * the network I/O off the caller's thread. The body joins uri, page name, message, device brand
 * and model, and system version with '|', after the game id and SDK version are appended to the
 * message. Errors during the request are logged, not rethrown.
 */
package com.tencent.slugsdk.util;

import com.tencent.slugsdk.config.SlugConfig;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SlugReport {
  private static final String TAG = "SlugReport";
  /**
   * Path appended to the host read from the slugsdk.report.host system property.
   */
  private static String reportUrl = "/report/sentry";

  /**
   * Any exception while reading the config counts as reporting disabled.
   */
  private static boolean getEnableReport() {
    try {
      return SlugConfig.getInstance().isEnableReport();
    } catch (Exception e) {
      SlugLog.e(TAG, e);
      return false;
    }
  }

  public static void report(String message) {
    try {
      if (!getEnableReport()) {
        SlugLog.i(TAG, "enableReport is false");
        return;
      }
      report(message, null, null);
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
  }

  public static void reportInNewThread(final String message) {
    try {
      if (!getEnableReport()) {
        SlugLog.i(TAG, "enableReport is false");
        return;
      }
      reportInNewThread(message, null, null);
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
  }

  /**
   * Each call starts a new, unpooled thread. The switch is checked here and checked again inside
   * report on that thread.
   */
  public static void reportInNewThread(final String message, final String pageName, final String uri) {
    try {
      if (!getEnableReport()) {
        SlugLog.i(TAG, "enableReport is false");
        return;
      }
      new Thread(new Runnable() {
        @Override
        public void run() {
          report(message, pageName, uri);
        }
      }).start();
    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }

  }

  public static void report(String message, String pageName, String uri) {
    if (!getEnableReport()) {
      SlugLog.i(TAG, "enableReport is false");
      return;
    }
    if (SlugUtil.strIsEmpty(message)) {
      SlugLog.i(TAG, "message is empty");
      return;
    }
    // URLEncoder.encode throws on null, so a missing page name is sent as an empty field.
    if (pageName == null) {
      pageName = "";
    }

    OutputStream out = null;
    BufferedWriter bw = null;
    OutputStreamWriter osw = null;
    try {
      String deviceBrand = SlugDevice.getDeviceBrand();
      String deviceModel = SlugDevice.getDeviceModel();
      String systemVersion = SlugDevice.getSystemVersion();

      // Appended before encoding, so these separators are percent-encoded along with the message
      // text.
      message = message + ";game:" + SlugConfig.getInstance().getGameId()
          + ";sdkVertion" + SlugConfig.getInstance().getSdkVersion();
      if (uri != null) {
        // Only the part from '?' onward is encoded, '?' included, so its '&' and '=' cannot split
        // the form body. For example, "/a/b?x=1&y=2" becomes "/a/b%3Fx%3D1%26y%3D2".
        int queryStart = uri.indexOf("?");
        if (queryStart > -1) {
          uri = uri.substring(0, queryStart) + URLEncoder.encode(uri.substring(queryStart), "UTF-8");
        }
      } else {
        uri = "";
      }

      pageName = URLEncoder.encode(pageName, "UTF-8");
      message = URLEncoder.encode(message, "UTF-8");
      // The whole record travels in the single data field. Device brand, model and system version
      // are inserted without encoding.
      String reportMsg = "business=sdk&data=" + uri + "|" + pageName + "|" + message + "|" + deviceBrand + " " + deviceModel + "|" + systemVersion;

      HttpURLConnection huc = (HttpURLConnection) (new URL(System.getProperty("slugsdk.report.host", "https://telemetry.example") + reportUrl)).openConnection();
      // Connect timeout of 2 seconds; this is the only timeout set on the connection.
      huc.setConnectTimeout(2000);
      huc.setUseCaches(false);
      huc.setRequestProperty("connection", "keep-alive");
      huc.setRequestProperty("encoding", "UTF-8");
      huc.setDoOutput(true);
      huc.setDoInput(true);
      huc.setRequestMethod("POST");
      huc.connect();
      out = huc.getOutputStream();
      osw = new OutputStreamWriter(out, "UTF-8");
      bw = new BufferedWriter(osw);
      bw.write(reportMsg);
      bw.flush();
      // getResponseCode waits for the server's reply; the response body itself is not read.
      SlugLog.i(TAG, "report result, code:" + huc.getResponseCode() + "; message:" + message);
    } catch (Exception e) {
      SlugLog.e(TAG, "report error " + e.getMessage() + "; message:" + message);
    } finally {
      // Closing bw also closes the writer and stream it wraps. The later closes matter when
      // construction stopped partway and bw or osw is still null.
      if (bw != null) {
        try {
          bw.close();
        } catch (Exception e) {
          SlugLog.e(TAG, e);
        }
      }
      if (osw != null) {
        try {
          osw.close();
        } catch (Exception e) {
          SlugLog.e(TAG, e);
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (Exception e) {
          SlugLog.e(TAG, e);
        }
      }
    }
  }
}
