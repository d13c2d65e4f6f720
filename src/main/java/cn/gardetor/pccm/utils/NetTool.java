/*
 * Sends a form POST through OkHttpUtils. On success it passes the raw body and request id to the
 * NetRequest given at construction. On error it only shows a toast and never calls the NetRequest.
 * Both paths first call ProgressDlgUtil.dismiss().
 */
package cn.gardetor.pccm.utils;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.itype.NetRequest;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 发送表单POST请求，把返回的原始字符串交给NetRequest
 */
public class NetTool {

    private NetRequest mRequest;

    public NetTool(NetRequest request) {
        mRequest = request;
    }

    public void post(String url, Map<String, String> params) {
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // This runs on both outcomes, so a caller that showed the dialog before post does
                // not close it itself.
                ProgressDlgUtil.dismiss();
                // Separates being offline from failing while online. With no connected network the
                // toast reads 网络异常; otherwise it reads 服务器异常.
                if (!NetWorkUtil.isNetworkAvailable(MainApplication.mContext)) {
                    ToastUtil.showToast(MainApplication.mContext, "网络异常");
                } else {
                    ToastUtil.showToast(MainApplication.mContext, "服务器异常");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDlgUtil.dismiss();
                mRequest.onSuccess(response, id);
            }
        });
    }
}
