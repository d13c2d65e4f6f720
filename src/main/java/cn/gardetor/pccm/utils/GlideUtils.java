/*
 * Loads an image URL into an ImageView with Glide, using the view's own context to get the request
 * manager.
 */
package cn.gardetor.pccm.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    /**
     * 加载用户头像
     */
    public static void setUserInfoAvatar(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
