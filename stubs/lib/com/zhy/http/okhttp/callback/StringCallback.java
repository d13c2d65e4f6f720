// Stand-in for hongyangAndroid okhttputils (no registry serves it): a Callback that reads the body as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * 返回响应体字符串
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
