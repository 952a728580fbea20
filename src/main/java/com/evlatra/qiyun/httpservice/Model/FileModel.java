/*
 * Holds a single file path as text.
 */
package com.evlatra.qiyun.httpservice.Model;

public class FileModel {
    public String FilePath;
}
