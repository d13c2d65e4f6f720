/*
 * Opens a UCrop screen for the source image and writes the crop to a new JPEG in the app cache.
 * The file name includes the current milliseconds, so each crop gets its own file.
 */
package cn.gardetor.pccm.utils;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CropUtil {

    /**
     * 裁剪图片，结果保存到缓存目录，用 UCrop.getOutput 取
     */
    public static void crop(Activity activity, Uri source, int requestCode) {
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        UCrop.of(source, destination).start(activity, requestCode);
    }
}
