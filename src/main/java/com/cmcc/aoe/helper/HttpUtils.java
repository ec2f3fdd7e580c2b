package com.cmcc.aoe.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import com.cmcc.aoe.data.AppRequest;
import com.cmcc.aoe.data.BaseResult;
import com.cmcc.aoe.data.AppInfo;
import com.cmcc.aoe.data.MessageBundle;
import com.cmcc.aoe.data.RegisterInfo;
import com.cmcc.aoe.logger.AoeLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP helpers and async submitters. The post methods never throw for network errors.
 * They return the body only on status 200 and null otherwise.
 */
public class HttpUtils
{
    public HttpUtils()
    {
    }

    /**
     * Posts data as a UTF-8 body. A null or empty body sends no request and returns null. Connect
     * and read each time out after 30 000 ms.
     */
    public static String postData(String httpUrl, String data)
    {
        AoeLog.info("AOESERVICES", "httpPostData start");
        String result = null;

        HttpPost httpPost = new HttpPost(httpUrl);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        httpPost.setParams(params);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        if (data != null && data.length() > 0)
        {
            try
            {
                StringEntity se = new StringEntity(data, "UTF-8");
                httpPost.setEntity(se);
                HttpResponse response = httpClient.execute(httpPost);
                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    AoeLog.info("AOESERVICES", "httpPostData statusCode = " + statusCode);
                    // Only a 200 response has its body read. Any other status leaves result null.
                    if (statusCode == HttpStatus.SC_OK)
                    {
                        result = EntityUtils.toString(response.getEntity());
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure, a timeout included, is logged and ends as a null result.
                e.printStackTrace();
                AoeLog.error("AOESERVICES", "Http error, e = " + e);
            }
        }
        // Runs whether the request succeeded, failed or was skipped. It releases this call's
        // client, since no client is reused between calls.
        httpClient.getConnectionManager().shutdown();
        AoeLog.info("AOESERVICES", "httpPostData end");
        return result;
    }

    /**
     * Same contract as postData, with each element of datas sent as a header.
     */
    public static String postDataWithHeaders(String httpUrl, ArrayList datas, String data)
    {
        AoeLog.info("AOESERVICES", "httpPostData start");
        String result = null;

        HttpPost httpPost = new HttpPost(httpUrl);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        httpPost.setParams(params);

        // Elements must be BasicNameValuePair. The cast sits outside the try, so a wrong type
        // throws ClassCastException to the caller before anything is sent.
        if (datas != null && datas.size() > 0)
        {
            for (int i = 0; i < datas.size(); i++)
            {
                // addHeader appends, so a name given twice is sent twice.
                httpPost.addHeader(((BasicNameValuePair)datas.get(i)).getName(), ((BasicNameValuePair)datas.get(i)).getValue());
            }
        }

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        if (data != null && data.length() > 0)
        {
            try
            {
                StringEntity se = new StringEntity(data, "UTF-8");
                httpPost.setEntity(se);
                HttpResponse response = httpClient.execute(httpPost);
                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    AoeLog.info("AOESERVICES", "httpPostData statusCode = " + statusCode);
                    if (statusCode == HttpStatus.SC_OK)
                    {
                        result = EntityUtils.toString(response.getEntity());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AoeLog.error("AOESERVICES", "Http error, e = " + e);
            }
        }
        httpClient.getConnectionManager().shutdown();
        AoeLog.info("AOESERVICES", "httpPostData end");
        return result;
    }

    /**
     * Same contract as postDataWithHeaders, with a raw byte body. A null or empty array sends
     * nothing.
     */
    public static String postDataWithFile(String httpUrl, ArrayList datas, byte[] data)
    {
        AoeLog.info("AOESERVICES", "httpPostDataWithFile start");
        String result = null;

        HttpPost httpPost = new HttpPost(httpUrl);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        httpPost.setParams(params);

        if (datas != null && datas.size() > 0)
        {
            for (int i = 0; i < datas.size(); i++)
            {
                httpPost.addHeader(((BasicNameValuePair)datas.get(i)).getName(), ((BasicNameValuePair)datas.get(i)).getValue());
            }
        }

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        if (data != null && data.length > 0)
        {
            try
            {
                ByteArrayEntity se = new ByteArrayEntity(data);
                httpPost.setEntity(se);
                HttpResponse response = httpClient.execute(httpPost);
                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    AoeLog.info("AOESERVICES", "getNetInfoByPost statusCode = " + statusCode);
                    if (statusCode == HttpStatus.SC_OK)
                    {
                        result = EntityUtils.toString(response.getEntity());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AoeLog.error("AOESERVICES", "Http error, e = " + e);
            }
        }
        httpClient.getConnectionManager().shutdown();
        AoeLog.info("AOESERVICES", "httpPostDataWithFile end");
        return result;
    }

    /**
     * Same contract as postData for a raw byte body, without headers.
     */
    public static String postBytes(String httpUrl, byte[] data)
    {
        AoeLog.info("AOESERVICES", "httpPostData start");
        String result = null;
        HttpPost httpPost = new HttpPost(httpUrl);
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        httpPost.setParams(params);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        if (data != null && data.length > 0)
        {
            try
            {
                ByteArrayEntity se = new ByteArrayEntity(data);
                httpPost.setEntity(se);
                HttpResponse response = httpClient.execute(httpPost);
                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    AoeLog.info("AOESERVICES", "httpPostData statusCode = " + statusCode);
                    if (statusCode == HttpStatus.SC_OK)
                    {
                        result = EntityUtils.toString(response.getEntity());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AoeLog.error("AOESERVICES", "Http error, e = " + e);
            }
        }
        httpClient.getConnectionManager().shutdown();
        AoeLog.info("AOESERVICES", "httpPostData end");
        return result;
    }

    /**
     * Returns at once. The task runs on the shared cached pool and gets the handler. Several
     * submissions can therefore run at the same time and finish in any order.
     */
    public static void submitInstalledAppInfo(String url, Context context, RegisterInfo request, AppInfo extra,
            Handler handler)
    {
        AoeLog.info("AOE", "submitInstalledAppInfoByPost start");
        AoeLog.info("AOE", "submitInstalledAppInfoByPost aUrl = " + url);
        ThreadPools.getThreadPool(false).submit(
                new InstalledAppsSubmitTask(request, context, extra, url, handler));
        AoeLog.info("AOE", "submitInstalledAppInfoByPost end");
    }

    /**
     * context is not passed on to the task.
     */
    public static void submitUAInfo(String url, Context context, AppRequest uaInfo, Handler handler)
    {
        AoeLog.info("AOE", "submitUAInfoByPost start");
        ThreadPools.getThreadPool(false).submit(new UAInfoSubmitTask(uaInfo, url, handler));
        AoeLog.info("AOE", "submitUAInfoByPost end");
    }

    public static void submitTags(String url, MessageBundle tags, Handler handler)
    {
        AoeLog.info("AOE", "submitTagsByPost start");
        AoeLog.info("AOE", "submitTagsByPost aUrl = " + url);
        ThreadPools.getThreadPool(false).submit(new TagsSubmitTask(tags, url, handler));
        AoeLog.info("AOE", "submitTagsByPost end");
    }

    public static void submitLog(String url, ArrayList datas, byte[] data, Handler handler)
    {
        AoeLog.info("AOE", "submitLogByPost start");
        ThreadPools.getThreadPool(false).submit(new LogSubmitTask(url, datas, data, handler));
        AoeLog.info("AOE", "submitLogByPost end");
    }

    /**
     * Body of a GET, or null for an empty URL or an I/O error.
     */
    public static byte[] getHtmlBytes(String httpUrl)
    {
        byte[] data = httpGetHtml(httpUrl);
        return data;
    }

    /**
     * Null when the download fails or the bytes do not decode as an image.
     */
    public static Bitmap getBitmap(String httpUrl)
    {
        AoeLog.info("AOESERVICES", "httpGetBitmap START ");
        Bitmap bitmap = null;
        byte datas[] = httpGetHtml(httpUrl);
        if (datas != null)
        {
            bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        }
        return bitmap;
    }

    /**
     * Blocks the calling thread for the whole post, so it must not run on the main thread. It
     * never returns null: no answer, a non-200 status or an empty body all give code -1.
     */
    public static BaseResult submitLogSync(String url, ArrayList datas, byte[] data)
    {
        AoeLog.info("AOE", "submitLogByPostSync start");
        BaseResult result = null;

        // A null data stays empty, so postDataWithHeaders sends nothing and the result is code -1.
        String dataString = "";
        try
        {
            if (data != null)
            {
                dataString = new String(data, "UTF-8");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            AoeLog.error("AOE", "submitLogByPostSync error: " + e.toString());
            e.printStackTrace();
        }
        String response = postDataWithHeaders(url, datas, dataString);
        if (response != null && response.length() > 0)
        {
            result = MessageBuilder.parseHttpResponse(response);
        }
        else
        {
            result = new BaseResult();
            result.code = -1;
        }
        AoeLog.info("AOE", "submitLogByPostSync end");
        return result;
    }

    /**
     * Reads the whole body into memory in 1024-byte blocks. Returns null for an empty URL or any
     * IOException.
     */
    private static byte[] httpGetHtml(String httpUrl)
    {
        AoeLog.info("AOESERVICES", "httpGetHtml START ");
        HttpURLConnection conn = null;
        byte datas[] = null;
        byte[] block = new byte[1024];
        if (httpUrl == null || httpUrl.length() <= 0)
        {
            return datas;
        }
        AoeLog.info("AOESERVICES", "url: " + httpUrl);
        int len = -1;
        try
        {
            conn = (HttpURLConnection)(new URL(httpUrl)).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30 * 1000);
            // Above API 13 the server is asked to close the connection after the response.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13)
            {
                conn.setRequestProperty("Connection", "close");
            }
            else
            {
                conn.setRequestProperty("http.keepAlive", "false");
            }
            // HttpURLConnection throws here for a status of 400 or above, so error pages end in
            // the catch and give null.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while ((len = is.read(block)) != -1)
            {
                outStream.write(block, 0, len);
            }
            is.close();
            datas = outStream.toByteArray();
        }
        catch (IOException e)
        {
            AoeLog.error("AOESERVICES", "httpGetHtml error:" + e);
            e.printStackTrace();
        }
        finally
        {
            // Runs on both the success and the error path.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return datas;
    }
}
