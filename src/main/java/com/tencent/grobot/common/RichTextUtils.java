/*
 * Turns a message containing <a href="...">text</a> tags into a SpannableStringBuilder in which
 * each tag is replaced by its link text, carrying a clickable, underlined span. A lazily created
 * singleton holds the compiled pattern, and getEmotionContent walks the message position by
 * position. Clicking a span opens the href in an XYWebView when its query has jumpWebview=1. Any
 * other href is passed unchanged to AndroidUnityManager.sendMessageToUnity.
 */
package com.tencent.grobot.common;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.grobot.AndroidUnityManager;
import com.tencent.grobot.R;
import com.tencent.grobot.ui.view.XYWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {

    private static RichTextUtils instance = null;
    /**
     * Group 1 captures the href and group 2 the link text; both are non-greedy so adjacent tags
     * are matched separately.
     */
    private Pattern npcRegex = Pattern.compile("<a href=\\\"(.*?)\\\">(.*?)</a>");// 匹配规则

    private static final String LINK_WORD_PARAM = "jumpWebview";

    private static final String NPC_REGEX = "<a href=\\\"(.*?)\\\">(.*?)</a>";//匹配规则

    /**
     * The instance is created on the first call and shared afterwards together with its compiled
     * pattern.
     */
    public static RichTextUtils getInstance() {
        if(instance == null) {
            instance = new RichTextUtils();
        }
        return instance;
    }

    private RichTextUtils() {}

    /**
     * 富文本
     */
    public SpannableStringBuilder getEmotionContent(Context context, int type, String msg) {
        if(TextUtils.isEmpty(msg)) {
            return null;
        }

        Matcher matcher = npcRegex.matcher(msg);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // A message with no tag is returned as plain text; otherwise reset() rewinds the matcher
        // after this probing find().
        if (!matcher.find()){
            sp.append(msg);
            return sp;
        }else{
            matcher.reset();
        }
        int cur = 0;//当前匹配的位置
        for (int i = 0; i < msg.length(); i++) {
            try {
                // Limiting the region to start at i and using lookingAt means a tag is taken only
                // when it begins exactly at i, and the plain text since cur is copied first.
                matcher.region(i, msg.length());
                if (matcher.lookingAt()) {
                    // 点击的文字
                    String linkText = matcher.group(2);
                    sp.append(msg.substring(cur, i));
                    sp.append(linkText);
                    int start = sp.length() - linkText.length();
                    if (start < 0) {
                        start = 0;
                    }
                    MyClockClickableSpan span = new MyClockClickableSpan(context, matcher.group(1));
                    sp.setSpan(span, start, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // For example, a 20-character tag at i=5 sets cur to 25 and i to 24, so the
                    // loop's i++ resumes just past the tag.
                    cur = i + matcher.group().length();//设置位置
                    i = cur - 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copies any plain text after the last tag.
        if (cur < msg.length()) {
            sp.append(msg.substring(cur, msg.length()));
        }

        return sp;
    }



    /**
     * 自定义方法实现点击效果
     */
    class MyClockClickableSpan extends ClickableSpan {

        private Context context;

        private String params;

        public MyClockClickableSpan(Context context, String params) {
            this.context = context;
            this.params = params;
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(params);
            if(uri != null) {
                String jumpWebView = uri.getQueryParameter(LINK_WORD_PARAM);
                // Only the exact value "1" opens the web view; a missing or different value falls
                // through to Unity.
                if(!TextUtils.isEmpty(jumpWebView) && jumpWebView.equals("1")) { // 跳转WebView
                    XYWebView webView = new XYWebView(context);
                    webView.setContetType(0);
                    webView.loadUrl(params);
                    return;
                }
            }

            AndroidUnityManager.sendMessageToUnity(params);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link color is read from resources on every redraw, and the underline marks the
            // text as a link.
            ds.setColor(context.getResources().getColor(R.color.chat_server_msg_link_color));// 设置颜色
            ds.setUnderlineText(true); // 设置是否有下划线
        }
    }
}
