// Stand-in for com.coolerfall.download (android-http-download-manager, not served by Maven Central): DownloadManager.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads each added request on a pool thread into a ".tmp" file beside the destination and
 * renames it when complete. A failed try (I/O error or a non-2xx answer) is retried after the
 * retry interval up to the request's retry time; the callback hears of it all on the main thread.
 */
public final class DownloadManager {

    private final Downloader downloader;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastId = new AtomicInteger();

    private DownloadManager(Builder builder) {
        this.downloader = builder.downloader != null ? builder.downloader : OkHttpDownloader.create();
        this.executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize,
                60L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "DownloadManager");
                thread.setDaemon(true);
                return thread;
            }
        });
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * @return the id the callback reports for this request
     */
    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        executor.execute(new Job(id, request));
        return id;
    }

    private final class Job implements Runnable, Comparable<Job> {

        private final int id;
        private final DownloadRequest request;

        Job(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Integer.compare(id, other.id);
        }

        @Override
        public void run() {
            Downloader connection = downloader.copy();
            for (int tries = 0; ; tries++) {
                int statusCode = -1;
                String error;
                try {
                    statusCode = connection.start(request.url);
                    if (statusCode >= 200 && statusCode < 300) {
                        save(connection);
                        return;
                    }
                    error = "HTTP " + statusCode;
                } catch (IOException e) {
                    error = e.toString();
                } finally {
                    connection.close();
                }
                if (tries >= request.retryTime) {
                    final int failedCode = statusCode;
                    final String failedMessage = error;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            request.downloadCallback.onFailure(id, failedCode, failedMessage);
                        }
                    });
                    return;
                }
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException e) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.downloadCallback.onRetry(id);
                    }
                });
            }
        }

        private void save(Downloader connection) throws IOException {
            final long totalBytes = connection.contentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    request.downloadCallback.onStart(id, totalBytes);
                }
            });
            File destination = new File(request.destinationFilePath);
            File parent = destination.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            File temp = new File(destination.getPath() + ".tmp");
            long written = 0;
            long lastProgress = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            // Each try rewrites the .tmp file from byte zero, whereas the library can resume a
            // partial download.
            try (InputStream in = connection.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    long now = System.currentTimeMillis();
                    if (now - lastProgress >= request.progressIntervalMillis) {
                        lastProgress = now;
                        progress(written, totalBytes);
                    }
                }
            }
            if (destination.exists() && !destination.delete() || !temp.renameTo(destination)) {
                throw new IOException("cannot move " + temp + " to " + destination);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    request.downloadCallback.onSuccess(id, request.destinationFilePath);
                }
            });
        }

        private void progress(final long bytesWritten, final long totalBytes) {
            post(new Runnable() {
                @Override
                public void run() {
                    request.downloadCallback.onProgress(id, bytesWritten, totalBytes);
                }
            });
        }

        private void post(Runnable event) {
            if (request.downloadCallback != null) {
                mainHandler.post(event);
            }
        }
    }

    public static class Builder {

        private Downloader downloader;
        private int threadPoolSize = 3;

        /** Accepted for the library's API; this stand-in needs no context. */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
