/*
 * Shows the outline disease types fetched from the server and returns the one the user taps.
 * getIntent reads the caller's comma-separated list of chosen ids and the screen title. When the
 * list arrives, every type whose id appears in that list is left out. mData holds exactly the rows
 * the adapter shows, so the clicked position indexes it directly. onItemClick returns RESULT_OK
 * with CASE_TYPE_ID and CASE_TYPE_NAME and finishes.
 */
package cn.gardetor.pccm.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.CaseTypeAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.CaseListResponse;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CaseTypeActivity extends BaseActivity implements OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * The filtered rows handed to the adapter; onItemClick looks up positions here.
     */
    private List<CaseListResponse.ResBean> mData=new ArrayList<>();
    private CaseTypeAdapter mAdapter;
    /**
     * May be null when the extra is missing; TextUtils.isEmpty treats null the same as empty and
     * shows every type.
     */
    private String mSelectedCase;//已选的案例类型

    @Override
    public int getLayoutResId() {
        return R.layout.activity_casetype;
    }

    @Override
    public void initView(View view) {
        mRecyclerView=findViewById(R.id.rv_casetype);
    }

    @Override
    public void getIntent(Intent intent) {
        mSelectedCase=intent.getStringExtra("SELECTEDCASE");
        setTopTitle(true,intent.getStringExtra("INTENT_EXTRA_TITLE"));
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is attached before the request starts, so the callback always has an adapter
        // to refresh.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration
                .VERTICAL));
        mAdapter = new CaseTypeAdapter(this,this);
        mRecyclerView.setAdapter(mAdapter);
        requestNetData();
    }

    private void requestNetData() {
        NetUtil.getCase( new NetRequest() {
            @Override
            public void onSuccess(String response,int requestCode) {
                CaseListResponse bean;
                try {
                    bean = new Gson().fromJson(response, CaseListResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(CaseTypeActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(CaseTypeActivity.this,"后台数据有变动，解析失败");
                    return;
                }

                if (bean.getCode() == 200) {
                    // Cleared first so a repeated load replaces the rows instead of adding to
                    // them.
                    mData.clear();
                    if (!TextUtils.isEmpty(mSelectedCase)){
                        // String.split drops trailing empty strings, so "12,34," gives
                        // ["12","34"]. "12,0,7" gives ["12","0","7"], and the item with id 7 is
                        // skipped.
                        String[] case_in =mSelectedCase.split(",");
                        for (int i=0;i<bean.getRes().size();i++){
                            CaseListResponse.ResBean item=bean.getRes().get(i);
                            boolean isAdd=true;
                            for (String selectedId : case_in) {
                                if (selectedId.equals(item.getId())){
                                    isAdd=false;
                                    break;
                                }
                            }
                            if (isAdd){
                                mData.add(item);
                            }
                        }
                    }else {
                        mData.addAll(bean.getRes());
                    }
                    // Runs in both branches, so the adapter always receives the current mData.
                    mAdapter.refreshData(mData);
                } else {
                    ToastUtil.showToast(CaseTypeActivity.this, bean.getMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent=new Intent();
        // The type's info text is returned as its name, and the caller shows it in the slot.
        intent.putExtra("CASE_TYPE_ID",mData.get(pos).getId());
        intent.putExtra("CASE_TYPE_NAME",mData.get(pos).getInfo());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
