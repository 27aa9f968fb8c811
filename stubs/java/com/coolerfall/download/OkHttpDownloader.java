// Stand-in for com.coolerfall.download (android-http-download-manager, not served by Maven Central): OkHttpDownloader.
package com.coolerfall.download;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads with OkHttp.
 */
public final class OkHttpDownloader implements Downloader {

    private final OkHttpClient client;
    private Response response;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create() {
        return new OkHttpDownloader(new OkHttpClient());
    }

    @Override
    public int start(String url) throws IOException {
        // A plain GET with no Range header, so unlike the library no download resumes from where
        // it stopped.
        response = client.newCall(new Request.Builder().url(url).build()).execute();
        return response.code();
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public InputStream byteStream() {
        return response.body().byteStream();
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
        }
    }

    @Override
    public Downloader copy() {
        return new OkHttpDownloader(client);
    }
}
