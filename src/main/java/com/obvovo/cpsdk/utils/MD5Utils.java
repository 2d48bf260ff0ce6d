/*
 * Computes a file's MD5 digest by streaming the file through MessageDigest and turning the bytes
 * into hex with ObjectUtils.toHex; any problem yields an empty string instead of an exception.
 */
package com.obvovo.cpsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

    private static final String TAG = "MD5Utils";

    private MD5Utils() {
    }

    /**
     * 计算文件的 MD5（32 位小写十六进制），文件为空或读取失败返回空串
     */
    public static String getFileMD5(File file) {
        // Missing files and directories return an empty string without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Only the len bytes read are hashed, since the last chunk usually fills just part of
            // the 8 KB buffer.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return ObjectUtils.toHex(digest.digest());
        } catch (Exception e) {
            Logger.e(TAG, "getFileMD5 error:" + e.toString());
            return "";
        } finally {
            // Closed in finally so the stream is released on both the success and the error path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.toString());
                }
            }
        }
    }
}
