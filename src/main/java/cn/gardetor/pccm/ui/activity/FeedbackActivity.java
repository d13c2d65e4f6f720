/*
 * Collects a problem report (type, title and details) and posts it to the server. Tapping the type
 * row opens a bottom sheet with six fixed ScoreBean entries. Picking one of the first five stores
 * its id in mType and shows its title; the last entry only closes the sheet. Submit checks type,
 * title and details in that order and stops with a toast at the first empty one, then sends all
 * three through NetUtil.feedback. A 200 reply shows res and closes the screen, other codes show
 * msg, and unparseable JSON is reported through MobclickAgent.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.BottomSheetDialogAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.ScoreBean;
import cn.gardetor.pccm.itype.BottomSheetDialogOnItemClickListener;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.FeedbackResponse;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, BottomSheetDialogOnItemClickListener {

    private TextView tvselect;
    private RelativeLayout rltype;
    private EditText ettitle;
    private EditText etdetail;
    private TextView tvsubmit;
    private BottomSheetDialog mDialog;
    private RecyclerView mRecylerView;
    private BottomSheetDialogAdapter mAdapter;
    /**
     * Items for the type sheet, filled once in onCreate. The list is typed as Object so that it
     * can go straight to the sheet adapter's setDatas.
     */
    private List<Object> mTypeList = new ArrayList<>();
    /**
     * Id of the chosen type, "1" to "5". It stays null until the user picks one, and the first
     * check in submit catches that case.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUserInput();
        // The list is filled after super.onCreate and is only read when the type row is clicked.
        initTypeList();
    }

    @Override
    public void initView(View view) {
        tvselect = (TextView) findViewById(R.id.tv_select);//请选择
        rltype = (RelativeLayout) findViewById(R.id.rl_type);//问题类型
        ettitle = (EditText) findViewById(R.id.et_title);//问题标题
        etdetail = (EditText) findViewById(R.id.et_detail);//详情
        tvsubmit = (TextView) findViewById(R.id.tv_submit);//提交
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "问题反馈");
    }

    /**
     * Id "6" is the cancel entry. onBottomItemClick ignores it, so it is never stored as a type.
     */
    private void initTypeList() {
        mTypeList.add(new ScoreBean("1", "系统报错"));
        mTypeList.add(new ScoreBean("2", "功能问题"));
        mTypeList.add(new ScoreBean("3", "易用性问题"));
        mTypeList.add(new ScoreBean("4", "意见建议"));
        mTypeList.add(new ScoreBean("5", "其他"));
        mTypeList.add(new ScoreBean("6", "取消"));
    }

    private void handleUserInput() {
        rltype.setOnClickListener(this);//问题类型
        tvsubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on view id; any other id falls through with no action here.
        switch (v.getId()) {
            case R.id.rl_type://问题类型
                showBottomSheetDialog(mTypeList);
                break;
            case R.id.tv_submit://提交
                submit();
                break;
        }
    }

    private void submit() {
        // Input is trimmed, so input made only of spaces counts as empty in the checks below.
        String title = ettitle.getText().toString().trim();
        String detail = etdetail.getText().toString().trim();
        if (TextUtils.isEmpty(mType)) {
            ToastUtil.showToast(this, "请选择问题类型");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请输入问题标题");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(this, "请输入问题说明");
            return;
        }
        ProgressDlgUtil.show(this, "正在提交，请稍后...");
        NetUtil.feedback(mType, title, detail, new NetRequest() {
            @Override
            public void onSuccess(String result, int tag) {
                FeedbackResponse feedbackResponse;
                try {
                    feedbackResponse = new Gson().fromJson(result, FeedbackResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(FeedbackActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(FeedbackActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (feedbackResponse.getCode() == 200) {
                    ToastUtil.showToast(FeedbackActivity.this, feedbackResponse.getRes());
                    finish();
                } else {
                    ToastUtil.showToast(FeedbackActivity.this, feedbackResponse.getMsg());
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    private void showBottomSheetDialog(List<Object> list) {
        // Each open builds a new dialog, RecyclerView and adapter. mDialog keeps only the latest
        // one, which is the one the item click dismisses.
        mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog, null);
        mRecylerView = view.findViewById(R.id.recylerView);
        mRecylerView.setItemAnimator(new DefaultItemAnimator());

        //设置item的分割线
        mRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        //设置RecyclerView布局
        mRecylerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is both the adapter's context and its item-click listener, and the
        // listener is implemented by onBottomItemClick below.
        mAdapter = new BottomSheetDialogAdapter(this, this);
        mRecylerView.setAdapter(mAdapter);
        mDialog.setContentView(view);
        mDialog.show();
        // The data is given to the adapter after the dialog is shown.
        mAdapter.setDatas(list);
    }

    @Override
    public void onBottomItemClick(Object o) {
        // The sheet closes first, so it goes away for every choice, cancel included.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (o instanceof ScoreBean) {
            ScoreBean choice = (ScoreBean) o;
            // Choosing cancel leaves the label and any earlier choice unchanged. For example,
            // picking "功能问题" and then cancel keeps mType at "2".
            if (!"6".equals(choice.getId())) {
                tvselect.setText(choice.getTitle());
                mType = choice.getId();
            }
        }
    }
}
