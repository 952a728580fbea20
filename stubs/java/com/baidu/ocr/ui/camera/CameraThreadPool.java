/*
 * Stand-in for the Baidu OCR UI module's CameraThreadPool (com.baidu.ocr.ui.camera), which no
 * registry serves: runs picture work off the UI thread, on a shared pool of background threads.
 */
package com.baidu.ocr.ui.camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CameraThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "camera-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private CameraThreadPool() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
