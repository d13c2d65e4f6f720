/*
 * Shows one department-rotation record and decides which follow-up screens the user may open from
 * it. getIntent reads the list item and an entrance key from the extras, styles the progress rows
 * for the user type ("2" gets the rlkslzedit rows, any other type the sz rows), and ends by
 * calling checkTime. onCreate then calls requestNetData, which fills in the details. The two
 * callbacks write the shared flags isWindow and mCheckTime, and onClick reads them. Both callbacks
 * also set the title, so whichever response arrives last decides whether it reads EDIT or INFO.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.KslzListBean;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.CheckTimeResponse;
import cn.gardetor.pccm.response.KslzEditDetailResponse;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 科室轮转编辑页面
 */
public class KslzEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two titles the page switches between: EDIT when the record can still be acted on, INFO
     * when it is read-only.
     */
    private final String EDIT = "科室轮转编辑";
    private final String INFO = "科室轮转详情";

    /**
     * Progress rows for user type "2". A row disabled with setEnabled(false) does not deliver
     * taps, so its enabled state gates onClick together with isWindow and mCheckTime.
     */
    private RelativeLayout rlkslzeditmakesure, rlkslzeditgoing, rlkslzeditevaluate,
            rlkslzeditprestart;
    private TextView tvkslzeditteachername, tvkslzeditstart, tvkslzeditteacher;
    private LinearLayout llkslzeditunexpire, llkslzeditexpire;
    private TextView tvkslzeditright;
    private TextView tvkslzeditdate;
    private ImageView ivKslzEditStart;
    private TextView tvkslzeditynlzks;
    private TextView tvkslzedityndjsz;

    /**
     * Set only from the list item in getIntent; requestNetData does nothing while it is null or
     * empty.
     */
    private String mRoundRobinId;
    /**
     * Sent to appCheckTime and forwarded to the next screen; the PRESTART entrance resets it to ""
     * even when the list item carried an id.
     */
    private String mId = "";
    /**
     * Filled only by the user-type "2" detail response, so it stays "" for other user types when
     * forwarded.
     */
    private String mTeacherId = "";
    /**
     * Stays 0 until the detail response arrives; only the value 1 lets the evaluate rows open
     * their screens.
     */
    private int mCheckTime = 0;
    /**
     * Starts from the MY_TAG_ID extra and is replaced by cate_id when the user-type "2" detail
     * response succeeds.
     */
    private String mTagId;
    private String mTagType;
    private ImageView ivStatusMakeSure;
    private ImageView ivStatusGoing;
    private ImageView ivStatusEvaluate;
    private String mTagTitle;
    /**
     * Sent as the last argument of appCheckTime; "0" by default and "1" only for the REJECT
     * entrance of user type "2".
     */
    private String state = "0";
    /**
     * Kept so the checkTime callback can read the entrance key again after the request returns.
     */
    private Bundle bundle;
    /**
     * False until the check-time response reports state 0, so tapping prestart or sz makesure
     * before that response only shows the R.string.fckq toast.
     */
    private boolean isWindow;
    private String mEntrance;
    /**
     * Server message for a closed evaluation; it is shown inline and also as the toast when an
     * evaluate row is tapped while mCheckTime is not 1.
     */
    private String errContent;
    private TextView tvszstartexpire;
    private RelativeLayout rlszmakesure;
    private RelativeLayout rlszevaluate;
    private ImageView ivszstatusevaluate;
    private ImageView ivszmakesure;
    private ImageView ivkslzeditevaluate;
    private TextView tvkslzeditevaluate;
    private TextView tvszevaluate2;
    private TextView tvszmakesure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.addDestoryActivity(this, "KslzEditActivity");

        // Both calls use fields assigned only in initView and getIntent, so those must have run by
        // the end of super.onCreate.
        handleUserInput();
        requestNetData();
    }

    private void handleUserInput() {
        getRight_img().setOnClickListener(this);
        rlkslzeditprestart.setOnClickListener(this);
        rlkslzeditmakesure.setOnClickListener(this);
        rlkslzeditgoing.setOnClickListener(this);
        rlkslzeditevaluate.setOnClickListener(this);
        rlszevaluate.setOnClickListener(this);
        rlszmakesure.setOnClickListener(this);
    }

    /**
     * Picks the detail endpoint by user type; only a code 200 response updates fields and views,
     * and any other code shows the server message.
     */
    private void requestNetData() {
        if (!TextUtils.isEmpty(mRoundRobinId)) {
            if ("2".equals(userType)) {
                NetUtil.appSurgeonRoundRobinInfo(mRoundRobinId, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int tag) {
                        Gson gson = new Gson();
                        KslzEditDetailResponse detailResponse;
                        try {
                            // A JSON syntax error aborts with a toast and a reported error,
                            // leaving the fields from getIntent unchanged.
                            detailResponse = gson.fromJson(response, KslzEditDetailResponse.class);
                        } catch (JsonParseException e) {
                            MobclickAgent.reportError(KslzEditActivity.this, e);
                            e.printStackTrace();
                            ToastUtil.showToast(KslzEditActivity.this, "后台数据有变动，解析失败");
                            return;
                        }
                        if (detailResponse.getCode() == 200) {
                            errContent = detailResponse.getRes().getErr_content();
                            mCheckTime = detailResponse.getRes().getCheck_time();
                            // For the EVALUATE entrance, check_time 1 shows the arrow and enables
                            // the row; any other value disables it and shows errContent instead.
                            if ("KSLZEDIT_ENTRANCE_EVALUATE".equals(mEntrance)) {
                                if (mCheckTime == 1) {
                                    setTopTitle(true, EDIT);
                                    ivkslzeditevaluate.setVisibility(View.VISIBLE);
                                    rlkslzeditevaluate.setEnabled(true);
                                } else {
                                    rlkslzeditevaluate.setEnabled(false);
                                    tvkslzeditevaluate.setVisibility(View.VISIBLE);
                                    tvkslzeditevaluate.setText(errContent);
                                }
                            }
                            // Replaces the category and date that getIntent showed from the extras
                            // with the server values.
                            tvkslzeditright.setText(detailResponse.getRes().getCate());
                            tvkslzeditdate.setText(detailResponse.getRes().getTime());
                            // These two ids overwrite the extras and become part of the bundle
                            // onClick forwards.
                            mTagId = detailResponse.getRes().getCate_id();
                            mTeacherId = detailResponse.getRes().getTeacher_id();
                            // Tag type "1" is the case where getIntent relabelled the row "轮转类型",
                            // so the row shows data_type instead of a person's name; for data_type
                            // "院内轮转" the extra block with department and teacher is revealed as
                            // well.
                            if ("1".equals(mTagType)) {
                                if (detailResponse.getRes().getData_type().equals("院内轮转")) {
                                    findViewById(R.id.ll_kslzys_kyyjd).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.tv_kslzedit_ynlzks)).setText(detailResponse.getRes().getTitle());
                                    ((TextView) findViewById(R.id.tv_kslzedit_yndjsz)).setText(detailResponse.getRes().getTeacher());
                                }
                                tvkslzeditteachername.setText(detailResponse.getRes().getData_type());
                            } else {
                                // For other tag types the row labelled "专培师资" shows the user name
                                // from the response.
                                tvkslzeditteachername.setText(detailResponse.getRes().getUser_name());
                            }
                        } else {
                            ToastUtil.showToast(KslzEditActivity.this, detailResponse.getMsg());
                        }
                    }
                });
            } else {
                // Endpoint for non-"2" user types; it fills a narrower set of fields and never
                // updates mTagId or mTeacherId.
                NetUtil.appRoundRobinInfo(mRoundRobinId, new NetRequest() {
                    @Override
                    public void onSuccess(String response, int tag) {
                        Gson gson = new Gson();
                        KslzEditDetailResponse detailResponse;
                        try {
                            detailResponse = gson.fromJson(response, KslzEditDetailResponse.class);
                        } catch (JsonParseException e) {
                            MobclickAgent.reportError(KslzEditActivity.this, e);
                            e.printStackTrace();
                            ToastUtil.showToast(KslzEditActivity.this, "后台数据有变动，解析失败");
                            return;
                        }
                        if (detailResponse.getCode() == 200) {
                            mCheckTime = detailResponse.getRes().getCheck_time();
                            errContent = detailResponse.getRes().getErr_content();
                            if ("KSLZEDIT_ENTRANCE_EVALUATE".equals(mEntrance)) {
                                if (mCheckTime == 1) {
                                    // With check_time 1 the sz evaluate arrow is shown, and
                                    // rlszevaluate keeps whatever enabled state getIntent gave it.
                                    findViewById(R.id.iv_sz_evaluate).setVisibility(View.VISIBLE);
                                    setTopTitle(true, EDIT);
                                } else {
                                    // A closed evaluation sets the INFO title, disables the row
                                    // and shows errContent beneath it.
                                    setTopTitle(true, INFO);
                                    tvszevaluate2.setVisibility(View.VISIBLE);
                                    tvszevaluate2.setText(errContent);
                                    rlszevaluate.setEnabled(false);
                                }
                            }
                            tvkslzeditright.setText(detailResponse.getRes().getCate());
                            tvkslzeditdate.setText(detailResponse.getRes().getTime());
                            tvkslzeditteachername.setText(detailResponse.getRes().getUser_name());
                        } else {
                            ToastUtil.showToast(KslzEditActivity.this, detailResponse.getMsg());
                        }
                    }
                });
            }

        }
    }

    @Override
    public void initView(View customView) {
        // Binds every view field; getIntent, handleUserInput and both network callbacks
        // dereference these, so this must run before any of them.
        tvszmakesure = (TextView) findViewById(R.id.tv_sz_makesure);
        tvkslzeditevaluate = (TextView) findViewById(R.id.tv_kslzedit_evaluate);
        tvszevaluate2 = (TextView) findViewById(R.id.tv_sz_evaluate2);
        tvkslzeditynlzks = (TextView) findViewById(R.id.tv_kslzedit_ynlzks);
        tvkslzedityndjsz = (TextView) findViewById(R.id.tv_kslzedit_yndjsz);
        tvkslzeditright = (TextView) findViewById(R.id.tv_kslzedit_right);
        tvkslzeditdate = (TextView) findViewById(R.id.tv_kslzedit_date);
        tvkslzeditteacher = (TextView) findViewById(R.id.tv_kslzedit_teacher);
        tvkslzeditteachername = (TextView) findViewById(R.id.tv_kslzedit_teachername);
        tvkslzeditstart = (TextView) findViewById(R.id.tv_kslzedit_start);
        rlkslzeditprestart = (RelativeLayout) findViewById(R.id.rl_kslzedit_prestart);
        rlkslzeditmakesure = (RelativeLayout) findViewById(R.id.rl_kslzedit_makesure);
        rlkslzeditgoing = (RelativeLayout) findViewById(R.id.rl_kslzedit_going);
        rlkslzeditevaluate = (RelativeLayout) findViewById(R.id.rl_kslzedit_evaluate);
        llkslzeditunexpire = (LinearLayout) findViewById(R.id.ll_kslzedit_unexpire);
        llkslzeditexpire = (LinearLayout) findViewById(R.id.ll_kslzedit_expire);
        ivKslzEditStart = (ImageView) findViewById(R.id.iv_kslzedit_start);
        //顶部进度条
        ivStatusMakeSure = (ImageView) findViewById(R.id.iv_status_makesure);
        ivStatusGoing = (ImageView) findViewById(R.id.iv_status_going);
        ivStatusEvaluate = (ImageView) findViewById(R.id.iv_status_evaluate);
        //待评价
        ivkslzeditevaluate = (ImageView) findViewById(R.id.iv_kslzedit_evaluate);

        //专培单职具体业务
        tvszstartexpire = (TextView) findViewById(R.id.tv_sz_start_expire);
        rlszmakesure = (RelativeLayout) findViewById(R.id.rl_sz_makesure);
        rlszevaluate = (RelativeLayout) findViewById(R.id.rl_sz_evaluate);
        ivszstatusevaluate = (ImageView) findViewById(R.id.iv_szstatus_evaluate);
        ivszmakesure = (ImageView) findViewById(R.id.iv_sz_makesure);
    }

    @Override
    public void getIntent(Intent intent) {
        // Reads the rotation item and entrance from the extras and styles the page, then starts
        // the period check. Extras are read with getExtras without a null check.
        bundle = intent.getExtras();
        // The serialized list item supplies the round-robin id, record id and tag type used by
        // both requests and the click extras.
        KslzListBean.ListBean listBean = (KslzListBean.ListBean) bundle.getSerializable("intent_extra_obj");
        if (listBean != null) {
            mRoundRobinId = listBean.getRound_robin_id();
            mId = listBean.getId();
            mTagType = listBean.getCate_type();
        }
        mTagTitle = bundle.getString("MY_TAG_TITLE");
        mTagId = bundle.getString("MY_TAG_ID");
        // Shows the title passed from the list until requestNetData replaces it with the server
        // category.
        tvkslzeditright.setText(mTagTitle);
        if ("2".equals(userType)) {
            // Tag type "1" swaps the unexpired progress bar for the expired layout.
            if (mTagType.equals("1")) {
                tvkslzeditteacher.setText("轮转类型");
                llkslzeditunexpire.setVisibility(View.GONE);
                llkslzeditexpire.setVisibility(View.VISIBLE);
            } else {
                // Other tag types start with all four rows disabled; the entrance branches below
                // re-enable only the row that fits the stage.
                tvkslzeditteacher.setText("专培师资");
                rlkslzeditprestart.setEnabled(false);
                rlkslzeditmakesure.setEnabled(false);
                rlkslzeditgoing.setEnabled(false);
                rlkslzeditevaluate.setEnabled(false);
            }
            String entrance = bundle.getString("KSLZEDIT_ENTRANCE");
            mEntrance = entrance;
            // Each entrance highlights the progress steps reached so far by switching their icons
            // to cklzxx_dks_dks and their text to color_444444; GOINGON, for example, marks
            // makesure and going.
            if ("KSLZEDIT_ENTRANCE_PRESTART".equals(entrance)) {
                // Clearing mId means the period check and the next screen get an empty id for a
                // record that has not started.
                mId = "";
                rlkslzeditprestart.setEnabled(true);
                tvkslzeditstart.setTextColor(getResources().getColor(R.color.color_444444));
                ivKslzEditStart.setVisibility(View.VISIBLE);
            } else if ("KSLZEDIT_ENTRANCE_MAKESURE".equals(entrance)) {
                ((TextView) findViewById(R.id.tv_status_makesure)).setTextColor(getResources().getColor(R.color.color_444444));
                ivStatusMakeSure.setImageResource(R.drawable.cklzxx_dks_dks);
            } else if ("KSLZEDIT_ENTRANCE_GOINGON".equals(entrance)) {
                ((TextView) findViewById(R.id.tv_status_going)).setTextColor(getResources().getColor(R.color.color_444444));
                ivStatusMakeSure.setImageResource(R.drawable.cklzxx_dks_dks);
                ivStatusGoing.setImageResource(R.drawable.cklzxx_dks_dks);
            } else if ("KSLZEDIT_ENTRANCE_EVALUATE".equals(entrance)) {
                // Enables the row and shows its arrow before the details arrive; the detail
                // callback may disable it again if check_time is not 1.
                rlkslzeditevaluate.setEnabled(true);
                findViewById(R.id.iv_kslzedit_evaluate).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_status_evaluate)).setTextColor(getResources().getColor(R.color.color_444444));
                ivStatusMakeSure.setImageResource(R.drawable.cklzxx_dks_dks);
                ivStatusGoing.setImageResource(R.drawable.cklzxx_dks_dks);
                ivStatusEvaluate.setImageResource(R.drawable.cklzxx_dks_dks);
                setTopTitle(true, EDIT);
            } else if ("KSLZEDIT_ENTRANCE_FINISH".equals(entrance)) {
                // FINISH marks the last step, on the expired layout for tag type "1" and on the
                // regular progress bar otherwise.
                if ("1".equals(mTagType)) {
                    llkslzeditexpire.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.mythmayor13)).setImageResource(R.drawable.cklzxx_dks_dks);
                    ((TextView) findViewById(R.id.tv_finish)).setTextColor(getResources().getColor(R.color.color_444444));
                } else {
                    ivStatusMakeSure.setImageResource(R.drawable.cklzxx_dks_dks);
                    ivStatusGoing.setImageResource(R.drawable.cklzxx_dks_dks);
                    ivStatusEvaluate.setImageResource(R.drawable.cklzxx_dks_dks);
                    ((ImageView) findViewById(R.id.iv_status_finish)).setImageResource(R.drawable.cklzxx_dks_dks);
                    ((TextView) findViewById(R.id.tv_status_finish)).setTextColor(getResources().getColor(R.color.color_444444));
                }

            } else if ("KSLZEDIT_ENTRANCE_REJECT".equals(entrance)) {
                // A rejected record is reopened: prestart becomes tappable again and state "1"
                // tells appCheckTime it is a rejection.
                state = "1";
                rlkslzeditprestart.setEnabled(true);
                tvkslzeditstart.setText("待开始 (已驳回)");
                tvkslzeditstart.setTextColor(getResources().getColor(R.color.color_444444));
                ivKslzEditStart.setVisibility(View.VISIBLE);
                setTopTitle(true, EDIT);
            } else if ("KSLZEDIT_ENTRANCE_INVALID".equals(entrance)) {
                // INVALID shows the expired layout with the cklzxx_dks_sx icon and the text "已失效".
                llkslzeditunexpire.setVisibility(View.GONE);
                llkslzeditexpire.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.mythmayor11)).setImageResource(R.drawable.cklzxx_dks_sx);
                ((TextView) findViewById(R.id.tv_finish)).setText("已失效");
            }
        } else {
            // Non-"2" users always see the sz progress layout, with both sz rows disabled until an
            // entrance enables one.
            llkslzeditunexpire.setVisibility(View.GONE);
            findViewById(R.id.ll_sz_expire).setVisibility(View.VISIBLE);
            rlszmakesure.setEnabled(false);
            rlszevaluate.setEnabled(false);
            tvkslzeditteacher.setText("专培医师");
            String entrance = bundle.getString("KSLZEDIT_ENTRANCE");
            mEntrance = entrance;
            // Only MAKESURE enables the sz makesure row and sets the EDIT title; checkTime may
            // later disable it again.
            if ("KSLZEDIT_ENTRANCE_MAKESURE".equals(entrance)) {
                tvszstartexpire.setTextColor(getResources().getColor(R.color.color_444444));
                ivszmakesure.setVisibility(View.VISIBLE);
                rlszmakesure.setEnabled(true);
                setTopTitle(true, EDIT);
            } else if ("KSLZEDIT_ENTRANCE_EVALUATE".equals(entrance)) {
                ((TextView) findViewById(R.id.tv_sz_evaluate)).setTextColor(getResources().getColor(R.color.color_444444));
                // Enables the sz evaluate row; requestNetData disables it again when check_time is
                // not 1.
                ivszstatusevaluate.setImageResource(R.drawable.cklzxx_dks_dks);
                rlszevaluate.setEnabled(true);
            } else if ("KSLZEDIT_ENTRANCE_FINISH".equals(entrance)) {
                ((TextView) findViewById(R.id.tv_sz_finish)).setTextColor(getResources().getColor(R.color.color_444444));
                ivszstatusevaluate.setImageResource(R.drawable.cklzxx_dks_dks);
                ((ImageView) findViewById(R.id.mythmayor16)).setImageResource(R.drawable.cklzxx_dks_dks);
            } else if ("KSLZEDIT_ENTRANCE_REJECT".equals(entrance)) {
                // A rejected record returns to the confirm step with a "已驳回" label, but the
                // makesure row stays disabled.
                tvszstartexpire.setText("待确认(已驳回)");
                tvszstartexpire.setTextColor(getResources().getColor(R.color.color_444444));
                ((ImageView) findViewById(R.id.mythmayor14)).setImageResource(R.drawable.cklzxx_dks_dks);
            } else if ("KSLZEDIT_ENTRANCE_INVALID".equals(entrance)) {
                // INVALID hides the sz progress layout and shows the expired layout with the "已失效"
                // text.
                findViewById(R.id.ll_sz_expire).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.mythmayor11)).setImageResource(R.drawable.cklzxx_dks_sx);
                ((TextView) findViewById(R.id.tv_finish)).setText("已失效");
                llkslzeditexpire.setVisibility(View.VISIBLE);
            }
        }
        // Runs the period check last, after mId and state have their final values for this
        // entrance.
        checkTime(listBean.getTime());
    }


    /**
     * @param time 轮转时间，以 yyyy-MM 开头
     */
    private void checkTime(final String time) {
        // The current month in yyyy-MM form is what appCheckTime compares the record against, with
        // the fixed type argument "1".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String nowTime = sdf.format(new Date());
        NetUtil.appCheckTime(mId, "1", nowTime, state, new NetRequest() {
            @Override
            public void onSuccess(String response, int tag) {
                Gson gson = new Gson();
                CheckTimeResponse timeResponse;
                try {
                    timeResponse = gson.fromJson(response, CheckTimeResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(KslzEditActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(KslzEditActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (timeResponse.getCode() == 200) {
                    // Any state other than 0 closes the window: taps on prestart or makesure then
                    // only show a toast.
                    if (timeResponse.getRes().getState() != 0) {
                        // 过期
                        isWindow = false;
                        setTopTitle(true, INFO);
                        // Only a non-"2" user on the MAKESURE entrance gets the extra month test
                        // below.
                        if (!"2".equals(userType) && null != bundle) {
                            String entrance = bundle.getString("KSLZEDIT_ENTRANCE");
                            if ("KSLZEDIT_ENTRANCE_MAKESURE".equals(entrance)) {
                                Calendar calendar = Calendar.getInstance();
                                // Calendar.MONTH counts from 0, so 1 is added to match the 1-based
                                // month in the rotation time string.
                                int month = calendar.get(Calendar.MONTH) + 1;
                                int year = calendar.get(Calendar.YEAR);
                                // Characters 0–3 hold the year and 5–6 the month; index 4 is the
                                // dash. A string shorter than seven characters or with non-digits
                                // there throws.
                                int time_year = Integer.valueOf(time.substring(0, 4));
                                int time_month = Integer.valueOf(time.substring(5, 7));
                                // If the rotation is not in the current calendar month, confirming
                                // is closed: the note is shown, the arrow hidden and the row
                                // disabled.
                                if (year != time_year || month != time_month) {
                                    tvszmakesure.setVisibility(View.VISIBLE);
                                    ivszmakesure.setVisibility(View.GONE);
                                    rlszmakesure.setEnabled(false);
                                }
                            }
                        }
                    } else {
                        // State 0 opens the window, so prestart and sz makesure can open the
                        // extra-details screen.
                        setTopTitle(true, EDIT);
                        // 在有效期
                        isWindow = true;
                    }
                } else {
                    ToastUtil.showToast(KslzEditActivity.this, timeResponse.getMsg());
                }
            }
        });
    }


    @Override
    public void setTitleBar() {
        // Starts with the INFO title; getIntent and the two callbacks switch it to EDIT only in
        // the editable cases.
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, INFO);
        setRight_img(true, R.drawable.cklzxx_dks_fh);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_kslz_edit;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right icon opens the help page: the base URL from the stored user info plus "1" for
        // user type "2", "2" for any other type.
        if (v == getRight_img()) {
            if ("2".equals(userType)) {
                IntentUtil.startIntentActivity(this, "提示", UserInfoManager.getBaseInfo(this).getUrl() + "1", Html5Activity.class);
            } else {
                IntentUtil.startIntentActivity(this, "提示", UserInfoManager.getBaseInfo(this).getUrl() + "2", Html5Activity.class);
            }
            return;
        }

        // Every row forwards the same six values, including any ids the detail response replaced.
        Bundle extras = new Bundle();
        extras.putString("MY_TAG_ID", mTagId);
        extras.putString("MY_TAG_TYPE", mTagType);
        extras.putString("ROUND_ROBIN_ID", mRoundRobinId);
        extras.putString("ID", mId);
        extras.putString("TEACHER_ID", mTeacherId);
        extras.putString("MY_TAG_TITLE", mTagTitle);
        switch (v.getId()) {
            case R.id.rl_sz_makesure:
                // Confirming and starting share the extra-details screen, and both need an open
                // window from checkTime.
                if (isWindow) {
                    IntentUtil.startActivityWithExtra(this, extras, KslzEditExtraActivity.class);
                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.fckq));
                }
                break;
            case R.id.rl_sz_evaluate:
                // The sz evaluate row opens the teacher evaluation only when check_time was 1;
                // otherwise errContent is shown if the server sent one.
                if (mCheckTime == 1) {
                    IntentUtil.startActivityWithExtra(this, extras, KslzTeacherEvaluateActivity.class);
                } else {
                    if (!TextUtils.isEmpty(errContent)) {
                        ToastUtil.showToast(this, errContent);
                    }
                }
                break;
            // Prestart is enabled only by the PRESTART and REJECT entrances, so a tap here follows
            // one of them.
            case R.id.rl_kslzedit_prestart:
                if (isWindow) {
                    IntentUtil.startActivityWithExtra(KslzEditActivity.this, extras, KslzEditExtraActivity.class);
                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.fckq));
                }
                break;
            case R.id.rl_kslzedit_evaluate:
                // The user-type "2" evaluate row opens the teaching-quality screen under the same
                // check_time rule as the sz evaluate row.
                if (mCheckTime == 1) {
                    IntentUtil.startActivityWithExtra(KslzEditActivity.this, extras, TeachQualityActivity.class);
                } else {
                    if (!TextUtils.isEmpty(errContent)) {
                        ToastUtil.showToast(this, errContent);
                    }
                }
                break;
        }

    }
}
