/*
 * Creates the app's storage folders under external storage, deletes files, asks the media scanner
 * to index a file, and converts between Base64 text and files. All paths come from the static
 * projectDir and picDir strings, which are fixed when the class loads. init must run before
 * anything writes into picDir, because only isExists creates the folders.
 */
package com.bm.zhx.util.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.bm.zhx.util.MessageUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 *
 */

public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Fixed once at class load from the external storage root, so later changes to that root are
     * not seen.
     */
    public static String projectDir = Environment.getExternalStorageDirectory() + "/ZhiHuXi/";
    public static String picDir = projectDir + "photo/";

    /**
     * 项目初始化
     */
    public static void init() {
        // mkdirs also creates any missing parents, so projectDir is created along with picDir.
        isExists(picDir);
    }

    /**
     * 是否存在该文件夹
     *
     * @param pathFile 文件夹路径
     */
    public static void isExists(String pathFile) {
        File file = new File(pathFile);
        if (!file.exists()) {
            MessageUtil.log_i(TAG, "不存在，创建！");
            // The boolean result of mkdirs is ignored, so a failed creation only shows up later
            // when a write into the folder fails.
            file.mkdirs();
        } else {
            MessageUtil.log_i(TAG, "存在！");
        }
    }

    /**
     * 删除单个文件
     *
     * @param path 文件路径
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            MessageUtil.log_i(TAG, "不存在！");
        } else {
            // Directories are left alone here, and only a regular file is removed.
            if (file.isFile()) {
                MessageUtil.log_i(TAG, "存在，删除！");
                file.delete();
            }
        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param filePath 文件路径
     */
    public static void deleteAllFile(String filePath) {

        // Works recursively: a file is deleted and a directory has each child passed back in.
        // Directories themselves are never deleted. For example, a folder holding file b and
        // subfolder c with file d ends with b and d gone and both folders kept, now empty.
        File f = new File(filePath);
        if (!f.exists()) {
            return;
        }
        if (f.isFile()) {
            f.delete();
            return;
        }
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File child : files) {
                deleteAllFile(child.getPath());
            }
        }
    }

    /**
     * 刷新相册
     */
    public static void notificationGallery(Context context, String path) {
        // The scan broadcast makes the media store index the file, so it shows up in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }


    /**
     * Base64字符串转File
     *
     * @param base64    Base64字符串
     * @param photoName 文件名
     * @return 生成的文件
     */
    public static File base64ToFile(String base64, String photoName) {
        File file = null;
        // photoName is appended straight to projectDir, so it lands in the project root and not in
        // picDir.
        String fileName = projectDir + photoName;

        // 创建文件流
        FileOutputStream fos = null;
        // 创建字节输入流
        InputStream is = null;
        try {
            file = new File(fileName);
            // An existing file with this name is returned without decoding, so a name is written
            // only once and later data is dropped.
            if (file.exists()) {
                return file;
            } else {
                file.createNewFile();
            }

            // 将base64字符串转码为字节数组
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            is = new ByteArrayInputStream(bytes);
            // The decoded bytes are copied to the file in 1024-byte chunks until the input stream
            // reports -1.
            byte[] buffer = new byte[1024];
            fos = new FileOutputStream(file);
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After an IOException the File object is still returned, and its content may be empty or
        // partly written.
        return file;
    }

    /**
     * File转base64字符串
     *
     * @param file 文件
     * @return Base64字符串
     */
    public static String fileToBase64(File file) {
        byte[] bytes = new byte[0];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length cast to int, and it is filled by a single
            // read call.
            bytes = new byte[(int) file.length()];
            in.read(bytes);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If opening or reading fails, the empty starting array is what gets encoded.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

}
