/*
 * Shows a selectable list of guidance teachers for the logged-in trainee's hospital and returns
 * the chosen one to the screen that opened it. onCreate fetches the list; the add button opens a
 * dialog that registers a temporary teacher by phone number and then fetches the list again.
 * resBeanList is shared between the network callback, which replaces it, and the click handler,
 * which indexes it by adapter position, so the two must always hold the same list.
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
import cn.gardetor.pccm.response.TeacherListResponse;
import cn.gardetor.pccm.ui.dialog.AddTeacherDialog;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Guidance teachers of the trainee's hospital for a clinical operation. The add button adds a
 * temporary teacher by phone number. A pick returns RESULT_OK with TEACHER_LIST_NAME and
 * TEACHER_LIST_ID.
 */
public class LcczTeacherListActivity extends BaseActivity implements OnItemClickListener {

    private TextView tvteacherlistadd;
    private RecyclerView mRecyclerView;
    private TeacherListAdapter mAdapter;
    private AddTeacherDialog mDialog;
    /**
     * Starts empty so a click before the first reply finds nothing; after that, each successful
     * reply replaces it with the server's list.
     */
    private List<TeacherListResponse.ResBean> resBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRecyclerView and tvteacherlistadd are assigned in initView; they must already be set by
        // the time super.onCreate returns, or these calls throw.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The entrance string tells the shared adapter which screen it is serving; this screen
        // passes itself as the item click listener.
        mAdapter = new TeacherListAdapter(this, this, "ENTRANCE_TEACHERLIST_LCCZ");
        mRecyclerView.setAdapter(mAdapter);
        tvteacherlistadd.setOnClickListener(this);
        // The list is fetched once on create; it is fetched again only after a teacher is added
        // successfully.
        requestNetData();
    }

    /**
     * user_type "2" lists the operation teachers; the rotation screen asks "1" for tutors.
     */
    private void requestNetData() {
        String base_hospital_id = UserInfoManager.getLoginInfo(this).getBase_hospital_id();
        // The two empty strings are sent as the first two arguments. The hospital comes from the
        // stored login, so this assumes a stored login exists.
        NetUtil.appGetTutorList("", "", base_hospital_id, "2", new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                TeacherListResponse response;
                try {
                    response = new Gson().fromJson(result, TeacherListResponse.class);
                } catch (JsonParseException e) {
                    // A parse failure is reported to analytics and shown as a toast, and the
                    // adapter keeps its old data.
                    MobclickAgent.reportError(LcczTeacherListActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(LcczTeacherListActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                // 200 is the success code; any other code shows the server's msg.
                if (response.getCode() == 200) {
                    // The adapter gets the same list the click handler indexes, so positions line
                    // up.
                    resBeanList = response.getRes();
                    mAdapter.setDatas(resBeanList);
                } else {
                    ToastUtil.showToast(LcczTeacherListActivity.this, response.getMsg());
                }
            }
        });
    }

    private void showAddTeacherDialog() {
        // A new dialog is created for each click; mDialog always points to the latest one, which
        // the add callback dismisses.
        mDialog = new AddTeacherDialog(this);
        mDialog.setYesOnclickListener(new AddTeacherDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                String phone = mDialog.getInputPhone();
                // Only emptiness is checked here; the number's format is left for the server to
                // judge.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(LcczTeacherListActivity.this, "请输入手机号码");
                    return;
                }
                addTeacher(phone);
            }
        });
        // Cancel only closes the dialog; nothing is sent.
        mDialog.setNoOnclickListener(new AddTeacherDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Adds a temporary teacher at the trainee's hospital, then reloads the list.
     */
    private void addTeacher(String phone) {
        String base_hospital_id = UserInfoManager.getLoginInfo(this).getBase_hospital_id();
        // The new temporary user is tied to the trainee's own hospital, the same one the list is
        // filtered by.
        NetUtil.appAddTemporaryUser(phone, base_hospital_id, new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Parsed with JSONObject instead of a response class. A reply without "code"
                    // or the needed string key throws JSONException.
                    if (obj.getInt("code") == 200) {
                        ToastUtil.showToast(LcczTeacherListActivity.this, obj.getString("res"));
                        // The dialog is closed only on success. On failure it stays open with the
                        // typed number, so the user can correct it.
                        mDialog.dismiss();
                        // Fetches the list again so the new teacher appears; this replaces
                        // resBeanList.
                        requestNetData();
                    } else {
                        ToastUtil.showToast(LcczTeacherListActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Here a parse failure is only reported and logged; the user sees no toast.
                    MobclickAgent.reportError(LcczTeacherListActivity.this, e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        mRecyclerView = findViewById(R.id.rv_teacher_List);
        tvteacherlistadd = findViewById(R.id.tv_teacherlist_add);
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "指导教师");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teacher_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the add button is handled here; other clicks go to the base class first.
        if (v == tvteacherlistadd) {
            showAddTeacherDialog();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Reads from resBeanList at the adapter position. For example, tapping the third row
        // returns the name and id of element 2 of the last list received.
        Intent intent = new Intent();
        intent.putExtra("TEACHER_LIST_NAME", resBeanList.get(position).getName());
        intent.putExtra("TEACHER_LIST_ID", resBeanList.get(position).getId());
        // RESULT_OK with both extras tells the caller a teacher was chosen; leaving without a pick
        // never sets this result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
