/*
 * Shows one clinical operation record and lets the user either fill it in and edit it, or confirm
 * and grade it, depending on userType. When userType is "2", the editable form and the delete
 * button are shown, an existing record is loaded into the inputs, and submit() sends the form
 * through NetUtil.appsetToStart. Any other userType sees a read-only summary, and submit() sends a
 * prove choice and a quality grade through NetUtil.appSetProve. The LCCZEDIT_ENTRANCE extra
 * decides whether a record is fetched from the server or a new one starts at the current time. The
 * type and teacher pickers return through onActivityResult, the two choice lists share one bottom
 * sheet, and a successful submit or delete posts an EventBus item and finishes.
 */
package cn.gardetor.pccm.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.BottomSheetDialogAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.bean.ScoreBean;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.itype.BottomSheetDialogOnItemClickListener;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.AppSetProveResponse;
import cn.gardetor.pccm.response.LcczEditExtraResponse;
import cn.gardetor.pccm.response.LcczFinishResponse;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 临床操作扩展编辑页
 */
public class LcczEditExtraActivity extends BaseActivity implements BottomSheetDialogOnItemClickListener {

    private RelativeLayout rlCzsj;
    private TextView tvoperationtype;
    private ImageView ivoperationtype;
    private TextView tvsubmitdate;//提交时间
    private TextView tvkslzeditdate;//操作时间
    private TextView tvkslzeditteachername;
    private RelativeLayout rlkslzeditextraseltea;
    private Switch mSwitch;//指导小组长
    private EditText etkslzeditname;//患者姓名
    private EditText etkslzeditnumber;//住院号
    private EditText etkslzeditdiagnosis;//病史诊断
    private TextView tvsubmit;//提交
    /**
     * Holds the LCCZEDIT_ENTRANCE extra. Null means a new record and any value means an existing
     * one is fetched. For users whose userType is not "2", it is also matched against the MAKESURE
     * and REJECT entrance values before the summary is filled.
     */
    private String isEdit;
    /**
     * The record as last loaded from the server. It stays null for a new record, which makes
     * submit() skip its unchanged-check.
     */
    private LcczFinishResponse.ResBean resBean;
    private LinearLayout llyseditextra;
    private LinearLayout llszeditextra;
    private TextView tvczys;//操作医师
    private TextView tvczsj;//操作日期
    private TextView tvtjsj;//提交日期
    private TextView tvtype;//操作类型
    private TextView tvhzxm;//患者姓名
    private TextView tvzyh;//住院号
    private TextView tvzyzd;//诊断
    private TextView tvsfzg;//是否指导
    private TextView tvDel;//删除
    /**
     * Sent as the last argument of appsetToStart. It starts as the ID extra and is replaced by the
     * loaded record's id.
     */
    private String mId;//临床操作ID
    /**
     * Used to fetch, delete and prove the record. It starts as the CLINICAL_OPERATION_ID extra and
     * is replaced by the value in the server response.
     */
    private String mClinicalOperationId;
    private Dialog dialog;
    private RelativeLayout rlqrzm;//确认证明
    private TextView tvqrzm;
    private RelativeLayout rlczzl;//操作质量
    private TextView tvczzl;//操作质量
    /**
     * Kept as "1" or "0" by the switch listener and sent unchanged to appsetToStart.
     */
    private String mDirector = "0";//是否指导小组长?0:1
    private BottomSheetDialog mDialog;
    /**
     * The row text that the next bottom-sheet pick is written into. onClick points it at tvqrzm or
     * tvczzl.
     */
    private TextView tvPickTarget;
    private View viewczzl;
    /**
     * The titles here and in mResultList are matched as literal strings by onBottomItemClick and
     * submit(), so changing a title changes both checks. The ids are not read in this class.
     */
    private List<Object> mSureList = new ArrayList<>();
    private List<Object> mResultList = new ArrayList<>();
    /**
     * Comes from the CATE_ID extra and is replaced when a result with code 2 arrives. submit()
     * refuses to send while it is empty. requestNetData does not refresh it.
     */
    private String mCateId;
    /**
     * Set from the loaded record or from the teacher list result. submit() requires it to be
     * non-empty.
     */
    private String mTeacherId;
    /**
     * Assigned only when no entrance extra is present, which is also the only case where rl_czsj
     * opens the picker, so the picker never reads the default 0.
     */
    private long maxT;//可选的最晚操作时间

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lccz_edit_extra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSelectList();
        // handleUserInput dereferences the view fields that initView assigns, so those must
        // already be set when it runs.
        handleUserInput();
    }

    private void initSelectList() {
        mSureList.add(new ScoreBean("1", "证明"));
        mSureList.add(new ScoreBean("2", "未参与"));
        mResultList.add(new ScoreBean("3", "通过"));
        mResultList.add(new ScoreBean("4", "不通过"));
    }

    private void handleUserInput() {
        getRight_img().setOnClickListener(this);
        rlkslzeditextraseltea.setOnClickListener(this);
        tvsubmit.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        rlqrzm.setOnClickListener(this);
        rlczzl.setOnClickListener(this);
        // The listener also fires when requestNetData calls setChecked with a changed state, so
        // mDirector follows the loaded record as well as the user's taps.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mDirector = "1";
                } else {
                    mDirector = "0";
                }
            }
        });
        // The label and the arrow icon both open the same type picker.
        tvoperationtype.setOnClickListener(this);//操作类型
        ivoperationtype.setOnClickListener(this);
        rlCzsj.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        rlCzsj = findViewById(R.id.rl_czsj);
        tvoperationtype = findViewById(R.id.tv_czlx);
        ivoperationtype = findViewById(R.id.iv2);
        tvsubmitdate = findViewById(R.id.tv_submit_date);
        tvkslzeditdate = findViewById(R.id.tv_kslzedit_date);
        tvkslzeditteachername = findViewById(R.id.tv_kslzedit_teachername);
        rlkslzeditextraseltea = findViewById(R.id.rl_kslzedit_extra_seltea);
        mSwitch = findViewById(R.id.csb_leader_switch);
        etkslzeditname = findViewById(R.id.et_kslzedit_name);
        etkslzeditnumber = findViewById(R.id.et_kslzedit_number);
        etkslzeditdiagnosis = findViewById(R.id.et_kslzedit_diagnosis);
        tvsubmit = findViewById(R.id.tv_submit);
        tvDel = findViewById(R.id.tv_delete);
        llyseditextra = findViewById(R.id.ll_ys_editextra);
        llszeditextra = findViewById(R.id.ll_sz_editextra);
        tvczys = findViewById(R.id.tv_czys);
        tvczsj = findViewById(R.id.tv_czsj);
        tvtjsj = findViewById(R.id.tv_tjsj);
        tvtype = findViewById(R.id.tv_type);
        tvhzxm = findViewById(R.id.tv_hzxm);
        tvzyh = findViewById(R.id.tv_zyh);
        tvzyzd = findViewById(R.id.tv_zyzd);
        tvsfzg = findViewById(R.id.tv_sfzg);
        rlqrzm = findViewById(R.id.rl_qrzm);
        rlczzl = findViewById(R.id.rl_czzl);
        viewczzl = findViewById(R.id.view_czzl);
        tvqrzm = findViewById(R.id.tv_qrzm);
        tvczzl = findViewById(R.id.tv_czzl);
        // userType "2" gets the editable form plus delete. Every other value gets the read-only
        // summary, and the right title-bar icon is hidden.
        if ("2".equals(userType)) {
            llyseditextra.setVisibility(View.VISIBLE);
            llszeditextra.setVisibility(View.GONE);
            tvDel.setVisibility(View.VISIBLE);
        } else {
            setRight_img(false, R.drawable.cklzxx_dks_fh);
            llyseditextra.setVisibility(View.GONE);
            llszeditextra.setVisibility(View.VISIBLE);
            tvDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void getIntent(Intent intent) {
        // getExtras() is dereferenced directly, so the activity must be started with extras.
        Bundle bundle = intent.getExtras();
        mId = bundle.getString("ID");
        mCateId = bundle.getString("CATE_ID");
        mClinicalOperationId = bundle.getString("CLINICAL_OPERATION_ID");
        isEdit = bundle.getString("LCCZEDIT_ENTRANCE");
        // An entrance value means an existing record, which is then loaded from the server.
        if (isEdit != null) {
            if ("2".equals(userType)) {
                tvDel.setVisibility(View.VISIBLE);
            }
            requestNetData();
        } else {
            // Fixes the newest selectable operation time at the moment the page opens. The picker
            // then allows only the seven days before it.
            maxT = System.currentTimeMillis();
            // submit() turns this pattern back into "yyyy-MM-dd HH:mm" by replacing 年, 月 and 日, so
            // both places must use the same pattern.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Date curDate = new Date();
            String currentTime = dateFormat.format(curDate);
            tvsubmitdate.setText(currentTime);
            tvkslzeditdate.setText(currentTime);
            tvDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, getResources().getString(R.string.lcczbj));
        setRight_img(true, R.drawable.cklzxx_dks_fh);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right icon is checked before the switch. It opens Html5Activity with the base-info
        // URL plus "3".
        if (v == getRight_img()) {
            IntentUtil.startIntentActivity(this, "提示", UserInfoManager.getBaseInfo(this).getUrl() + "3", Html5Activity.class);
        }
        switch (v.getId()) {
            case R.id.iv2://操作类型
            case R.id.tv_czlx://操作类型
                // Both pickers use request code 0. onActivityResult tells the results apart only
                // by result code: RESULT_OK is read as a teacher and 2 as an operation type.
                Intent intent = new Intent(this, SelectStyleActivity.class);
                intent.putExtra("title", getResources().getString(R.string.lcczbj));
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_submit://提交
                submit();
                break;
            case R.id.rl_kslzedit_extra_seltea://点击指导教师
                Intent seltea = new Intent(this, LcczTeacherListActivity.class);
                startActivityForResult(seltea, 0);
                break;
            case R.id.tv_delete://删除
                // The confirmation dialog is built once and reused. A result of 0 deletes, and
                // every result closes the dialog.
                if (dialog == null) {
                    dialog = ToastUtil.getDialog(this, "确定删除这条临床操作吗？", new ToastUtil.DialogListener() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {
                                del();
                            }
                            dialog.cancel();
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.rl_czsj:
                //选择操作时间(只能选择前一周时间)
                if (isEdit == null) {
                    showTimePickDialog();
                }
                break;
            case R.id.rl_qrzm://确认证明
                showBottomSheetDialog(mSureList);
                // onBottomItemClick writes the picked title into tvPickTarget. It must point at the
                // row that opened the sheet before any item can be tapped.
                tvPickTarget = tvqrzm;
                break;
            case R.id.rl_czzl://操作质量
                showBottomSheetDialog(mResultList);
                tvPickTarget = tvczzl;
                break;
        }
    }

    private void requestNetData() {
        // With no login info nothing is requested, and all fields stay as initView left them.
        if (UserInfoManager.getLoginInfo(this) == null) {

            return;
        }
        // Sends "0" for userType "2" and "1" for every other userType.
        String type = "1";
        if ("2".equals(userType)) {
            type = "0";
        }
        NetUtil.getClinicalOperationInfo(type, mCateId, mClinicalOperationId, new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                LcczFinishResponse response = null;
                try {
                    response = new Gson().fromJson(result, LcczFinishResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(LcczEditExtraActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(LcczEditExtraActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                // On code 200, the server's ids replace the ones from the intent, so the later
                // delete, prove and submit calls use the fetched values.
                if (response.getCode() == 200) {
                    mId = response.getRes().getId();
                    mClinicalOperationId = response.getRes().getClinical_operation_id();
                    resBean = response.getRes();
                    if ("2".equals(userType)) {
                        tvkslzeditdate.setText(resBean.getTime());
                        tvoperationtype.setText(resBean.getCate_name());
                        etkslzeditname.setText(resBean.getName());
                        etkslzeditnumber.setText(resBean.getAdmission_number());
                        etkslzeditdiagnosis.setText(resBean.getContent());
                        String director = resBean.getDirector();//是否指导小组长
                        // Only the exact text "是" counts as checked. If this changes the switch
                        // state, the listener updates mDirector.
                        mSwitch.setChecked(director.equals("是"));
                        tvkslzeditteachername.setText(resBean.getTeacher_name());
                        mTeacherId = resBean.getTeacher_id();
                        tvsubmitdate.setText(resBean.getCreate_time());
                    } else {
                        // isEdit is non-null here because requestNetData is only called when it is
                        // set. Other entrance values leave the summary blank.
                        if (isEdit.equals("LCCZEDIT_ENTRANCE_MAKESURE") ||
                                isEdit.equals("LCCZEDIT_ENTRANCE_REJECT")) {

                            tvczys.setText(resBean.getUser_name());//操作医师
                            tvczsj.setText(resBean.getTime());//操作日期
                            tvtjsj.setText(resBean.getCreate_time());//提交日期
                            tvtype.setText(resBean.getCate_name());//操作类型
                            tvhzxm.setText(resBean.getName());//患者姓名
                            tvzyh.setText(resBean.getAdmission_number());//住院号
                            tvzyzd.setText(resBean.getContent());//诊断
                            tvsfzg.setText(resBean.getDirector());//是否指导

                        }
                    }
                } else {
                    // On any non-200 code, the server's msg is shown and no field is touched.
                    ToastUtil.showToast(LcczEditExtraActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * 删除临床
     */
    void del() {
        NetUtil.delLccz(mClinicalOperationId, new NetRequest() {
            @Override
            public void onSuccess(String result, int id) {
                // A null result is ignored without any message.
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int code = obj.getInt("code");
                        // Delete posts "EVENTBUS_LCCZ", which is the same tag the prove submit
                        // posts and differs from the "EVENTBUS_LCCZ_TAG" sent by the form submit.
                        if (code == 200) {
                            ToastUtil.showToast(LcczEditExtraActivity.this, "删除成功");
                            EventBus.getDefault().post(new EventItem("EVENTBUS_LCCZ"));
                            finish();
                        } else {
                            // On failure, the raw response and its msg are shown together.
                            ToastUtil.showToast(LcczEditExtraActivity.this, result + "\n" + obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        MobclickAgent.reportError(LcczEditExtraActivity.this, e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 提交临床操作
     */
    private void submit() {
        if ("2".equals(userType)) {
            String name = etkslzeditname.getText().toString().trim();//患者姓名
            String number = etkslzeditnumber.getText().toString().trim();//住院号
            String diagnosis = etkslzeditdiagnosis.getText().toString().trim();//病史诊断
            // The unchanged-check runs only for a loaded record. It compares the five texts
            // against the original before looking at the switch.
            if (null != resBean) {
                if (resBean.getName().equals(name)
                        && resBean.getAdmission_number().equals(number)
                        && resBean.getContent().equals(diagnosis)
                        && resBean.getCate_name().equals(tvoperationtype.getText().toString())
                        && resBean.getTeacher_name().equals(tvkslzeditteachername.getText().toString())) {
                    // && binds tighter than ||, so this is true when the switch matches the
                    // original. For example, original "是" with the switch on, or any other value
                    // with the switch off, counts as unchanged and blocks the submit.
                    if (resBean.getDirector().equals("是") && mSwitch.isChecked() ||
                            !resBean.getDirector().equals("是") && !mSwitch.isChecked()) {
                        ToastUtil.showToast(this, "您未做任何修改，不需要提交");
                        return;
                    }
                }
            }
            // Checks run in this order, and the first empty value shows its own toast and stops
            // the submit.
            if (TextUtils.isEmpty(mCateId)) {
                ToastUtil.showToast(this, "请选择操作类型");
                return;
            }
            if (TextUtils.isEmpty(number)) {
                ToastUtil.showToast(this, "请输入住院号");
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(this, "请输入患者姓名");
                return;
            }
            if (TextUtils.isEmpty(diagnosis)) {
                ToastUtil.showToast(this, "请输入诊断");
                return;
            }
            if (TextUtils.isEmpty(mTeacherId)) {
                ToastUtil.showToast(this, "请选择指导教师");
                return;
            }
            // A time shown as "yyyy年MM月dd日 HH:mm" becomes "yyyy-MM-dd HH:mm" once the three
            // characters are replaced.
            String date = tvkslzeditdate.getText().toString().replace("年", "-").
                    replace("月", "-").replace("日", "");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date();
            // The submit time is taken from the clock at send time, not from tvsubmitdate.
            String submitTime = dateFormat.format(curDate);
            ProgressDlgUtil.show(this, "正在提交，请稍后...");
            // The arguments are in the order NetUtil.appsetToStart takes them. mId is empty or
            // null for a new record.
            NetUtil.appsetToStart(mCateId, date, name, number, diagnosis, mDirector, mTeacherId, mId, submitTime, new NetRequest() {
                @Override
                public void onSuccess(String result, int id) {
                    LcczEditExtraResponse response;
                    try {
                        response = new Gson().fromJson(result, LcczEditExtraResponse.class);
                    } catch (JsonParseException e) {
                        MobclickAgent.reportError(LcczEditExtraActivity.this, e);
                        e.printStackTrace();
                        ToastUtil.showToast(LcczEditExtraActivity.this, "后台数据有变动，解析失败");
                        return;
                    }
                    if (response.getCode() == 200) {
                        ToastUtil.showToast(LcczEditExtraActivity.this, response.getRes());
                        // Success posts "EVENTBUS_LCCZ_TAG" and closes this page.
                        EventBus.getDefault().post(new EventItem("EVENTBUS_LCCZ_TAG"));
                        finish();
                    } else {
                        ToastUtil.showToast(LcczEditExtraActivity.this, response.getMsg());
                    }

                }
            });
        } else {
            // Works from the texts shown in the two rows, which onBottomItemClick fills from the
            // ScoreBean titles.
            String qrzm = tvqrzm.getText().toString().trim();
            String czzl = tvczzl.getText().toString().trim();
            String flag = "0";
            String isProve = "2";
            if (TextUtils.isEmpty(qrzm)) {
                ToastUtil.showToast(this, "请选择确认证明");
                return;
            } else {
                // "证明" needs a quality pick and sends isProve "2". Any other proof text, such as
                // "未参与", sends isProve "0" and skips the quality check.
                if ("证明".equals(qrzm)) {
                    isProve = "2";
                    if (TextUtils.isEmpty(czzl)) {
                        ToastUtil.showToast(this, "请选择操作质量");
                        return;
                    }
                } else {
                    isProve = "0";
                }
            }
            // Only "通过" gives flag "1", and anything else gives "2". For example, "未参与" with an
            // empty quality row sends isProve "0" and flag "2".
            if ("通过".equals(czzl)) {
                flag = "1";
            } else {
                flag = "2";
            }
            ProgressDlgUtil.show(this, "正在提交，请稍后...");
            NetUtil.appSetProve(flag, mClinicalOperationId, isProve, new NetRequest() {
                @Override
                public void onSuccess(String result, int id) {
                    AppSetProveResponse response = null;
                    try {
                        response = new Gson().fromJson(result, AppSetProveResponse.class);
                    } catch (JsonParseException e) {
                        MobclickAgent.reportError(LcczEditExtraActivity.this, e);
                        e.printStackTrace();
                        ToastUtil.showToast(LcczEditExtraActivity.this, "后台数据有变动，解析失败");
                        return;
                    }
                    if (response.getCode() == 200) {
                        ToastUtil.showToast(LcczEditExtraActivity.this, response.getRes());
                        // Before finishing, it also closes the activity registered as
                        // "LcczEditActivity" through MainApplication.
                        MainApplication.destoryActivity("LcczEditActivity");
                        EventBus.getDefault().post(new EventItem("EVENTBUS_LCCZ"));
                        finish();
                    } else {
                        ToastUtil.showToast(LcczEditExtraActivity.this, response.getMsg());
                    }

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StatuListBean result;
        // Switches on resultCode, not requestCode. Any other code, such as a cancel, leaves every
        // field unchanged.
        switch (resultCode) {
            case RESULT_OK:
                String name = data.getStringExtra("TEACHER_LIST_NAME");
                mTeacherId = data.getStringExtra("TEACHER_LIST_ID");
                tvkslzeditteachername.setText(name);
                break;
            case 2:
                Bundle extras = data.getExtras();
                // The result code 2 branch expects a serializable StatuListBean under "result",
                // and takes its id and name.
                result = (StatuListBean) extras.getSerializable("result");
                mCateId = result.getId();
                tvoperationtype.setText(result.getName());
                break;
        }
    }

    private void showBottomSheetDialog(List<Object> list) {
        // A new dialog is built on every call and replaces mDialog. The cancel button dismisses
        // whichever dialog is current.
        mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog1, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity implements BottomSheetDialogOnItemClickListener, and picks from this sheet
        // are handled in onBottomItemClick.
        BottomSheetDialogAdapter adapter = new BottomSheetDialogAdapter(this, this);
        recyclerView.setAdapter(adapter);
        mDialog.setContentView(view);
        mDialog.show();
        // The list is handed to the adapter after the dialog is shown. Either list can be passed,
        // and they differ only in the rows they fill.
        adapter.setDatas(list);
    }

    @Override
    public void onBottomItemClick(Object obj) {
        // The sheet is closed first so that a pick always dismisses it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (obj instanceof ScoreBean) {
            String title = ((ScoreBean) obj).getTitle();
            // Depends on tvPickTarget, which onClick sets right after showing the sheet and before
            // any item can be tapped.
            tvPickTarget.setText(title);
            // "证明" shows the quality row and its divider, and "未参与" hides them. The quality titles
            // leave visibility alone. Hiding the row does not clear tvczzl, so an earlier "通过"
            // pick still gives flag "1" in submit().
            if ("证明".equals(title)) {
                viewczzl.setVisibility(View.VISIBLE);
                rlczzl.setVisibility(View.VISIBLE);
            } else if ("未参与".equals(title)) {
                viewczzl.setVisibility(View.GONE);
                rlczzl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts at the creation time. onDateSet updates it so the picker reopens at the last pick.
     */
    private long mCurrentSelectTime = System.currentTimeMillis();

    /**
     * 日期选择器
     */
    public void showTimePickDialog() {
        // 7 × 86400 × 1000 = 604,800,000 ms, which is one week. The int product stays below
        // 2,147,483,647 before it is widened to long, so min is exactly seven days before maxT.
        long min = maxT - 7 * 86400 * 1000;
        TimePickerDialog dialogAll = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setCyclic(false)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCurrentMillseconds(mCurrentSelectTime)
                .setTitleStringId("请选择操作时间")
                .setMinMillseconds(min)
                .setMaxMillseconds(maxT)
                .setType(Type.ALL)
                .setThemeColor(getResources().getColor(R.color.color_00A2E1))
                .setCallBack(mOnDateSetListener)
                .build();
        // The tag names the fragment that the support FragmentManager shows. Type.ALL lets the
        // picker offer year through minute.
        dialogAll.show(getSupportFragmentManager(), "year_month_day_hour_minute");
    }

    /**
     * 日期选择器选完回调
     */
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            // The pick is kept as milliseconds and shown with the same Chinese pattern that
            // getIntent uses, so submit() can still convert the text.
            mCurrentSelectTime = millseconds;
            SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            tvkslzeditdate.setText(sf.format(mCurrentSelectTime));

        }
    };
}
