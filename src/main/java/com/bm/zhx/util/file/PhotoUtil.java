/*
 * Launches the camera, the gallery picker and the crop screen with fixed request codes, and
 * resolves their results into file paths. toCamera and toCropPhoto write the chosen output path
 * into static fields before they start the activity. The caller reads those fields when the result
 * comes back, and the next launch overwrites them. getGalleryPhotoPath turns a picker result into
 * a path, and compressBitmap hands a path to a native compressor that writes a new file in picDir.
 */
package com.bm.zhx.util.file;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;

import com.bm.zhx.util.MessageUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import net.bither.util.NativeUtil;

/**
 * 拍照，从相册选择工具类
 *
 */

public class PhotoUtil {
    /**
     * These request codes are what the caller's onActivityResult matches to tell the three flows
     * apart.
     */
    public static final int PHOTO_REQUEST_CAMERA = 100; // 拍照
    public static final int PHOTO_REQUEST_GALLERY = 200; // 从相册中选择
    public static final int PHOTO_REQUEST_CROP = 300; // 裁剪
    /**
     * Empty until the first toCamera call, then holds the path of the last launched capture.
     */
    public static String photoCameraPath = "";//拍照图片的路径
    public static String photoCropPath = "";//裁剪图片的路径
    /**
     * Copies FileUtil.picDir when this class loads, so the two values match.
     */
    public static String picDir = FileUtil.picDir;

    /**
     * The file name comes from the current time down to the second, for example "yyyyMMdd_HHmmss"
     * followed by ".jpg". Two launches within the same second therefore target the same file.
     */
    public static void toCamera(Activity activity) {
        // 照片命名
        String fileName = new DateFormat().format("yyyyMMdd_HHmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // 重新指向新的照片路径
        photoCameraPath = picDir + fileName;
        File file = new File(photoCameraPath);
        Uri uri ;
        //根据Android版本不同 采用不同的路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        } else {
            // file转换为Uri
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to the URI instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 从相册中选择
     */
    public static void toGallery(Activity context) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        context.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 裁剪图片
     *
     * @param context 上下文
     * @param imgPath 图片路径
     * @param isHandPush 是否手动裁剪(true:需要填入参数自己设置裁剪的框，false：自由裁剪)
     * @param x xisHandPush为true时有效，比例x的值
     * @param y yisHandPush为true时有效，比例y的值
     */
    public static void toCropPhoto(Activity context, String imgPath, boolean isHandPush, int x, int y) {
        Log.i("ldd", "裁剪图片路径====" + imgPath);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // These grants let the crop app open the content URI built below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        // 设置裁剪图片的来源和类型

        Uri uri;
        //根据Android版本不同 采用不同的路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(imgPath));
        } else {
            // file转换为Uri
            uri = Uri.fromFile(new File(imgPath));
        }

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");

        // When isHandPush is false, no ratio or size is sent and the crop box is free. When it is
        // true, x and y serve as both the aspect ratio and the output size in pixels, so 300 and
        // 300 give a square box that saves a 300×300 image.
        if (isHandPush) {
            // 设置裁剪框的比例
            intent.putExtra("aspectX", x);
            intent.putExtra("aspectY", y);

            // 设置输出图片的宽高
            intent.putExtra("outputX", x);
            intent.putExtra("outputY", y);
        }

        // 通知系统不需要返回图片
        intent.putExtra("return-data", false);

        // 图片输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        String fileName = new DateFormat().format("yyyyMMdd_HHmmss",
                Calendar.getInstance(Locale.CHINA)) + "_crop.jpg";
        // The crop file uses the same second-level timestamp with a "_crop.jpg" suffix, and the
        // caller reads it from photoCropPath after PHOTO_REQUEST_CROP returns.
        photoCropPath = picDir + fileName;

        // 指定输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoCropPath)));

        context.startActivityForResult(intent, PHOTO_REQUEST_CROP);

    }

    /**
     * 读取相册图片解码后的处理
     *
     * @return 图片路径
     */
    public static String getGalleryPhotoPath(Activity activity, Intent data) {

        // Stays empty when data is null or the media query finds no row.
        String thePath = "";
        /**
         * 获取图片信息
         */
        if (data != null) {
            String uriStr = Uri.decode(data.getDataString());
            String prefix = uriStr.substring(0, uriStr.indexOf(":"));
            if ("file".equals(prefix)) {
                thePath = uriStr.substring("file://".length(),
                        uriStr.length());
            } else {
                String[] pojo = {MediaStore.Images.Media.DATA};
                // Any other scheme is looked up in the media store for its DATA column, and the
                // Activity manages the returned cursor.
                Cursor cursor = activity.managedQuery(data.getData(), pojo, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int colunm_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    thePath = cursor.getString(colunm_index);
                }
            }
        }
        return thePath;
    }

    /**
     * 压缩Bitmap
     *
     * @param imagePath 压缩图片的路径
     *
     */
    public static  String compressBitmap(String imagePath) {
        // Stays null when external storage is not mounted, and that null is returned.
        String targetPath = null;
        File file = null;

        if (hasSdcard()) {
            // The nanosecond clock in the name gives each call its own output file.
            file = new File(picDir, "compress" + String.valueOf(System.nanoTime()) + ".jpg");
            // mkdirs on the parent makes sure picDir exists, and the else branch removes a
            // leftover file with the same name.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else if (file.exists()) {
                file.delete();
            }

            targetPath = file.getPath();


            // The target path is returned without checking whether the native call produced a
            // file.
            NativeUtil.compressBitmap(imagePath, targetPath);

        } else {
            MessageUtil.log_i("ldd", "===没有SDCard");

        }

        return targetPath;
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available, so a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

}
