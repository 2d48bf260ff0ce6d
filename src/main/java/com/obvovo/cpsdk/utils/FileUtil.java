/*
 * Static helpers for app-private file storage. They choose the external files directory when
 * storage is mounted and the internal one otherwise, build image-cache paths under that root, read
 * files or streams fully into byte arrays, and write bitmaps or raw bytes to a path.
 */
package com.obvovo.cpsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static String getCacheDirectory(Context mContext) {

        // The trailing slash lets getCachePath append a file name directly.
        return getRootDirectory(mContext) + "/imgcache/";
    }

    /**
     * Creates the cache directory if it is missing. Example: name "a.png" gives root +
     * "/imgcache/a.png".
     */
    public static String getCachePath(Context mContext, String name) {
        File imgCache = new File(getCacheDirectory(mContext));
        if (!imgCache.exists() || !imgCache.isDirectory()) {
            imgCache.mkdirs();
        }
        return getCacheDirectory(mContext) + name;
    }

    /**
     * Reads the whole file into memory; a missing file throws FileNotFoundException, read errors
     * are logged and rethrown, and a failure to close the input is ignored.
     */
    public static byte[] getFileByte(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        } else {
            // The initial capacity is the file length cast to int, so the output buffer rarely has
            // to grow.
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                short bufSize = 1024;
                byte[] buffer = new byte[bufSize];
                int len;
                while (-1 != (len = in.read(buffer, 0, bufSize))) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                throw e;
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (Exception e2) {}
                bos.close();
            }
        }
    }

    /**
     * External storage counts as available only when its state equals MEDIA_MOUNTED.
     */
    public static String getRootDirectory(Context mContext) {
        File root = null;

        if (isExistSDcard()) {
            root = mContext.getExternalFilesDir(null);
        } else {
            root = mContext.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    public static boolean isExistSDcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A zero-length file counts as absent and is deleted as a side effect.
     */
    public static boolean isExsitFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.length() == 0) {
                file.delete();
            } else {
                return true;
            }
            return false;
        }
        return false;

    }

    // 转byte数组
    public static byte[] readStream(InputStream inStream) throws IOException {
        // Reads to the end and then closes the caller's stream, so the stream cannot be reused
        // afterwards.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // 创建一个Buffer
        byte[] buffer = new byte[1024];
        int len;
        // 从输入流读取数据到buffer
        while ((len = inStream.read(buffer)) != -1) {
            // 把buffer里的数据写入输出流
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }



    /**
     * 保存bitmap到本地
     *
     * @param dir
     * @param bitmap
     * @param format
     */
    public static void saveBitmap(String dir, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        // Returns quietly without writing when there is no bitmap or storage is not mounted.
        if (bitmap == null || !isExistSDcard()) {
            return;
        }

        // The path is trimmed, and any existing file is deleted and recreated with its parent
        // directories; each failed step throws IOException.
        File file = new File(dir.trim());
        if (file.exists()) {
            if(!file.delete()){
                throw new IOException("delete dir fail.");
            }
        }
        if(!file.getParentFile().exists()){
            if(!file.getParentFile().mkdirs()){
                throw new IOException("make parent dir fail.");
            }
        }
        if(!file.createNewFile()){
            throw new IOException("make new dir fail.");
        }


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        // Quality 75 applies to lossy formats; PNG ignores it.
        bitmap.compress(format, 75, fos);
        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * 写byte到外存
     * @param dir
     * @param data
     */
    public static void saveByte(String dir, byte[] data) throws IOException {
        // Overwrites any existing file; parent directories are not created, so a missing parent
        // throws FileNotFoundException, which is printed and rethrown, while a failure to close is
        // only printed.
        FileOutputStream outputStream = null;
        try {
            File file = new File(dir);
            outputStream = new FileOutputStream(file);
            outputStream.write(data);

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

}
