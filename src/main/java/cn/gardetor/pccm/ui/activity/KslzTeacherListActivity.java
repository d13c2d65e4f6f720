/*
 * Shows a list of teaching staff and hands the tapped entry back to the screen that opened it.
 * getIntent supplies the ids, initView finds the views, and onCreate connects the RecyclerView to
 * a TeacherListAdapter before calling getTeacherId; mRecyclerView is assigned only in initView, so
 * both must have run by the time super.onCreate returns. getTeacherId either goes straight to
 * requestNetData or first loads a round-robin record to take its teacher id. requestNetData fills
 * resBeanList from the server and passes it to the adapter. onItemClick reads that same list at
 * the tapped position to build the result intent.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.TeacherListAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.KslzEditDetailResponse;
import cn.gardetor.pccm.response.TeacherListResponse;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class KslzTeacherListActivity extends BaseActivity implements OnItemClickListener {

    private TextView tvteacherlisttips;
    private TextView tvteacherlistadd;
    private RecyclerView mRecyclerView;
    private TeacherListAdapter mAdapter;
    /**
     * Replaced by the server's list on a successful fetch; onItemClick indexes it, so it must be
     * the same list the adapter displays.
     */
    private List<TeacherListResponse.ResBean> resBeanList = new ArrayList<>();
    /**
     * Both ids start empty, but getIntent may set them to null when an extra is absent;
     * requestNetData turns null back into "" before sending.
     */
    private String mId = "";
    private String mTeacherId = "";
  /**
   * When non-empty, the teacher id comes from this record instead of the TEACHER_ID extra.
   */
  private String mRoundRobinId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TeacherListAdapter(this, this, "ENTRANCE_TEACHERLIST_KSLZ");
        mRecyclerView.setAdapter(mAdapter);
        getTeacherId();
    }

    private void getTeacherId() {
        // TextUtils.isEmpty is true for both null and "", so either case skips the extra request
        // and fetches the list with the intent's ids.
        if (!TextUtils.isEmpty(mRoundRobinId)){
            NetUtil.appSurgeonRoundRobinInfo(mRoundRobinId, new NetRequest() {
                @Override
                public void onSuccess(String result, int id) {
                    KslzEditDetailResponse response;
                    try {
                        // A JsonParseException is reported to the error tracker and ends the
                        // callback, so the list is never requested.
                        response = new Gson().fromJson(result, KslzEditDetailResponse.class);
                    } catch (JsonParseException e) {
                        MobclickAgent.reportError(KslzTeacherListActivity.this, e);
                        e.printStackTrace();//通过友盟自定义错误统计，检测服务器数据结构改变问题。
                        ToastUtil.showToast(KslzTeacherListActivity.this, "后台数据有变动，解析失败");
                        return;
                    }
                    if (response.getCode() == 200) {
                        // Overwrites any teacher id that came from the intent, and only then
                        // starts the list fetch, so the two requests always run in this order.
                        mTeacherId = response.getRes().getTeacher_id();
                        requestNetData();
                    } else {
                        ToastUtil.showToast(KslzTeacherListActivity.this, response.getMsg());
                    }
                }
            });
        }else{
            requestNetData();
        }

    }

    private void requestNetData() {
        // Cleared before each fetch; if parsing fails or the code is not 200, this field stays
        // empty.
        resBeanList.clear();
        String base_hospital_id = UserInfoManager.getLoginInfo(this).getBase_hospital_id();
        if (mId == null) {
            mId = "";
        }
        if (mTeacherId == null) {
            mTeacherId = "";
        }
        NetUtil.appGetTutorList(mId, mTeacherId, base_hospital_id, "1", new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                TeacherListResponse response;
                try {
                    response = new Gson().fromJson(result, TeacherListResponse.class);

                } catch (JsonParseException e) {
                    MobclickAgent.reportError(KslzTeacherListActivity.this, e);
                    e.printStackTrace();//通过友盟自定义错误统计，检测服务器数据结构改变问题。
                    ToastUtil.showToast(KslzTeacherListActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (response.getCode() == 200) {
                    // The reference is replaced, not filled, so the adapter and onItemClick share
                    // whatever list the response returned.
                    resBeanList = response.getRes();
                    mAdapter.setDatas(resBeanList);
                } else {
                    ToastUtil.showToast(KslzTeacherListActivity.this, response.getMsg());
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        mRecyclerView = findViewById(R.id.rv_teacher_List);
        tvteacherlisttips = findViewById(R.id.tv_teacherlist_tips);
        tvteacherlistadd = findViewById(R.id.tv_teacherlist_add);
        // The add button is never shown on this screen.
        tvteacherlistadd.setVisibility(View.GONE);
    }

    @Override
    public void getIntent(Intent intent) {
        mId = intent.getStringExtra("ID");
        mTeacherId = intent.getStringExtra("TEACHER_ID");
        mRoundRobinId = intent.getStringExtra("ROUND_ROBIN_ID");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "带教师资");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teacher_list;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // Returns name, id and type of the row at position; the caller reads them with RESULT_OK,
        // then this screen closes.
        intent.putExtra("TEACHER_LIST_NAME", resBeanList.get(position).getName());
        intent.putExtra("TEACHER_LIST_ID", resBeanList.get(position).getId());
        intent.putExtra("TEACHER_LIST_TYPE", resBeanList.get(position).getType());
        setResult(RESULT_OK, intent);
        finish();
    }
}
