// Stand-in for hongyangAndroid okhttputils (no registry serves it): form posts handed on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * 网络请求入口
 */
public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
