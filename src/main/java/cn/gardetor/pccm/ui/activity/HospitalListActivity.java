/*
 * Lists the base hospitals and returns the tapped one to the calling screen as a result. onCreate
 * sets up the LoadMoreRecylerView with a HospitalListAdapter and requests the list once. On a 200
 * reply the response's list replaces resBeanList and goes to the adapter; other codes show msg,
 * and parse errors are reported through MobclickAgent. A tap puts that entry's title and id into
 * the result intent under BASIC_HOSPITAL_TITLE and BASIC_HOSPITAL_ID, then finishes with
 * RESULT_OK.
 */
package cn.gardetor.pccm.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.HospitalListAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.HospitalListResponse;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HospitalListActivity extends BaseActivity implements OnItemClickListener {

    private LoadMoreRecylerView mRecyclerView;
    private HospitalListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mRecyclerView must already be bound by initView here; if it is not, this call fails on
        // null.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HospitalListAdapter(this, this, "ENTRANCE_TEACHERLIST_KSLZ");
        mRecyclerView.setAdapter(mAdapter);

        requestNetData();
    }

    /**
     * This is the same list object the adapter receives, so a clicked position indexes the
     * matching hospital. It is empty until the request succeeds.
     */
    private List<HospitalListResponse.ResBean> resBeanList = new ArrayList<>();

    private void requestNetData() {
        resBeanList.clear();
        NetUtil.getBaseHospital(new NetRequest() {
            @Override
            public void onSuccess(String result, int tag) {
                HospitalListResponse hospitalListResponse;
                try {
                    hospitalListResponse = new Gson().fromJson(result, HospitalListResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(HospitalListActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(HospitalListActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (hospitalListResponse.getCode() == 200) {
                    // The field is replaced by the response's list rather than filled from it, so
                    // the earlier clear() only matters until the reply arrives.
                    resBeanList = hospitalListResponse.getRes();
                    mAdapter.setDatas(resBeanList, mRecyclerView);
                } else {
                    ToastUtil.showToast(HospitalListActivity.this, hospitalListResponse.getMsg());
                }

            }
        });

    }

    @Override
    public void initView(View view) {
        mRecyclerView = findViewById(R.id.rv_hospital_List);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "基地医院列表");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hospital_list;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // The position refers to the list given to the adapter. For example, a tap on the third
        // row returns the title and id of resBeanList.get(2).
        intent.putExtra("BASIC_HOSPITAL_TITLE", resBeanList.get(position).getTitle());
        intent.putExtra("BASIC_HOSPITAL_ID", resBeanList.get(position).getId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
