/*
 * Base for network tasks run as Runnables on TaskExecutor. Subclasses implement onRun to issue
 * their requests through the HTTP helpers, and onRelease to drop state. run() calls onRun, retries
 * it once after 500 ms if it throws, and then recycles. The helpers share one lazily built
 * OkHttpClient. They encrypt JSON bodies with CryptoUtils keyed on a timestamp, send that
 * timestamp in a header, and decrypt the reply with the timestamp the server returns in its own
 * header. The cpi flag chooses the host, the header names and the crypto tag.
 */
package com.ck101.comics.data;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ck101.comics.config.ServerUrls;
import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.utils.AppUtils;
import com.ck101.comics.utils.CryptoUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaskBase implements Runnable {

    /**
     * Number of attempts allowed for encrypting a body in httpPostJson.
     */
    private static final int RETRY = 3;
    private static final boolean crypt = true;
    protected static final int HTTP_STATUS_OK = 200;
    /**
     * One client shared by all tasks, created on the first getHttpClient call.
     */
    private static OkHttpClient sClient;
    /**
     * Set by abort; volatile so a write from the caller's thread is seen by the worker thread
     * running onRun.
     */
    protected volatile boolean mIsAbort;
    protected Thread mRunningThread;

    /**
     * Timeouts are 30 s to connect, 60 s to write and 30 s to read.
     */
    protected static OkHttpClient getHttpClient() {
        if (sClient == null) {
            // 逾時設定
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    @Override
    public void run() {
        // Records the worker thread so abort() can interrupt it.
        mRunningThread = Thread.currentThread();
        try {
            // Any exception is printed, followed by a 500 ms pause and one more onRun. A second
            // failure is dropped silently. If abort() interrupts the pause, the sleep throws and
            // the retry is skipped.
            onRun();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Thread.sleep(500);
                onRun();
            } catch (Exception e1) {
            }
        }
        // Runs after success and after failure alike, so onRelease follows every run.
        recycle();
    }


    /**
     * Recycles immediately as well, so onRelease can run both here and again when run() finishes;
     * onRelease must tolerate being called twice.
     */
    public void abort() {
        mIsAbort = true;
        if (mRunningThread != null) {
            mRunningThread.interrupt();
        }
        recycle();
    }

    public void exec() {
        TaskExecutor.getInstance().execute(this);
    }

    public void remove() {
        TaskExecutor.getInstance().remove(this);
    }

    protected String getHost() {
        return ServerUrls.getWebsiteUrl();
    }

    protected String getCpiHost() {
        return ServerUrls.getApiUrl();
    }

    /**
     * 獲取一般性API接口地址
     *
     * @param path API地址
     * @return 一般性API接口地址
     */
    protected String getApiUri(String path) {
        // The path is appended to the host with no separator added, so any slash must already be
        // on one side; a null or empty path throws NullPointerException.
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("Parameter path cannot be null or empty string");
        }
        return String.format("%s%s", getHost(), path);
    }

    /**
     * 獲取CPI API接口地址
     *
     * @param path API地址
     * @return CPI API接口地址
     */
    protected String getCpiApiUri(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("Parameter path cannot be null or empty string");
        }
        return String.format("%s%s", getCpiHost(), path);
    }


    /**
     * 上傳沒有檔案的JSON資料
     *
     * @param url        要上傳的目標連結網址
     * @param jsonArgs   要上傳的JSON參數
     * @param responseSb 取回伺服器回傳內容
     */
    protected int httpPostJson(
            String url,
            JSONObject jsonArgs,
            StringBuilder responseSb) throws IOException {
        // Uses the general (non-CPI) host headers and crypto tag.
        return httpPostJson(false, url, jsonArgs, responseSb);
    }

    /**
     * 上傳沒有檔案的JSON資料
     *
     * @param cpi        其否為 CPI API
     * @param url        要上傳的目標連結網址
     * @param jsonArgs   要上傳的JSON參數
     * @param responseSb 取回伺服器回傳內容
     */
    protected int httpPostJson(
            boolean cpi,
            String url,
            JSONObject jsonArgs,
            StringBuilder responseSb) throws IOException {

        String json = jsonArgs.toString();
        // This millisecond timestamp is the IV for encryption; divided by 1000 it becomes the
        // header value.
        Long iv = System.currentTimeMillis();

        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            throw new NullPointerException("Parameter 'url' cannot be null or empty string, and should be a valid url format");
        }
        if (jsonArgs == null) {
            throw new NullPointerException("Parameter 'jsonArgs' cannot be null");
        }
        if (responseSb == null) {
            throw new NullPointerException("Parameter 'respBody' cannot be null, this parameter used for response body");
        }

        // 加密失敗時重試
        int retry = RETRY;
        do {
            json = CryptoUtils.encrypt(json, CryptoUtils.buildTag(cpi, iv), iv);
        } while (json == null && --retry > 0);

        // Sent in whole seconds: 12345678 ms becomes 12345.
        Long iv2 = iv / 1000;
        OkHttpClient client = getHttpClient();
        // Line breaks are stripped from the encrypted text before it becomes the request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.replaceAll("(\r\n|\n)", ""));
        Request request;
        if (cpi) {
            // CPI requests carry the time header plus the stored CPI user token; when no record is
            // saved, the token header is an empty string.
            ObjCpiRecord record = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);
            request = new Request.Builder()
                    .url(url)
                    .header("X-CUTMECO-TIME", iv2.toString())
                    .addHeader("X-CUTMECO-STRING", record != null ? record.getCPIUserToken() : "")
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .header("X-CUTMECO-IV", iv2.toString())
                    .post(body)
                    .build();
        }
        Response response = client.newCall(request).execute();
        Long tmpIv;
        if (cpi) {
            // The reply's header is read as seconds and scaled back to milliseconds for both tag
            // and IV, so "12345" decrypts with 12345000. A missing header makes parseLong throw
            // NumberFormatException.
            tmpIv = Long.parseLong(response.header("X-CUTMECO-TIME"));
        } else {
            tmpIv = Long.parseLong(response.header("X-CUTMECO-IV"));
        }
        responseSb.append(CryptoUtils.decrypt(
                response.body().string(),
                CryptoUtils.buildTag(cpi, tmpIv * 1000),
                tmpIv * 1000));

        // The HTTP status is returned as-is, with no exception for non-200; the body is decrypted
        // and appended before the status is checked by anyone.
        return response.code();
    }

    /**
     * 上傳沒有加解密JSON資料
     *
     * @param url        要上傳的目標連結網址
     * @param jsonArgs   要上傳的JSON參數
     * @param responseSb 取回伺服器回傳內容
     */
    protected int NoneCryptHttpPostJson(
            String url,
            JSONObject jsonArgs,
            StringBuilder responseSb) throws IOException {

        // Sends plain JSON with no timestamp headers and appends the raw reply body unchanged.
        String json = jsonArgs.toString();

        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            throw new NullPointerException("Parameter 'url' cannot be null or empty string, and should be a valid url format");
        }

        if (jsonArgs == null) {
            throw new NullPointerException("Parameter 'jsonArgs' cannot be null");
        }
        if (responseSb == null) {
            throw new NullPointerException("Parameter 'respBody' cannot be null, this parameter used for response body");
        }

        OkHttpClient client = getHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
        responseSb.append(response.body().string());
        return response.code();
    }

    protected int httpPost(
            String url,
            StringBuilder responseSb) throws IOException {
        // Uses the general (non-CPI) headers and crypto tag.
        return httpPost(false, url, responseSb);
    }

    /**
     * 將資料上傳到伺服器
     *
     * @param cpi        其否為 CPI API
     * @param url        要上傳的目標連結網址
     * @param responseSb 取回伺服器回傳內容
     */
    protected int httpPost(boolean cpi, String url, StringBuilder responseSb) throws IOException {
        // Unlike httpPostJson, the timestamp is taken in seconds from the start and goes straight
        // into the header.
        Long iv = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            throw new NullPointerException("Parameter 'url' cannot be null or empty string, and should be a valid url format");
        }

        if (responseSb == null) {
            throw new NullPointerException("Parameter 'respBody' cannot be null, this parameter used for response body");
        }

        OkHttpClient client = getHttpClient();
        // The POST carries an empty body; only the headers and URL carry data.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "");
        Request request;
        if (cpi) {
            ObjCpiRecord record = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);
            request = new Request.Builder()
                    .url(url)
                    .header("X-CUTMECO-TIME", iv.toString())
                    .addHeader("X-CUTMECO-STRING", record != null ? record.getCPIUserToken() : "")
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .header("X-CUTMECO-IV", iv.toString())
                    .post(body)
                    .build();
        }
        Response response = client.newCall(request).execute();
        Long tmpIv;
        if (cpi) {
            tmpIv = Long.parseLong(response.header("X-CUTMECO-TIME"));
        } else {
            tmpIv = Long.parseLong(response.header("X-CUTMECO-IV"));
        }
        responseSb.append(CryptoUtils.decrypt(
                response.body().string(),
                CryptoUtils.buildTag(cpi, tmpIv * 1000),
                tmpIv * 1000));
        return response.code();
    }

    /**
     * 拿取有加密的資料
     *
     * @param url        目標連結網址
     * @param responseSb 取回伺服器回傳內容
     */
    protected int httpGet(String url, StringBuilder responseSb) throws IOException {
        // Uses the general (non-CPI) crypto tag.
        return httpGet(false, url, responseSb);
    }

    /**
     * 拿取有加密的資料
     *
     * @param cpi        其否為 CPI API
     * @param url        目標連結網址
     * @param responseSb 取回伺服器回傳內容
     */
    protected int httpGet(boolean cpi, String url, StringBuilder responseSb) throws IOException {
        // No timestamp headers are sent. The reply's X-CUTMECO-IV header is read even when cpi is
        // true; only the decryption tag depends on cpi.
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            throw new NullPointerException("Parameter 'url' cannot be null or empty string, and should be a valid url format");
        }

        if (responseSb == null) {
            throw new NullPointerException("Parameter 'respBody' cannot be null, this parameter used for response body");
        }

        OkHttpClient client = getHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        Long tmpIv = Long.parseLong(response.header("X-CUTMECO-IV"));
        responseSb.append(CryptoUtils.decrypt(
                response.body().string(),
                CryptoUtils.buildTag(cpi, tmpIv * 1000),
                tmpIv * 1000));
        return response.code();
    }

    /**
     * Throwing IOException or JSONException from here triggers run()'s single delayed retry.
     */
    public abstract void onRun() throws IOException, JSONException;

    /**
     * Clears the thread reference so a later abort() does not interrupt a thread that has moved
     * on, then lets the subclass release its state.
     */
    public void recycle() {
        mRunningThread = null;
        onRelease();
    }

    public abstract void onRelease();
}
