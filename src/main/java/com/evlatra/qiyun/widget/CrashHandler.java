/*
 * Uncaught-exception handler that prints the throwable's stack trace, then ends the process with
 * exit status 1.
 */
package com.evlatra.qiyun.widget;

public class CrashHandler implements Thread.UncaughtExceptionHandler{


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        System.exit(1);
    }

}
