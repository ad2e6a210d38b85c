/*
 * Static photo helpers that share no state. readPictureDegree reads a file's EXIF orientation as a
 * clockwise angle, in the form rotaingImageView takes, so a decoded bitmap can be turned upright.
 * getImageContentUri and getRealFilePath convert between a file path and a MediaStore content Uri
 * in each direction. savePhoto writes a bitmap out as a JPEG file.
 */
package com.milania.hdblite.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照/相册图片的方向纠正、路径与保存
 */
public class UploadHeadUtils {

    /** 照片 EXIF 中记录的旋转角度：0、90、180 或 270；读不到时为 0 */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Mirrored orientations fall to the default case and give 0, as does a missing tag.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable or missing files also count as upright, so callers never see an
            // exception.
            return 0;
        }
    }

    /** 把图片顺时针旋转 angle 度；0 度或空图原样返回 */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // Multiples of 360, such as -360, also skip rotation; other negative angles turn the image
        // counterclockwise.
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The result is a new filtered bitmap, with width and height swapped for 90 or 270
        // degrees; the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 图片文件对应的媒体库 content Uri；不在媒体库时先登记 */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks for the media row whose stored DATA path equals the absolute path exactly.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } finally {
            // The finally block closes the cursor on both the found and not-found paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only files that exist get registered; a path that is neither in the store nor on disk
        // yields null.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        // Inserting just the path creates a new media entry and returns its Uri.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Uri 对应的文件路径：file 直接取路径，content 从媒体库查 */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path, e.g. "/sdcard/a.jpg".
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        // Other schemes, such as http, fall through and return null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex gives -1 when the provider has no DATA column, in which case
                    // the result stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /** 以 JPEG 存到 dirPath/fileName.jpg，返回文件路径；失败返回 "" */
    public static String savePhoto(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(dirPath);
        // Creates missing parent folders too; if that fails, it returns "" before any write.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Saves as JPEG at quality 90 of 100, so any transparency in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Failures return "", not null, so callers test for an empty string.
            return "";
        } finally {
            if (out != null) {
                // A failed close is ignored because the returned path has already been decided.
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
