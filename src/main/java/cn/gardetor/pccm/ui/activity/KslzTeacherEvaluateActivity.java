/*
 * Collects a mentor evaluation for a department rotation and submits it. Seven rating bars write
 * their star counts into matching grade labels, and two yes/no radio pairs answer two further
 * questions. A date picker fills the verbal-notice date. submit() validates these fields, packs
 * them into a JSON string and sends it with the free-text comment and reason through
 * NetUtil.appScore. On a 200 response the screen closes the edit activity, broadcasts a refresh
 * event and finishes itself.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.AppScoreResponse;
import cn.gardetor.pccm.utils.DateUtils;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function:科室轮转-导师评价
 */

public class KslzTeacherEvaluateActivity extends BaseActivity {
    /**
     * Row that opens the verbal-notice date picker; its label is tvline10.
     */
    private RelativeLayout rlline10;
    /**
     * Target view for a score returned through onActivityResult. It is assigned only in the
     * rl_line10 click branch.
     */
    private TextView tvScoreTarget;
    /**
     * Evaluation target id read from the ROUND_ROBIN_ID extra and passed as the first argument of
     * NetUtil.appScore in submit().
     */
    private String mRoundRobinId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_kslz_teacher_evaluate;
    }

    /**
     * Each tvgradeN holds the text "N分" written by the rating listener, and submit() parses that
     * text back into a digit.
     */
    private TextView tvgrade1, tvgrade2, tvgrade3, tvgrade4, tvgrade5, tvgrade6, tvgrade7, tvline10, tvsubmit;
    private XLHRatingBar rb1,rb2,rb3,rb4,rb5,rb6,rb7;
    /**
     * Yes/no pairs for questions 8 and 9; submit() requires one button of each pair to be checked.
     */
    private RadioButton rb8_y,rb8_n,rb9_y,rb9_n;
    private EditText etcomment, etreason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the view fields already bound by initView; if they were still null, the listener
        // registration below would throw NullPointerException.
        handleUserInput();
    }

    private void handleUserInput() {
        getRight_img().setOnClickListener(this);
        rlline10.setOnClickListener(this);
        tvsubmit.setOnClickListener(this);

        // Each listener is keyed by its bar's view id, so one class can route the count to the
        // matching grade label.
        rb1.setOnRatingChangeListener(new MyOnRatingChangeListener(rb1.getId()));
        rb2.setOnRatingChangeListener(new MyOnRatingChangeListener(rb2.getId()));
        rb3.setOnRatingChangeListener(new MyOnRatingChangeListener(rb3.getId()));
        rb4.setOnRatingChangeListener(new MyOnRatingChangeListener(rb4.getId()));
        rb5.setOnRatingChangeListener(new MyOnRatingChangeListener(rb5.getId()));
        rb6.setOnRatingChangeListener(new MyOnRatingChangeListener(rb6.getId()));
        rb7.setOnRatingChangeListener(new MyOnRatingChangeListener(rb7.getId()));
    }

    /**
     * Maps a rating bar's id to its grade label and writes the star count with the "分" suffix, so
     * 4 stars becomes "4分". Ids outside xlhrb_1 to xlhrb_7 are ignored.
     */
    private class MyOnRatingChangeListener implements XLHRatingBar.OnRatingChangeListener{
        private int id;
        MyOnRatingChangeListener(int id){
            this.id = id;
        }
        @Override
        public void onChange(int count) {
            switch (id){
                case R.id.xlhrb_1:
                    tvgrade1.setText(count + "分");
                    break;
                case R.id.xlhrb_2:
                    tvgrade2.setText(count + "分");
                    break;
                case R.id.xlhrb_3:
                    tvgrade3.setText(count + "分");
                    break;
                case R.id.xlhrb_4:
                    tvgrade4.setText(count + "分");
                    break;
                case R.id.xlhrb_5:
                    tvgrade5.setText(count + "分");
                    break;
                case R.id.xlhrb_6:
                    tvgrade6.setText(count + "分");
                    break;
                case R.id.xlhrb_7:
                    tvgrade7.setText(count + "分");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initView(View view) {
        tvgrade1 = (TextView) findViewById(R.id.tv_grade_1);
        tvgrade2 = (TextView) findViewById(R.id.tv_grade_2);
        tvgrade3 = (TextView) findViewById(R.id.tv_grade_3);
        tvgrade4 = (TextView) findViewById(R.id.tv_grade_4);
        tvgrade5 = (TextView) findViewById(R.id.tv_grade_5);
        tvgrade6 = (TextView) findViewById(R.id.tv_grade_6);
        tvgrade7 = (TextView) findViewById(R.id.tv_grade_7);

        rb1= (XLHRatingBar) findViewById(R.id.xlhrb_1);
        rb2= (XLHRatingBar) findViewById(R.id.xlhrb_2);
        rb3= (XLHRatingBar) findViewById(R.id.xlhrb_3);
        rb4= (XLHRatingBar) findViewById(R.id.xlhrb_4);
        rb5= (XLHRatingBar) findViewById(R.id.xlhrb_5);
        rb6= (XLHRatingBar) findViewById(R.id.xlhrb_6);
        rb7= (XLHRatingBar) findViewById(R.id.xlhrb_7);

        rb8_y = (RadioButton) findViewById(R.id.rb_yes_8);
        rb8_n = (RadioButton) findViewById(R.id.rb_no_8);
        rb9_y = (RadioButton) findViewById(R.id.rb_y);
        rb9_n = (RadioButton) findViewById(R.id.rb_n);
        etcomment = (EditText) findViewById(R.id.et_comment);

        tvline10 = (TextView) findViewById(R.id.tv_line10);
        rlline10 = (RelativeLayout) findViewById(R.id.rl_line10);
        etreason = (EditText) findViewById(R.id.et_reason);
        tvsubmit = (TextView) findViewById(R.id.tv_submit);

    }
    @Override
    public void getIntent(Intent intent) {
            // getExtras() must be non-null, so the launching intent has to carry extras.
            mRoundRobinId= intent.getExtras().getString("ROUND_ROBIN_ID");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "科室轮转评价");
        setRight_img(true,R.drawable.cklzxx_dks_fh);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The help icon opens an HTML page whose URL is the user's base URL with "2" appended.
        if (v == getRight_img()) {
            IntentUtil.startIntentActivity(this,"提示", UserInfoManager.getBaseInfo(this).getUrl() + "2", Html5Activity.class);
        }
        switch (v.getId()) {
            case R.id.rl_line10:
                // Records the label that a returned score would fill before the date dialog opens.
                tvScoreTarget = tvline10;
                showTimePickDialog();
                break;
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied. They must carry MY_EVALUATE_SCORE, and tvScoreTarget
        // must already be set.
        if (resultCode == RESULT_OK) {
            String score = data.getStringExtra("MY_EVALUATE_SCORE");
            tvScoreTarget.setText(score);
        }
    }

    /**
     * Validation runs in a fixed order and stops at the first failure with a toast. First question
     * 8, then question 9, then the seven grades, then the conditional field. The conditional field
     * is the date when question 9 is "是" and the reason otherwise.
     */
    private void submit() {
        String _grade1 = tvgrade1.getText().toString().trim();
        String _grade2 = tvgrade2.getText().toString().trim();
        String _grade3 = tvgrade3.getText().toString().trim();
        String _grade4 = tvgrade4.getText().toString().trim();
        String _grade5 = tvgrade5.getText().toString().trim();
        String _grade6 = tvgrade6.getText().toString().trim();
        String _grade7 = tvgrade7.getText().toString().trim();
        String _grade8 = null;
        String _grade9 = null;

        // "是" is stored when the yes button is checked and "否" otherwise, so an unanswered pair is
        // rejected here before the empty-field check runs.
        if(rb8_y.isChecked() || rb8_n.isChecked()){
            _grade8 = rb8_y.isChecked() ? "是" : "否";
        } else{
            ToastUtil.showToast(this,"请完善信息后再进行提交");
            return;
        }

        if(rb9_y.isChecked() || rb9_n.isChecked()){
            _grade9 = rb9_y.isChecked() ? "是" : "否";
        } else{
            ToastUtil.showToast(this,"请完善信息后再进行提交");
            return;
        }
            String _line10 = tvline10.getText().toString().trim();
        String _comments = etcomment.getText().toString().trim();
        String _reason = etreason.getText().toString().trim();

        if (TextUtils.isEmpty(_grade1) ||
                TextUtils.isEmpty(_grade2) ||
                TextUtils.isEmpty(_grade3) ||
                TextUtils.isEmpty(_grade4) ||
                TextUtils.isEmpty(_grade5) ||
                TextUtils.isEmpty(_grade6) ||
                TextUtils.isEmpty(_grade7) ||
                TextUtils.isEmpty(_grade8) ||
                TextUtils.isEmpty(_grade9)) {
            ToastUtil.showToast(this, "请完善信息后再进行提交");
            return;
        }else{
            // Example: if question 9 is "是" and no date has been picked, submission stops with the
            // date prompt. If it is "否" and the reason is blank, submission stops with the reason
            // prompt.
            if ("是".equals(_grade9)) {
                if (TextUtils.isEmpty(_line10)) {
                    ToastUtil.showToast(this, "请选择口头传达日期");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(_reason)) {
                    ToastUtil.showToast(this, "请填写原因");
                    return;
                }
            }
        }

        // The progress dialog is shown only after every validation has passed, just before the
        // JSON is built and the request is sent.
        ProgressDlgUtil.show(this,"正在提交，请稍后...");

        JSONObject dsmodel = new JSONObject();
        try {
            // substring(0,1) keeps the first character of the label, so "4分" is stored as "4".
            dsmodel.put("ylfw",_grade1.substring(0,1));
            dsmodel.put("yxzs",_grade2.substring(0,1));
            dsmodel.put("zsjzxxytg",_grade3.substring(0,1));
            dsmodel.put("rjgxygtjq",_grade4.substring(0,1));
            dsmodel.put("zyzf",_grade5.substring(0,1));
            dsmodel.put("ztznzy",_grade6.substring(0,1));
            dsmodel.put("yszlzzbxcdztlcnl",_grade7.substring(0,1));
            dsmodel.put("ssgxsfxygy",_grade8);
            dsmodel.put("zlzjsssfcjagdxfellowktcdjd",_grade9);
            // The date is stored even when question 9 is "否", in which case it may be an empty
            // string.
            dsmodel.put("ktcdrq",_line10);
        } catch (JSONException e) {
            MobclickAgent.reportError(this, e);
            e.printStackTrace();
        }
        String dsmodelValue = dsmodel.toString();

        // Sends the round-robin id, the fixed "1", the serialized scores, the comment and the
        // reason. The callback handles the server reply.
        NetUtil.appScore(mRoundRobinId, "1", dsmodelValue, _comments, _reason, new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                AppScoreResponse appScoreResponse;
                try {
                    // A JsonParseException here means the reply did not match AppScoreResponse;
                    // the error is reported and the user is told parsing failed.
                    appScoreResponse = new Gson().fromJson(result, AppScoreResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(KslzTeacherEvaluateActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(KslzTeacherEvaluateActivity.this, "后台数据有变动，解析失败");
                    return;
                }

                if (appScoreResponse.getCode() == 200) {
                    ToastUtil.showToast(KslzTeacherEvaluateActivity.this, appScoreResponse.getRes());
                    // On success it closes the activity registered as "KslzEditActivity" and posts
                    // the EVENTBUS_KSLZ_TAG event so subscribers can refresh, then finishes this
                    // screen.
                    MainApplication.destoryActivity("KslzEditActivity");
                    EventBus.getDefault().post(new EventItem("EVENTBUS_KSLZ_TAG"));
                    finish();
                } else {
                    // Any non-200 code shows the server's msg and leaves the form open so it can
                    // be resubmitted.
                    ToastUtil.showToast(KslzTeacherEvaluateActivity.this, appScoreResponse.getMsg());
                }
            }
        });
    }

    private TimePickerDialog mTimePickDialog;
    /**
     * Starts at the current time and keeps the last picked date, so reopening the picker starts on
     * the previous choice.
     */
    private long mCurrentSelectTime = System.currentTimeMillis();
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
            // Stores the chosen milliseconds and shows them as year-month-day in the date label
            // that submit() later reads.
            mCurrentSelectTime = millseconds;
            tvline10.setText(DateUtils.getYearMonthDay(mCurrentSelectTime));
        }
    };

    //选择口头传达的日期
    public void showTimePickDialog() {
        // A new dialog is built on each tap. The maximum is the current moment, so future dates
        // cannot be chosen.
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setCyclic(false)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCurrentMillseconds(mCurrentSelectTime)
                .setTitleStringId("请选择口头传达日期")
                .setType(Type.YEAR_MONTH_DAY)
                .setThemeColor(getResources().getColor(R.color.color_00A2E1))
                .setCallBack(mOnDateSetListener)
                .setMaxMillseconds(System.currentTimeMillis())
                .build();
        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }
}
