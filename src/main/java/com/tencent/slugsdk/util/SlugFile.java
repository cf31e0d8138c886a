/*
 * Provides local file helpers, small HTTP clients and naming for cached downloads. The three
 * network methods share one pattern: open an HttpURLConnection with a 2000 ms connect timeout,
 * treat any status other than 200 as failure, hand the response stream to the caller's callback,
 * close the stream afterwards and return the callback's boolean. getMd5FileName builds a stable
 * local name from a URL by hashing its query-free form and appending the last path segment that
 * getFileName extracts, and getFileExt reuses the same extraction. Most methods log and swallow
 * exceptions, reporting failure as false or null.
 */
package com.tencent.slugsdk.util;

import android.net.Uri;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 文件相关工具类
 * <p>
 * Use case:
 * 1. {@link #getFilesByDir(String)}获取文件夹下所有文件名
 * 2. {@link #deleteFile(String)}删除文件
 * 3. {@link #writeMapToFile(String, java.util.Map)}写入map
 * 4. {@link #downloadFile(String, DownloadCallback)}下载文件
 * 5. {@link #requestGet(String, RequestCallback)}get请求
 * 6. {@link #requestPost(String, RequestCallback)}post请求
 * 7. {@link #renameFile(String, String)}重命名
 * 8. {@link #getMd5FileName(String, String)}获取文件名md5
 * 9. {@link #getFileExt(String)}获取文件扩展名
 * <p>
 */
public class SlugFile {

    private static final String TAG = "SlugFile";

    /**
     * Header names and values sent by requestGet and requestPost; downloadFile sets none of them.
     */
    private static final String KEY_CONNECTION = "connection";
    private static final String KEY_ENCODING = "encoding";

    private static final String VALUE_KEEPALIVE = "keep-alive";
    private static final String VALUE_UTF8 = "UTF-8";

    private static final String REQUESTMETHOD_GET = "GET";
    private static final String REQUESTMETHOD_POST = "POST";

    /**
     * 从url中获取文件名包括后缀
     */
    private static String getFileName(String downloadURL) {
        try {
            if (downloadURL == null || "".equals(downloadURL)) {
                return null;
            }
            Uri uri = Uri.parse(downloadURL);
            String pathHttp = uri.getPath();
            if (pathHttp == null || "".equals(pathHttp)) {
                return null;
            }

            String fileName = null;
            int index = pathHttp.lastIndexOf("/");
            if (index > -1) {
                fileName = pathHttp.substring(index + 1);
            }
            return fileName;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取文件md5
     *
     * @param path 文件路径
     */
    public static String getFileMd5(String path) {
        // Reads the file in 1024-byte chunks, so large files are never held whole in memory; a
        // missing or unreadable path returns null.
        FileInputStream fis = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("md5");
            File f = new File(path);
            fis = new FileInputStream(f);
            byte[] bt = new byte[1024];
            int len = 0;
            while ((len = fis.read(bt)) != -1) {
                digester.update(bt, 0, len);
            }
            // 转换为16进制字符串
            byte[] md5Bytes = digester.digest();
            // Each byte becomes two lowercase hex digits, padding values below 16 with '0' (0x0a
            // gives "0a"), so the result is always 32 characters.
            StringBuilder hexValue = new StringBuilder();
            for (byte md5Byte : md5Bytes) {
                int val = md5Byte & 0xff;
                String valStr = Integer.toHexString(val);
                if (valStr.length() == 1) {
                    hexValue.append("0").append(valStr);
                } else {
                    hexValue.append(valStr);
                }
            }
            return hexValue.toString();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isExist(String path) {
        try {
            // null or empty returns false without touching the file system; true for directories
            // as well as files.
            if (path == null || "".equals(path)) {
                return false;
            }
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return false;
    }

    /**
     * 获取文件夹下所有子文件名
     */
    public static ArrayList<String> getFilesByDir(String path) {
        // Collects only the names of direct children, not full paths and not recursively; the
        // order is whatever File.listFiles gives.
        ArrayList<String> list = new ArrayList<>();
        try {
            // Returns null for null, empty or missing paths, but an empty list when the path is a
            // plain file, because listFiles gives null there.
            if (path == null || "".equals(path)) {
                return null;
            }
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            File[] fileArr = file.listFiles();
            int len = fileArr == null ? 0 : fileArr.length;
            for (int i = 0; i < len; i++) {
                File f = fileArr[i];
                list.add(f.getName());
            }
            return list;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * 删除文件
     *
     * @param path 文件全路径
     */
    public static void deleteFile(String path) {
        try {
            // Missing paths are ignored, and the result of delete is discarded, so the caller
            // cannot tell whether removal happened; a non-empty directory stays in place.
            if (path == null || "".equals(path)) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            file.delete();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 写文件方法
     */
    public static void writeMapToFile(String path, Map message) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Uses Java serialization and replaces any existing content, since the file is opened
            // for writing before the object is written; every key and value must be Serializable
            // or the write fails and is only logged. Read it back with ObjectInputStream.
            File file = new File(path);
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(message);
            oos.flush();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载文件,将输入流回调到接口
     */
    public static boolean downloadFile(String downloadURL, DownloadCallback callback) {
        // An empty URL or a null callback returns false before any connection is made.
        if (downloadURL == null || "".equals(downloadURL)) {
            return false;
        }
        if (callback == null) {
            return false;
        }
        InputStream is = null;
        boolean ret = false;
        try {
            URL url = new URL(downloadURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod(REQUESTMETHOD_GET);
            connection.setUseCaches(false);
            connection.setConnectTimeout(2000);
            connection.connect();

            int http_status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (http_status != HttpURLConnection.HTTP_OK) {
                return false;
            }
            is = connection.getInputStream();
            if (is == null) {
                return false;
            }
            // The callback must consume the stream before returning, because finally closes it
            // right after; an exception here or in the connection leaves ret false.
            ret = callback.callback(is);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 网络get操作
     */
    public static boolean requestGet(String requestURL, RequestCallback callback) {
        if (requestURL == null || "".equals(requestURL)) {
            return false;
        }
        if (callback == null) {
            return false;
        }
        boolean ret = false;
        InputStream is = null;
        try {
            SlugLog.i(TAG, "requesturl:" + requestURL);
            // getParameter is called before connecting and its text is appended as is, so it must
            // already be URL-encoded.
            String param = callback.getParameter();
            if (param != null && !"".equals(param)) {
                String symbol = requestURL.indexOf("?") > -1 ? "&" : "?";
                requestURL += (symbol + param);
            }
            SlugLog.i(TAG, "requesturl2:" + requestURL);
            URL url = new URL(requestURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod(REQUESTMETHOD_GET);
            connection.setUseCaches(false);
            connection.setConnectTimeout(2000);
            connection.setRequestProperty(KEY_CONNECTION, VALUE_KEEPALIVE);
            connection.setRequestProperty(KEY_ENCODING, VALUE_UTF8);

            connection.connect();

            int http_status = connection.getResponseCode();
            if (http_status != HttpURLConnection.HTTP_OK) {
                SlugLog.d("request falied", "code:" + connection.getResponseCode());
                return false;
            }
            is = connection.getInputStream();
            if (is == null) {
                return false;
            }
            // Same contract as downloadFile: the callback reads the stream before finally closes
            // it, and its boolean is the result.
            ret = callback.callback(is);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 网络post操作
     */
    public static boolean requestPost(String requestURL, RequestCallback callback) {
        if (requestURL == null || "".equals(requestURL)) {
            return false;
        }
        if (callback == null) {
            return false;
        }
        boolean ret = false;
        InputStream is = null;
        OutputStream os = null;
        OutputStreamWriter opw = null;
        BufferedWriter writer = null;
        try {
            SlugLog.i(TAG, "requesturl:" + requestURL);
            URL url = new URL(requestURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod(REQUESTMETHOD_POST);
            connection.setUseCaches(false);
            connection.setConnectTimeout(2000);
            connection.setRequestProperty(KEY_CONNECTION, VALUE_KEEPALIVE);
            connection.setRequestProperty(KEY_ENCODING, VALUE_UTF8);

            // setDoOutput must be set before connect so a request body can be written afterwards.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.connect();

            os = connection.getOutputStream();
            opw = new OutputStreamWriter(os, VALUE_UTF8);
            writer = new BufferedWriter(opw);

            // The parameter is the whole request body, written as UTF-8 text; an empty one sends
            // no body. No Content-Type header is set here.
            String param = callback.getParameter();
            if (param != null && !"".equals(param)) {
                writer.write(param);
                writer.flush();
            }

            // getResponseCode completes the request, so the body has to be flushed before this
            // call.
            int http_status = connection.getResponseCode();
            if (http_status != HttpURLConnection.HTTP_OK) {
                SlugLog.d("requestPost", connection.getResponseCode() + "");
                return false;
            }
            is = connection.getInputStream();
            if (is == null) {
                return false;
            }
            ret = callback.callback(is);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        } finally {
            // The writers are closed before the underlying stream and the response stream last;
            // each close failure is printed and does not stop the others.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (opw != null) {
                try {
                    opw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 文件重命名
     */
    public static void renameFile(String pathFrom, String pathTo) {
        try {
            // Nothing happens when pathFrom is missing; the renameTo result is discarded, so a
            // failed rename is silent.
            if (isExist(pathFrom)) {
                File file = new File(pathFrom);
                File tofile = new File(pathTo);
                file.renameTo(tofile);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 将文件路径经过md5后转换成文件名,做这个是为了便于压缩文件解压后的文件路径有唯一性
     * 解压后的文件路径等于加工后的压缩文件下载路径
     *
     * @throws SlugException
     */
    public static String getMd5FileName(String url, String zipFileNamePrefix) throws SlugException {
        try {
            if (url == null || "".equals(url)) {
                return null;
            }
            String prefix = "";
            if (zipFileNamePrefix != null && !"".equals(zipFileNamePrefix)) {
                prefix = zipFileNamePrefix + "_";
            }
            // The query is removed before hashing, so URLs that differ only in their query map to
            // the same name.
            int index = url.indexOf("?");
            if (index > -1) {
                url = url.substring(0, index);
            }
            return md5(url) + "_" + prefix + getFileName(url);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * 计算字符串的md5
     *
     * @throws SlugException 异常
     */
    private static String md5(String string) throws SlugException {
        // Unlike most helpers here, this throws SlugException for null or empty input instead of
        // returning null.
        if (string == null || "".equals(string)) {
            throw new SlugException("md5 string is null");
        }
        byte[] hash;
        try {
            // getBytes uses the platform default charset, so URLs with non-ASCII characters are
            // hashed in that charset.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            SlugLog.e(TAG, e);
            throw new SlugException(e);
        }

        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Pads bytes below 16 with '0', giving 32 lowercase hex characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 获取文件扩展名，不包含"."
     */
    public static String getFileExt(String downloadURL) {
        try {
            String fileName = getFileName(downloadURL);
            if (fileName == null) {
                return null;
            }

            String ext = null;
            // Takes the text after the last dot and lowercases it: "Pic.PNG" gives "png",
            // "a.tar.gz" gives "gz", a name with no dot gives null and a trailing dot gives an
            // empty string.
            int index = fileName.lastIndexOf(".");
            if (index > -1) {
                ext = fileName.substring(index + 1).toLowerCase();
            }
            return ext;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }


    /**
     * 下载文件回调接口
     */
    public interface DownloadCallback {
        /**
         * Receives the open response stream; its boolean becomes downloadFile's result, and the
         * stream is closed once it returns.
         */
        boolean callback(InputStream is) throws IOException, SlugException;
    }

    /**
     * 网络请求回调接口
     */
    public interface RequestCallback {
        /**
         * Supplies the query string for requestGet or the body for requestPost; null or empty
         * means none is sent.
         */
        String getParameter() throws IOException, SlugException;

        /**
         * Reads the response stream of a 200 reply; its boolean is returned by the request method.
         */
        boolean callback(InputStream is) throws IOException, SlugException;
    }

}
