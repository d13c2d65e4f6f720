package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;

/**
 * Web page screen: shows the "title" extra in the title bar and loads the "url" extra.
 */
public class Html5Activity extends BaseActivity {
    private WebView mWebView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_html5;
    }

    @Override
    public void initView(View view) {
        mWebView = findViewById(R.id.wv_html5);
        // Links open inside this screen instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void getIntent(Intent intent) {
        setTopTitle(true, intent.getStringExtra("title"));
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
    }
}
