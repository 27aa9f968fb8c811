// Stand-in for com.coolerfall.download (android-http-download-manager, not served by Maven Central): Downloader.
package com.coolerfall.download;

import java.io.IOException;
import java.io.InputStream;

/**
 * One HTTP GET at a time: start it, read the body, close it.
 */
public interface Downloader {

    /**
     * @return the HTTP status code
     */
    int start(String url) throws IOException;

    /**
     * @return the body length, or -1 when the server does not tell it
     */
    long contentLength();

    InputStream byteStream();

    void close();

    /**
     * @return a new downloader of the same kind, for a request running beside this one
     */
    Downloader copy();
}
