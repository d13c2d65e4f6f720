/*
 * Shows the training-progress detail for one user id taken from the launching intent. getIntent
 * stores the id, onCreate sets up a vertical list and calls loadDatas, and a successful response
 * goes straight to the adapter. A failed request is ignored, so the list stays empty.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.PxjdDetailAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.PxjdBean;
import cn.gardetor.pccm.callback.PxjdDetailCallback;
import cn.gardetor.pccm.utils.NetUtil;

/**
 * 培训进度
 */
public class PxjdDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private PxjdDetailAdapter adapter;
    /**
     * Empty until getIntent reads the extra; a missing key leaves it null, because getString
     * returns null for absent keys.
     */
    private String uid = "";
    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pxjd_detail;
    }

    @Override
    public void getIntent(Intent intent) {
        uid = intent.getExtras().getString("INTENT_EXTRA_UID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is attached before loading, so the asynchronous response has a list to fill.
        adapter = new PxjdDetailAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadDatas();
    }

    private void loadDatas() {
        NetUtil.appCourseDetail(uid,new PxjdDetailCallback() {
            @Override
            public void onSuccess(PxjdBean response) {
                // The whole response object goes to the adapter, which decides what rows to show.
                adapter.refreshDatas(response);
            }

            @Override
            public void onFail(String res) {

            }
        });
    }

    @Override
    public void setTitleBar() {
        setTopTitle(true, "培训进度详情");
        setLeft_img(true, R.drawable.yqmyz_return);
    }
}
