/*
 * Photo-picking popup that starts the camera or the gallery for the host activity and, when the
 * host asks, a crop activity. mImageCaptureUri passes the image between the steps. The camera
 * branch sets it to the new photo file, the host sets it from the gallery result, and cropImageUri
 * reads it as the source before pointing it at the crop output. Results arrive in the host's
 * onActivityResult with these request codes or the one passed to cropImageUri.
 */
package com.milania.hdblite.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.milania.hdblite.R;

import java.io.File;

/**
 * 选图片弹窗：拍照（请求码 1）或从相册选（请求码 2），结果回到宿主 Activity。
 * 宿主再调用 cropImageUri 裁剪，裁剪结果写入 mImageCaptureUri 指向的文件。
 */
public class ShadowDismissPopupWindow1 extends ShadowDismissPopupWindow implements View.OnClickListener {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    /**
     * 拍照输出的文件
     */
    public File dropFile;
    /**
     * 当前图片：拍照后是 dropFile，选图后由宿主设为相册返回的地址，裁剪后是裁剪输出文件
     */
    public Uri mImageCaptureUri;

    /**
     * Host that starts every activity here and receives all the results.
     */
    private Activity mActivity;

    public ShadowDismissPopupWindow1(Activity activity) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.pop_choose_photo, null));
        mActivity = activity;
        View view = getContentView();
        view.findViewById(R.id.photo_camera_tv).setOnClickListener(this);
        view.findViewById(R.id.photo_gallery_tv).setOnClickListener(this);
        view.findViewById(R.id.photo_cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dim is removed before another activity covers the screen. The
        // cancel view only dismisses.
        dismiss();
        if (v.getId() == R.id.photo_camera_tv) {
            // Each shot gets a new timestamped file, so earlier photos are not overwritten.
            dropFile = newImageFile("photo_");
            mImageCaptureUri = Uri.fromFile(dropFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to this file, so the host reads
            // the picture through mImageCaptureUri and not from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            mActivity.startActivityForResult(intent, REQUEST_CAMERA);
        } else if (v.getId() == R.id.photo_gallery_tv) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    /**
     * 以 mImageCaptureUri 为源按 outputX×outputY 裁剪，输出到新文件，并把 mImageCaptureUri 换成它。
     */
    public void cropImageUri(int outputX, int outputY, int requestCode) {
        // The crop is written to a separate new file, so the source image is kept.
        Uri output = Uri.fromFile(newImageFile("crop_"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source is read from mImageCaptureUri, so the host must have stored the camera or
        // gallery URI there before calling.
        intent.setDataAndType(mImageCaptureUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect forces a square crop. outputX and outputY set its pixel size, for example
        // 300 and 300.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // return-data false asks for the result in the output file rather than as a bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Swapped before the crop starts, so when the result arrives mImageCaptureUri already
        // names the cropped file.
        mImageCaptureUri = output;
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相机和裁剪程序要能写入，所以放在外部存储的本应用目录下。
     */
    private File newImageFile(String prefix) {
        // App-specific external pictures directory. It is null when external storage is
        // unavailable, hence the fallback to the storage root.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        // The result of mkdirs is not checked; it changes nothing when the directory already
        // exists.
        dir.mkdirs();
        // The name is the prefix followed by the current time in milliseconds, such as
        // photo_<millis>.jpg.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
