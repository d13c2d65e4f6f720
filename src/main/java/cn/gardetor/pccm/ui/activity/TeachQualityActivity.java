/*
 * Collects a teaching-quality rating for one round-robin record and submits it to the server.
 * Twenty star bars in four groups of five each write their score into a paired label through a
 * shared listener class. submit() reads only those labels, rejects the form unless all twenty hold
 * text, and turns each label's first character into a score field. The scores are nested by group
 * in one JSON string and sent with NetUtil.appScore. A success response closes this screen, passes
 * "KslzEditActivity" to MainApplication.destoryActivity and posts an EventBus event.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.AppScoreResponse;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教学质量反馈
 */

public class TeachQualityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Four groups of five rating bars (djtd, djnr, jxff, jxxg). Each bar is paired by group and
     * index with a grade TextView below, and both onChange and submit depend on that pairing.
     */
    private XLHRatingBar rbDjtdLine1;
    private XLHRatingBar rbDjtdLine2;
    private XLHRatingBar rbDjtdLine3;
    private XLHRatingBar rbDjtdLine4;
    private XLHRatingBar rbDjtdLine5;
    private XLHRatingBar rbDjnrLine1;
    private XLHRatingBar rbDjnrLine2;
    private XLHRatingBar rbDjnrLine3;
    private XLHRatingBar rbDjnrLine4;
    private XLHRatingBar rbDjnrLine5;
    private XLHRatingBar rbJxffLine1;
    private XLHRatingBar rbJxffLine2;
    private XLHRatingBar rbJxffLine3;
    private XLHRatingBar rbJxffLine4;
    private XLHRatingBar rbJxffLine5;
    private XLHRatingBar rbJxxgLine1;
    private XLHRatingBar rbJxxgLine2;
    private XLHRatingBar rbJxxgLine3;
    private XLHRatingBar rbJxxgLine4;
    private XLHRatingBar rbJxxgLine5;
    /**
     * Grade labels receive text such as "3分" from the rating listener. submit reads these labels,
     * not the bars, so a label's text is the only record of a score.
     */
    private TextView tvdjtdline1;
    private TextView tvdjtdline2;
    private TextView tvdjtdline3;
    private TextView tvdjtdline4;
    private TextView tvdjtdline5;
    private TextView tvdjnrline1;
    private TextView tvdjnrline2;
    private TextView tvdjnrline3;
    private TextView tvdjnrline4;
    private TextView tvdjnrline5;
    private TextView tvjxffline1;
    private TextView tvjxffline2;
    private TextView tvjxffline3;
    private TextView tvjxffline4;
    private TextView tvjxffline5;
    private TextView tvjxxgline1;
    private TextView tvjxxgline2;
    private TextView tvjxxgline3;
    private TextView tvjxxgline4;
    private TextView tvjxxgline5;
    /**
     * Free-text suggestion, sent as typed after trimming. Unlike the grades, it may be empty.
     */
    private EditText etsuggest;
    private TextView tvsubmit;
    /**
     * Taken from the ROUND_ROBIN_ID intent extra in getIntent and passed as the first argument of
     * NetUtil.appScore.
     */
    private String mRoundRobinId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering listeners dereferences the view fields, so it runs only after
        // super.onCreate. The fields must already be assigned by initView, or
        // setOnRatingChangeListener would throw a NullPointerException.
        handleUserInput();
    }

    /**
     * 添加监听
     */
    private void handleUserInput() {
        // Both the title-bar help image and the submit label route to this activity's onClick,
        // which tells them apart.
        getRight_img().setOnClickListener(this);
        // Each listener is built with its own bar's view id, so one listener class serves all
        // twenty bars and picks the target label in its switch.
        rbDjtdLine1.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjtdLine1.getId()));
        rbDjtdLine2.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjtdLine2.getId()));
        rbDjtdLine3.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjtdLine3.getId()));
        rbDjtdLine4.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjtdLine4.getId()));
        rbDjtdLine5.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjtdLine5.getId()));
        rbDjnrLine1.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjnrLine1.getId()));
        rbDjnrLine2.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjnrLine2.getId()));
        rbDjnrLine3.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjnrLine3.getId()));
        rbDjnrLine4.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjnrLine4.getId()));
        rbDjnrLine5.setOnRatingChangeListener(new MyOnRatingChangeListener(rbDjnrLine5.getId()));
        rbJxffLine1.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxffLine1.getId()));
        rbJxffLine2.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxffLine2.getId()));
        rbJxffLine3.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxffLine3.getId()));
        rbJxffLine4.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxffLine4.getId()));
        rbJxffLine5.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxffLine5.getId()));
        rbJxxgLine1.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxxgLine1.getId()));
        rbJxxgLine2.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxxgLine2.getId()));
        rbJxxgLine3.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxxgLine3.getId()));
        rbJxxgLine4.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxxgLine4.getId()));
        rbJxxgLine5.setOnRatingChangeListener(new MyOnRatingChangeListener(rbJxxgLine5.getId()));
        // Submit is the only path to the network call; rating changes alone send nothing.
        tvsubmit.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        // Views are looked up on the activity by resource id. The view parameter is not used for
        // the lookups.
        tvdjtdline1 = ((TextView) findViewById(R.id.tv_djtd_grade1));
        tvdjtdline2 = ((TextView) findViewById(R.id.tv_djtd_grade2));
        tvdjtdline3 = ((TextView) findViewById(R.id.tv_djtd_grade3));
        tvdjtdline4 = ((TextView) findViewById(R.id.tv_djtd_grade4));
        tvdjtdline5 = ((TextView) findViewById(R.id.tv_djtd_grade5));
        tvdjnrline1 = ((TextView) findViewById(R.id.tv_djnr_grade1));
        tvdjnrline2 = ((TextView) findViewById(R.id.tv_djnr_grade2));
        tvdjnrline3 = ((TextView) findViewById(R.id.tv_djnr_grade3));
        tvdjnrline4 = ((TextView) findViewById(R.id.tv_djnr_grade4));
        tvdjnrline5 = ((TextView) findViewById(R.id.tv_djnr_grade5));
        tvjxffline1 = ((TextView) findViewById(R.id.tv_jxff_grade1));
        tvjxffline2 = ((TextView) findViewById(R.id.tv_jxff_grade2));
        tvjxffline3 = ((TextView) findViewById(R.id.tv_jxff_grade3));
        tvjxffline4 = ((TextView) findViewById(R.id.tv_jxff_grade4));
        tvjxffline5 = ((TextView) findViewById(R.id.tv_jxff_grade5));
        tvjxxgline1 = ((TextView) findViewById(R.id.tv_jxxg_grade1));
        tvjxxgline2 = ((TextView) findViewById(R.id.tv_jxxg_grade2));
        tvjxxgline3 = ((TextView) findViewById(R.id.tv_jxxg_grade3));
        tvjxxgline4 = ((TextView) findViewById(R.id.tv_jxxg_grade4));
        tvjxxgline5 = ((TextView) findViewById(R.id.tv_jxxg_grade5));
        etsuggest = ((EditText) findViewById(R.id.et_suggest));
        tvsubmit = ((TextView) findViewById(R.id.tv_submit));
        // These bar ids are the case labels in MyOnRatingChangeListener.onChange. A bar whose id
        // is not listed there would update no label and would block submission.
        rbDjtdLine1 = ((XLHRatingBar) findViewById(R.id.rb_djtd_line1));
        rbDjtdLine2 = ((XLHRatingBar) findViewById(R.id.rb_djtd_line2));
        rbDjtdLine3 = ((XLHRatingBar) findViewById(R.id.rb_djtd_line3));
        rbDjtdLine4 = ((XLHRatingBar) findViewById(R.id.rb_djtd_line4));
        rbDjtdLine5 = ((XLHRatingBar) findViewById(R.id.rb_djtd_line5));
        rbDjnrLine1 = ((XLHRatingBar) findViewById(R.id.rb_djnr_line1));
        rbDjnrLine2 = ((XLHRatingBar) findViewById(R.id.rb_djnr_line2));
        rbDjnrLine3 = ((XLHRatingBar) findViewById(R.id.rb_djnr_line3));
        rbDjnrLine4 = ((XLHRatingBar) findViewById(R.id.rb_djnr_line4));
        rbDjnrLine5 = ((XLHRatingBar) findViewById(R.id.rb_djnr_line5));
        rbJxffLine1 = ((XLHRatingBar) findViewById(R.id.rb_jxff_line1));
        rbJxffLine2 = ((XLHRatingBar) findViewById(R.id.rb_jxff_line2));
        rbJxffLine3 = ((XLHRatingBar) findViewById(R.id.rb_jxff_line3));
        rbJxffLine4 = ((XLHRatingBar) findViewById(R.id.rb_jxff_line4));
        rbJxffLine5 = ((XLHRatingBar) findViewById(R.id.rb_jxff_line5));
        rbJxxgLine1 = ((XLHRatingBar) findViewById(R.id.rb_jxxg_line1));
        rbJxxgLine2 = ((XLHRatingBar) findViewById(R.id.rb_jxxg_line2));
        rbJxxgLine3 = ((XLHRatingBar) findViewById(R.id.rb_jxxg_line3));
        rbJxxgLine4 = ((XLHRatingBar) findViewById(R.id.rb_jxxg_line4));
        rbJxxgLine5 = ((XLHRatingBar) findViewById(R.id.rb_jxxg_line5));
    }

    @Override
    public void getIntent(Intent intent) {
        // getExtras() is dereferenced directly, so the launching intent must carry extras. A
        // missing ROUND_ROBIN_ID key leaves mRoundRobinId null.
        mRoundRobinId = intent.getExtras().getString("ROUND_ROBIN_ID");
    }

    @Override
    public void setTitleBar() {
        // Left return icon, fixed title, and a right icon that onClick treats as the help button.
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "教学质量反馈");
        setRight_img(true, R.drawable.cklzxx_dks_fh);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the checks below then add this screen's own
        // actions.
        super.onClick(v);
        // Compared by identity with the title-bar view rather than by id.
        if (v == getRight_img()) {
            //右边按钮点击，帮助，打开网页
            IntentUtil.startIntentActivity(this, "提示", UserInfoManager.getBaseInfo(this).getUrl() + "1", Html5Activity.class);
        }
        // The submit label is matched by resource id.
        if (v.getId() == R.id.tv_submit) {
            submit();
        }
    }

    /**
     * 提交评价
     */
    private void submit() {
        // Scores come from the labels' displayed text, for example "4分", not from the rating bars
        // themselves.
        String djtdline1 = tvdjtdline1.getText().toString().trim();
        String djtdline2 = tvdjtdline2.getText().toString().trim();
        String djtdline3 = tvdjtdline3.getText().toString().trim();
        String djtdline4 = tvdjtdline4.getText().toString().trim();
        String djtdline5 = tvdjtdline5.getText().toString().trim();
        String djnrline1 = tvdjnrline1.getText().toString().trim();
        String djnrline2 = tvdjnrline2.getText().toString().trim();
        String djnrline3 = tvdjnrline3.getText().toString().trim();
        String djnrline4 = tvdjnrline4.getText().toString().trim();
        String djnrline5 = tvdjnrline5.getText().toString().trim();
        String jxffline1 = tvjxffline1.getText().toString().trim();
        String jxffline2 = tvjxffline2.getText().toString().trim();
        String jxffline3 = tvjxffline3.getText().toString().trim();
        String jxffline4 = tvjxffline4.getText().toString().trim();
        String jxffline5 = tvjxffline5.getText().toString().trim();
        String jxxgline1 = tvjxxgline1.getText().toString().trim();
        String jxxgline2 = tvjxxgline2.getText().toString().trim();
        String jxxgline3 = tvjxxgline3.getText().toString().trim();
        String jxxgline4 = tvjxxgline4.getText().toString().trim();
        String jxxgline5 = tvjxxgline5.getText().toString().trim();
        // Read here but left out of the completeness check below.
        String suggest = etsuggest.getText().toString().trim();
        // Passes only when every one of the twenty labels has non-empty text. A single unrated
        // line sends the flow to the toast in the else branch, and nothing is sent.
        if (!TextUtils.isEmpty(djtdline1)
                && !TextUtils.isEmpty(djtdline2)
                && !TextUtils.isEmpty(djtdline3)
                && !TextUtils.isEmpty(djtdline4)
                && !TextUtils.isEmpty(djtdline5)
                && !TextUtils.isEmpty(djnrline1)
                && !TextUtils.isEmpty(djnrline2)
                && !TextUtils.isEmpty(djnrline3)
                && !TextUtils.isEmpty(djnrline4)
                && !TextUtils.isEmpty(djnrline5)
                && !TextUtils.isEmpty(jxffline1)
                && !TextUtils.isEmpty(jxffline2)
                && !TextUtils.isEmpty(jxffline3)
                && !TextUtils.isEmpty(jxffline4)
                && !TextUtils.isEmpty(jxffline5)
                && !TextUtils.isEmpty(jxxgline1)
                && !TextUtils.isEmpty(jxxgline2)
                && !TextUtils.isEmpty(jxxgline3)
                && !TextUtils.isEmpty(jxxgline4)
                && !TextUtils.isEmpty(jxxgline5)
                ) {
            // Builds one object per group, then nests them under objall with the group keys djtd,
            // djnr, jxff and jxxg.
            JSONObject objall = new JSONObject();
            JSONObject objdjtd = new JSONObject();
            JSONObject objdjnr = new JSONObject();
            JSONObject objjxff = new JSONObject();
            JSONObject objjxxg = new JSONObject();
            try {
                // substring(0, 1) keeps just the first character of the label. For a rating of 4
                // the label reads "4分", so the value stored is the string "4". The emptiness check
                // above ensures the substring has a character to take.
                objdjtd.put("dxyygyqqmgxxydcz", djtdline1.substring(0, 1));
                objdjtd.put("ycsjwrsb", djtdline2.substring(0, 1));
                objdjtd.put("gzzrxqjyqj", djtdline3.substring(0, 1));
                objdjtd.put("jxyjtsassxkbsyttk", djtdline4.substring(0, 1));
                objdjtd.put("djtdrzzdywbd", djtdline5.substring(0, 1));
                objdjnr.put("zszsybzyllzs", djnrline1.substring(0, 1));
                objdjnr.put("nazpyscrzqdpyjh", djnrline2.substring(0, 1));
                objdjnr.put("zdxytcfjdsspynr", djnrline3.substring(0, 1));
                objdjnr.put("zbhxyjcqdjxyjahdg", djnrline4.substring(0, 1));
                objdjnr.put("jsjcbzdblsxxgblbpd", djnrline5.substring(0, 1));
                objjxff.put("cyjxffsdhxsynrhxty", jxffline1.substring(0, 1));
                objjxff.put("yyzqjlsdbsgzjm", jxffline2.substring(0, 1));
                objjxff.put("zzqfxyswhnlpy", jxffline3.substring(0, 1));
                objjxff.put("lllxsjzyxyxxfk", jxffline4.substring(0, 1));
                objjxff.put("pyxylcswhdlgznl", jxffline5.substring(0, 1));
                objjxxg.put("nxyxyzylzdfwhy", jxxgline1.substring(0, 1));
                objjxxg.put("zpyxyzyjntszzydjs", jxxgline2.substring(0, 1));
                objjxxg.put("xydfxwthjjwtdnlddtg", jxxgline3.substring(0, 1));
                objjxxg.put("xydkyhlwxznlddtg", jxxgline4.substring(0, 1));
                objjxxg.put("fhpxscyqwcpyjh", jxxgline5.substring(0, 1));
                // The four group objects are attached only after all their fields are set, so the
                // nesting order reflects the build order and nothing else.
                objall.put("djtd", objdjtd);
                objall.put("djnr", objdjnr);
                objall.put("jxff", objjxff);
                objall.put("jxxg", objjxxg);
            } catch (JSONException e) {
                // A JSONException is reported to analytics and printed. Execution then falls
                // through and sends whatever objall holds at that point.
                MobclickAgent.reportError(this, e);
                e.printStackTrace();
            }
            // The nested JSON is sent as a single string argument rather than as separate
            // parameters.
            String options = objall.toString();
            // A progress dialog is shown before the request is started.
            ProgressDlgUtil.show(TeachQualityActivity.this, "正在提交，请稍后...");
            // Sends the round-robin id, the literal "0", the JSON options, the suggestion and an
            // empty string. The result comes back in the NetRequest onSuccess callback below.
            NetUtil.appScore(mRoundRobinId, "0", options, suggest, "", new NetRequest() {
                @Override
                public void onSuccess(String res, int status) {
                    // The response body is parsed with Gson into AppScoreResponse. A
                    // JsonParseException shows a parse-failure toast and returns before any code
                    // check.
                    AppScoreResponse bean = null;
                    try {
                        bean = new Gson().fromJson(res, AppScoreResponse.class);
                    } catch (JsonParseException e) {
                        MobclickAgent.reportError(TeachQualityActivity.this, e);
                        e.printStackTrace();
                        ToastUtil.showToast(TeachQualityActivity.this, "后台数据有变动，解析失败");
                        return;
                    }
                    // A code of 200 is the only success case. Any other code shows the server's
                    // msg and keeps the screen open so the user can retry.
                    if (bean.getCode() == 200) {
                        ToastUtil.showToast(TeachQualityActivity.this, bean.getRes());
                        // On success, a toast shows the server's res text. The name
                        // "KslzEditActivity" is then handed to MainApplication, the
                        // EVENTBUS_KSLZ_TAG event is posted to subscribers, and this activity
                        // finishes.
                        MainApplication.destoryActivity("KslzEditActivity");
                        EventBus.getDefault().post(new EventItem("EVENTBUS_KSLZ_TAG"));
                        finish();
                    } else {
                        ToastUtil.showToast(TeachQualityActivity.this, bean.getMsg());
                    }
                }
            });

        } else {
            // Shown whenever any grade label is still empty.
            ToastUtil.showToast(this, "请完善信息后再进行提交");
        }
    }

    @Override
    public int getLayoutResId() {
        // Layout that must contain every view id looked up in initView.
        return R.layout.activity_teach_quality;
    }

    /**
     * One instance per rating bar, keyed by that bar's view id. It turns a star count into the
     * text of the matching grade label.
     */
    private class MyOnRatingChangeListener implements XLHRatingBar.OnRatingChangeListener {
        /**
         * View id of the bar this listener was registered on, fixed at construction.
         */
        private int id;

        MyOnRatingChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onChange(int count) {
            // Maps the bar id to its label. An id with no case is ignored.
            switch (id) {
                case R.id.rb_djnr_line1:
                    // For example, count 3 sets the label to "3分", and submit later sends "3" for
                    // that line.
                    tvdjnrline1.setText(count + "分");
                    break;
                case R.id.rb_djnr_line2:
                    tvdjnrline2.setText(count + "分");
                    break;
                case R.id.rb_djnr_line3:
                    tvdjnrline3.setText(count + "分");
                    break;
                case R.id.rb_djnr_line4:
                    tvdjnrline4.setText(count + "分");
                    break;
                case R.id.rb_djnr_line5:
                    tvdjnrline5.setText(count + "分");
                    break;
                case R.id.rb_djtd_line1:
                    tvdjtdline1.setText(count + "分");
                    break;
                case R.id.rb_djtd_line2:
                    tvdjtdline2.setText(count + "分");
                    break;
                case R.id.rb_djtd_line3:
                    tvdjtdline3.setText(count + "分");
                    break;
                case R.id.rb_djtd_line4:
                    tvdjtdline4.setText(count + "分");
                    break;
                case R.id.rb_djtd_line5:
                    tvdjtdline5.setText(count + "分");
                    break;
                case R.id.rb_jxff_line1:
                    tvjxffline1.setText(count + "分");
                    break;
                case R.id.rb_jxff_line2:
                    tvjxffline2.setText(count + "分");
                    break;
                case R.id.rb_jxff_line3:
                    tvjxffline3.setText(count + "分");
                    break;
                case R.id.rb_jxff_line4:
                    tvjxffline4.setText(count + "分");
                    break;
                case R.id.rb_jxff_line5:
                    tvjxffline5.setText(count + "分");
                    break;
                case R.id.rb_jxxg_line1:
                    tvjxxgline1.setText(count + "分");
                    break;
                case R.id.rb_jxxg_line2:
                    tvjxxgline2.setText(count + "分");
                    break;
                case R.id.rb_jxxg_line3:
                    tvjxxgline3.setText(count + "分");
                    break;
                case R.id.rb_jxxg_line4:
                    tvjxxgline4.setText(count + "分");
                    break;
                case R.id.rb_jxxg_line5:
                    tvjxxgline5.setText(count + "分");
                    break;
            }
        }
    }
}
