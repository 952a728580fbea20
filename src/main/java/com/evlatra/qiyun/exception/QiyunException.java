/*
 * Unchecked exception type for the app, with only the default constructor and no fields.
 */
package com.evlatra.qiyun.exception;

public class QiyunException extends RuntimeException {}
