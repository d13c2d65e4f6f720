/*
 * Reads the okhttp response body as a String and handles request errors in one place by showing a
 * toast through the application context.
 */
package cn.gardetor.pccm.callback;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.utils.NetWorkUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 1、设置返回数据是String
 * 2、统一异常处理
 */
public abstract class BaseCallback extends Callback<String> {

    public Gson gson=new Gson();

    public BaseCallback(){}

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    public Gson getGson(){
        return gson;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Connectivity decides the message: with no network the toast reports a network fault,
        // otherwise the error is blamed on the server.
        if(!NetWorkUtil.isNetworkAvailable(MainApplication.mContext)){
            ToastUtil.showToast(MainApplication.mContext, "网络异常");
        }else{
            ToastUtil.showToast(MainApplication.mContext, "服务器异常");
        }
    }
}
