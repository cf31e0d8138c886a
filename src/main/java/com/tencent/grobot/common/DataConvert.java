/*
 * Converts loosely typed input into values the app uses: content-type names to integer codes,
 * numeric strings to ints, a JSON array field to a string list, epoch milliseconds to formatted
 * text or a same-day check, and objects to and from Java serialization bytes. Each method is
 * static and independent of the others. The parsing methods swallow their failures and return a
 * default instead (2, 0, an empty list or null), so callers never see those exceptions.
 */
package com.tencent.grobot.common;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataConvert {
    /**
     * Maps content-type names to codes; it is filled once in the static block and only read
     * afterwards.
     */
    private static Map<String, Integer> typeMap = new ConcurrentHashMap<String, Integer>();

    static {
        typeMap.put("question", 5);
        typeMap.put("image", 2);
        typeMap.put("video", 3);
        typeMap.put("tip", 4);
    }

    /**
     * Null, empty or unknown names fall back to 2, the same code as "image"; for example "tip"
     * gives 4 and "audio" gives 2.
     */
    public static int stringContentTypeToInt(String type) {
        if(!TextUtils.isEmpty(type) && typeMap.containsKey(type)) {
            return typeMap.get(type);
        }

        return 2;
    }

    /**
     * Null, empty or non-numeric text gives 0, so "12" yields 12 while "12a" yields 0, and 0
     * cannot be told apart from a real zero.
     */
    public static int stringToInt(String value) {
        if(!TextUtils.isEmpty(value)) {
            try{
                return Integer.parseInt(value);
            }catch (Exception e) {}
        }

        return 0;
    }

    /**
     * Unparsable JSON, a missing key or a non-array value leave the list empty; the result is
     * never null.
     */
    public static List<String> getListFromJson(String key, String json) {
        List<String> values = new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONArray questArray = jsonObject.getJSONArray(key);
            for(int i = 0; i < questArray.length(); i ++) {
                values.add(questArray.getString(i));
            }
        } catch (Exception e) {
        }

        return values;
    }

    public static String getDateToString(long milSecond, String pattern){
        Date date = new Date(milSecond);
        // A new formatter is built on each call, using the default locale and time zone; an
        // invalid pattern throws IllegalArgumentException out of this method.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static boolean isToday(long day){
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        Calendar cal = Calendar.getInstance();
        Date date = new Date(day);
        cal.setTime(date);
        // Same day means equal year and equal day-of-year in the default time zone; day-of-year
        // alone would also match that date in other years.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0 ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对象转数组
     */
    public static byte[] objectToBytes(Object obj){
        // The object and everything it references must be Serializable; otherwise writeObject
        // throws an IOException and null is returned.
        byte[] bytes = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = null;
        try {
            oo = new ObjectOutputStream(bo);
            oo.writeObject(obj);
            oo.flush();
            bo.close();
            bytes = bo.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(oo != null) {
                try {
                    oo.close();
                } catch (IOException e) {
                }
            }
        }

        return bytes;
    }

    /**
     * 数组转对象
     */
    public static Object bytesToObject(byte[] bytes){
        Object obj = null;
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream oi = new ObjectInputStream(bi);
            obj = oi.readObject();
            oi.close();
            bi.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return obj;
    }
}
