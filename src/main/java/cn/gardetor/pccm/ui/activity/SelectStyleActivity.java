/*
 * Shows a list of status options and returns the one the user taps to the calling screen. The
 * incoming title picks which list is loaded: one of two JSON arrays saved in preferences, parsed
 * with Gson, with result code 1 or 2 to match. Tapping an item puts it in the result intent and
 * closes the screen.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.StatusPopAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.itype.StatusOnItemClickListener;
import cn.gardetor.pccm.utils.PrefUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SelectStyleActivity extends BaseActivity implements StatusOnItemClickListener {
    private RecyclerView recyclerView;
    private List<StatuListBean> statuList;
    private StatusPopAdapter adapter;
    private String title;
    /**
     * 1 for the kslzbj list and 2 for the lcczbj list; it stays 0 if the title matches neither,
     * and setResult passes it so the caller can tell which list answered.
     */
    private int resultCode;
    @Override
    public int getLayoutResId() {
        return R.layout.kslz_lccz_status_layout;
    }

    @Override
    public void initView(View view) {
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new StatusPopAdapter(this,this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getIntent(Intent intent) {
         title=intent.getStringExtra("title");
         setTopTitle(true,title);
         if(title.equals(getResources().getString(R.string.kslzbj))){
             resultCode=1;
             String selectlzks=PrefUtil.getString(this,"selectlzks",null);
             Gson gson=new Gson();
             // The anonymous TypeToken subclass keeps the generic List<StatuListBean> type for
             // Gson; when the preference is missing, its null default makes fromJson return null.
             statuList = gson.fromJson(selectlzks, new TypeToken<List<StatuListBean>>() {}.getType());
         }else if(title.equals(getResources().getString(R.string.lcczbj))){
             resultCode=2;
             String operationtype=PrefUtil.getString(this,"operationtype",null);
             Gson gson=new Gson();
             statuList = gson.fromJson(operationtype, new TypeToken<List<StatuListBean>>() {}.getType());
         }
         adapter.setDatas(statuList);
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.yqmyz_return);
    }

    @Override
    public void onItemClick(StatuListBean statuListBean) {
        // The class is set again below to match the title; setResult hands this intent back to the
        // caller, with the tapped bean under the "result" key.
        Intent intent=new Intent(this,KslzEditExtraActivity.class);
        if(title.equals(getResources().getString(R.string.kslzbj))){
            intent.setClass(this,KslzEditExtraActivity.class);
        }else if(title.equals(getResources().getString(R.string.lcczbj))){
            intent.setClass(this,LcczEditExtraActivity.class);
        }
        Bundle bundle=new Bundle();
        bundle.putSerializable("result",statuListBean);
        intent.putExtras(bundle);
        setResult(resultCode,intent);
        finish();
    }
}
