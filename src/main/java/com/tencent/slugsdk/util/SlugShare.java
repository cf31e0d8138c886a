/*
 * Shares a web-page link described by a JSON object, with keys scene, title, desc, url and imgUrl,
 * to QQ or WeChat through their SDKs. Both methods accept only scene 1 or 2. For QQ, 1 shares to
 * Qzone and 2 to a chat; for WeChat, 1 posts to the timeline and 2 to a chat session. App ids come
 * from SlugConfig, and every SDK share call is posted to the activity's UI thread. The WeChat path
 * first downloads and shrinks a thumbnail on a background thread.
 */
package com.tencent.slugsdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class SlugShare {
  private static final String TAG = "SlugShare";

  public static void sendToQQ(JSONObject json, Activity activity) {
    try {
      SlugLog.i(TAG, "start sendToQQ, json:" + json.toString());
      // getInt and getString throw JSONException for missing keys, caught by the outer catch. All
      // five keys must therefore be present, though imgUrl may be empty.
      int scene = json.getInt("scene");
      if (scene != 1 && scene != 2) {
        SlugLog.e(TAG, "sendToQQ scene error，scene：" + scene);
        return;
      }
      final String qqAppId = SlugConfig.getInstance().getQqAppId();
      final String title = json.getString("title");
      final String summary = json.getString("desc");
      final String targetUrl = json.getString("url");
      final String imageUrl = json.getString("imgUrl");
      SlugLog.i(TAG, "title:" + title + ";desc:" + summary + ";url:" + targetUrl + " ;imageUrl:" + imageUrl);

      try {
        final Bundle params = new Bundle();
        // The Qzone request takes its image as a list, left empty when imgUrl is empty. The chat
        // request takes a single string.
        if (scene == 1) {
          ArrayList<String> imageUrls = new ArrayList<String>();
          if (!SlugUtil.strIsEmpty(imageUrl)) {
            imageUrls.add(imageUrl);
          }
          params.putInt("req_type", 1);
          params.putString("title", title);
          params.putString("summary", summary);
          params.putString("targetUrl", targetUrl);
          params.putStringArrayList("imageUrl", imageUrls);
        } else {
          params.putInt("req_type", 1);
          params.putString("title", title);
          params.putString("summary", summary);
          params.putString("targetUrl", targetUrl);
          params.putString("imageUrl", imageUrl);
        }
        final Tencent tencent = Tencent.createInstance(qqAppId, activity);
        if (tencent == null) {
          SlugLog.e(TAG, "Tencent.createInstance is null ");
          return;
        }
        // The share call is made on the UI thread. The listener ignores completion, error and
        // cancel, so the caller never learns the outcome.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            IUiListener listener = new IUiListener() {
              @Override
              public void onComplete(Object o) {

              }

              @Override
              public void onError(UiError uiError) {

              }

              @Override
              public void onCancel() {

              }
            };
            if (scene == 1) {
              tencent.shareToQzone(activity, params, listener);
            } else {
              tencent.shareToQQ(activity, params, listener);
            }
          }
        });
      } catch (Exception e) {
        SlugLog.e(TAG, e);
      }

    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
  }

  public static void sendToWeixin(JSONObject json, Activity activity) {
    try {
      SlugLog.i(TAG, "start sendToWeixin, json:" + json.toString());
      int scene = json.getInt("scene");
      // An invalid scene returns silently here, unlike sendToQQ, which logs it.
      if (scene != 1 && scene != 2) {
        return;
      }
      final String wxAppid = SlugConfig.getInstance().getWxAppId();
      final String title = json.getString("title");
      final String summary = json.getString("desc");
      final String targetUrl = json.getString("url");
      final String imageUrl = json.getString("imgUrl");
      // Runs on a new thread because the thumbnail download is network I/O, which Android forbids
      // on the main thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = summary;
            msg.thumbData = null;
            // Only a URL whose trimmed, lower-cased form starts with "http" is fetched. Any other
            // value leaves thumbData null.
            if (imageUrl != null && imageUrl.toLowerCase().trim().startsWith("http")) {
              java.net.HttpURLConnection huc = null;
              try {
                huc = (java.net.HttpURLConnection) (new URL(imageUrl)).openConnection();
                huc.setConnectTimeout(2000);
                huc.setReadTimeout(2000);
                java.io.InputStream in = huc.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                huc.disconnect();

                // If decoding failed, bmp is null. The resulting exception is caught below and the
                // share proceeds without a thumbnail. WeChat takes a thumbnail of at most 32 KB, so
                // the image is scaled to fit 150 x 150 and sent as JPEG.
                ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
                // Scale never exceeds 1, so small images are not enlarged. For example, 600 × 400
                // gives 150/600 = 0.25 and a 150 × 100 thumbnail, while 100 × 80 stays unchanged.
                // Math.max(1, …) stops a very thin side from rounding to 0: 3000 × 5 becomes 150 ×
                // 1.
                float scale = Math.min(1f, 150f / Math.max(bmp.getWidth(), bmp.getHeight()));
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                    Math.max(1, Math.round(bmp.getHeight() * scale)), true);
                thumb.compress(Bitmap.CompressFormat.JPEG, 85, thumbStream);
                msg.thumbData = thumbStream.toByteArray();
                thumbStream.close();
                thumb.recycle();
                bmp.recycle();
              } catch (Exception e) {
                SlugLog.e(TAG, e);
                // If the failure came before thumbData was assigned, it stays null and the share
                // goes ahead without a thumbnail.
                if (huc != null) {
                  huc.disconnect();
                }
              }
            }
            // The request is sent whether or not the thumbnail succeeded.
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "msdkwebpage";
                req.message = msg;
                // Scene 1 posts to the timeline; scene 2, the only other value allowed through,
                // goes to a chat session.
                req.scene = 1 == scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // The API object is created and registered on every share rather than kept between
                // calls.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppid, false);
                api.registerApp(wxAppid);
                api.sendReq(req);
              }
            });
          } catch (Exception e) {
            SlugLog.e(TAG, e);
          }
        }
      }).start();

    } catch (Exception e) {
      SlugLog.e(TAG, e);
    }
  }
}
