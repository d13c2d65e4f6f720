/*
 * Edits an extra rotation record, with behaviour split by userType: when it is "2" the user picks
 * a rotation department and then either a teacher or a rotation type and submits that choice,
 * while other users pick between a confirm row and a reject row and submit the decision. onCreate
 * shapes the layout for the user type and sends every click to onClick. Choices come back either
 * through onActivityResult, from the department and teacher list screens, or through
 * onBottomItemClick, from the rotation type sheet. Both store ids in fields that the three submit
 * methods later send. A successful submit closes the screen registered as "KslzEditActivity",
 * posts an EventBus event and finishes.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.itype.BottomSheetDialogOnItemClickListener;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.CreateDataResponse;
import cn.gardetor.pccm.response.CreatePrestartResponse;
import cn.gardetor.pccm.response.TeachersEditResponse;
import cn.gardetor.pccm.response.TypeListResponse;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *  额外补充（轮转身份）
 */

public class KslzEditExtraActivity extends BaseActivity implements BottomSheetDialogOnItemClickListener {

    private LinearLayout llkslzeditunexpire;
    private LinearLayout llkslzeditexpire;
    private TextView tvmonth;
    private TextView tvLzks;
    private ImageView ivok;
    private TextView tvkslzeditdate;
    private TextView tvkslzeditteachername;
    private RelativeLayout rlkslzeditextraseltea;
    private RelativeLayout rllzyf;
    private TextView tvSubmit;
    private TextView tvLzksName;
    private TextView tvteacher;
    private LinearLayout llkyyjd;
    private EditText etkeshi;
    private EditText etteacher;
    /**
     * Type of the rotation entry picked in the bottom sheet; "1" makes submitKyyjd require the
     * department and teacher text fields.
     */
    private String mDataType;
    /**
     * Id of the rotation entry picked in the bottom sheet, sent by submitKyyjd.
     */
    private String mDataId;
    private RelativeLayout rlLzks;
    private ImageView ivLzks;
    /**
     * Teacher id from the launching intent, only forwarded to KslzTeacherListActivity.
     */
    private String mTeacherId2;
    /**
     * Teacher id returned by the teacher list in onActivityResult and sent by submit; it stays
     * null until a teacher is picked.
     */
    private String mTeacherId;
    private String mId;
    private String mRoundRobinId;
    private List<Object> mList;
    private RecyclerView mRecylerView;
    private BottomSheetDialog mDialog;
    private BottomSheetDialogAdapter mAdapter;
    /**
     * Department id, first read from the intent and replaced whenever a different department is
     * picked.
     */
    private String cateId;
    /**
     * Department type; "1" switches the teacher row to the rotation type sheet and the submit to
     * submitKyyjd.
     */
    private String mTagType;
    private String mTagTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews and handleUserInput dereference the view fields, so initView must already have
        // assigned them by this point; nothing in this class calls initView itself.
        super.onCreate(savedInstanceState);

        initViews();
        handleUserInput();
    }


    private void initViews() {

        // For userType "2" the month row is disabled and only shows the current month. For other
        // users the same row becomes the confirm option, and the department row becomes the reject
        // option. The check icon starts visible, so agreeOrReject sends confirm until reject is
        // tapped.
        if ("2".equals(userType)) {
            rllzyf.setEnabled(false);
            tvmonth.setText("轮转月份");
            tvkslzeditdate.setVisibility(View.VISIBLE);
        } else {
            rllzyf.setEnabled(true);
            tvmonth.setText("确认");
            ivok.setVisibility(View.VISIBLE);
            tvkslzeditdate.setVisibility(View.GONE);
            tvLzks.setText("驳回");
            tvLzksName.setVisibility(View.GONE);
            llkslzeditunexpire.setVisibility(View.GONE);
        }
        // The pattern gives a four-digit year and a two-digit month, each followed by a Chinese
        // marker. It uses the device's default time zone. The text is set even when the view is
        // hidden.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");//设置日期格式
        String currentTime = dateFormat.format(new Date());
        tvkslzeditdate.setText(currentTime);
    }


    private void handleUserInput() {
        // The activity is the listener for all five views, so every tap is dispatched by view id
        // in onClick.
        getRight_img().setOnClickListener(this);
        rlkslzeditextraseltea.setOnClickListener(this);
        rlLzks.setOnClickListener(this);
        rllzyf.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        llkslzeditunexpire = (LinearLayout) findViewById(R.id.ll_kslzedit_unexpire);
        llkslzeditexpire = (LinearLayout) findViewById(R.id.ll_kslzedit_expire);
        tvLzks = (TextView) findViewById(R.id.tv_lzks);
        ivLzks = (ImageView) findViewById(R.id.iv_lzks);
        tvkslzeditdate = (TextView) findViewById(R.id.tv_kslzedit_date);
        tvkslzeditteachername = (TextView) findViewById(R.id.tv_kslzedit_teachername);
        rlkslzeditextraseltea = (RelativeLayout) findViewById(R.id.rl_kslzedit_extra_seltea);
        rllzyf = (RelativeLayout) findViewById(R.id.rl_lzyf);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvmonth = findViewById(R.id.tv_month);
        ivok = (ImageView) findViewById(R.id.iv_ok);
        tvteacher = (TextView) findViewById(R.id.tv_teacher);
        llkyyjd = (LinearLayout) findViewById(R.id.ll_kyyjd);
        etkeshi = (EditText) findViewById(R.id.et_keshi);
        etteacher = (EditText) findViewById(R.id.et_teacher);
        rlLzks = (RelativeLayout) findViewById(R.id.rl_kslzedit_extra_lzks);
        tvLzksName = (TextView) findViewById(R.id.tv_kslzedit_lzksname);
    }

    @Override
    public void getIntent(Intent intent) {
        // The intent must carry extras, since getString is called on the returned bundle directly.
        // Missing ids become empty strings so they can go straight into requests and extras. The
        // tag title and type may stay null; the code checks the type with "1".equals, so a null
        // type takes the non-"1" branch.
        Bundle bundle = intent.getExtras();
        cateId = bundle.getString("MY_TAG_ID");
        if (cateId == null) {
            cateId = "";
        }
        mRoundRobinId = bundle.getString("ROUND_ROBIN_ID");
        if (mRoundRobinId == null) {
            mRoundRobinId = "";
        }

        mId = bundle.getString("ID");
        if (mId == null) {
            mId = "";
        }
        mTeacherId2 = bundle.getString("TEACHER_ID");
        if (mTeacherId2 == null) {
            mTeacherId2 = "";
        }

        mTagTitle = bundle.getString("MY_TAG_TITLE");
        mTagType = bundle.getString("MY_TAG_TYPE");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_kslz_edit_extra;
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, getResources().getString(R.string.kslzbj));
        setRight_img(true, R.drawable.cklzxx_dks_fh);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title icon opens a help page whose address is the base URL with "1" appended
        // for userType "2" and "2" for everyone else.
        if (v == getRight_img()) {
            if ("2".equals(userType)) {
                IntentUtil.startIntentActivity(this, "提示", UserInfoManager.getBaseInfo(this).getUrl() + "1", Html5Activity.class);
            } else {
                IntentUtil.startIntentActivity(this, "提示", UserInfoManager.getBaseInfo(this).getUrl() + "2", Html5Activity.class);
            }
        }

        switch (v.getId()) {

            // For userType "2" this opens the department picker with request code 0. Its result is
            // recognised in onActivityResult by result code 1, not by request code. For other
            // users, tapping this row selects reject by hiding the check icon and showing this
            // row's icon.
            case R.id.rl_kslzedit_extra_lzks:
                if ("2".equals(userType)) {
                    Intent intent = new Intent(this, SelectStyleActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.kslzbj));
                    startActivityForResult(intent, 0);
                } else {
                    ivok.setVisibility(View.GONE);
                    ivLzks.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_kslzedit_extra_seltea:
                // A department of type "1" loads the type list from the server and offers it in a
                // bottom sheet, which answers through onBottomItemClick. Any other type opens the
                // teacher list, which answers through onActivityResult with RESULT_OK.
                if ("1".equals(mTagType)) {
                    NetUtil.typeList(new NetRequest() {
                        @Override
                        public void onSuccess(String result, int code) {
                            TypeListResponse typeListResponse;

                            try {
                                typeListResponse = new Gson().fromJson(result, TypeListResponse.class);
                            } catch (JsonParseException e) {
                                MobclickAgent.reportError(KslzEditExtraActivity.this, e);
                                e.printStackTrace();
                                ToastUtil.showToast(KslzEditExtraActivity.this, "后台数据有变动，解析失败");
                                return;
                            }
                            if (typeListResponse.getCode() == 200) {
                                mList = new ArrayList<>();
                                mList.addAll(typeListResponse.getRes());
                                showBottomSheetDialog(mList);
                            } else {
                                ToastUtil.showToast(KslzEditExtraActivity.this, typeListResponse.getMsg());
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(this, KslzTeacherListActivity.class);
                    intent.putExtra("ID", mId);
                    intent.putExtra("TEACHER_ID", mTeacherId2);
                    intent.putExtra("ROUND_ROBIN_ID", mRoundRobinId);
                    startActivityForResult(intent, 0);
                }

                break;

            /**
             *   确认按钮
             */
            case R.id.rl_lzyf:
                // For other users this row selects confirm, the mirror of the reject row above.
                // The two icons act as a single radio choice that agreeOrReject later reads.
                if ("2".equals(userType)) {

                } else {
                    ivok.setVisibility(View.VISIBLE);
                    ivLzks.setVisibility(View.GONE);
                }

                break;


            /**
             *  userType 为 2 时按轮转类型提交，否则提交确认或驳回
             */
            case R.id.tv_submit:
                // userType "2" submits either a rotation type ("1") or a department and teacher.
                // Every other user type submits the confirm or reject decision.
                if ("2".equals(userType)) {
                    if ("1".equals(mTagType)) {
                        submitKyyjd();
                    } else {
                        submit();
                    }

                } else {
                    agreeOrReject();
                }

                break;
        }
    }


    /**
     * Submits the rotation type chosen in the bottom sheet. tvkslzeditteachername holds that
     * type's title, so an empty title means nothing was chosen.
     */
    private void submitKyyjd() {
        String teacherName = tvkslzeditteachername.getText().toString().trim();
        String keshi = etkeshi.getText().toString().trim();
        String teacher = etteacher.getText().toString().trim();
        if (TextUtils.isEmpty(teacherName)) {
            ToastUtil.showToast(this, "请选择轮转类型");
            return;
        }
        // The department and teacher text fields are only required when the chosen entry has type
        // "1", the case where onBottomItemClick makes them visible. Otherwise they may be sent as
        // empty strings.
        if ("1".equals(mDataType)) {
            if (TextUtils.isEmpty(keshi)) {
                ToastUtil.showToast(this, "请输入轮转科室");
                return;
            }
            if (TextUtils.isEmpty(teacher)) {
                ToastUtil.showToast(this, "请输入带教师资");
                return;
            }
        }
        ProgressDlgUtil.show(this, "正在提交，请稍后...");
        // The stored device token is sent with the request; an empty string is used when none has
        // been saved.
        String token = PrefUtil.getString(this, "devicesToken", "");
        NetUtil.createData(cateId, mDataId, teacher, keshi, token, new NetRequest() {
            @Override
            public void onSuccess(String result, int code) {
                CreateDataResponse response;
                try {
                    response = new Gson().fromJson(result, CreateDataResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(KslzEditExtraActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(KslzEditExtraActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (response.getCode() == 200) {
                    ToastUtil.showToast(KslzEditExtraActivity.this, response.getRes());
                    // On success the editing screen underneath is closed as well. The tag event
                    // lets listeners refresh their lists before this screen finishes.
                    MainApplication.destoryActivity("KslzEditActivity");
                    EventBus.getDefault().post(new EventItem("EVENTBUS_KSLZ_TAG"));
                    finish();
                } else {
                    ToastUtil.showToast(KslzEditExtraActivity.this, response.getMsg());
                }
            }
        });
    }


    /**
     * Submits a department and teacher pair. The two checks read the visible names, while the
     * request sends mTeacherId and cateId, which are set alongside those names in
     * onActivityResult.
     */
    private void submit() {
        if (TextUtils.isEmpty(tvLzksName.getText().toString())) {
            ToastUtil.showToast(this, "请选择轮转科室");
            return;
        }
        if (TextUtils.isEmpty(tvkslzeditteachername.getText().toString().trim())) {
            ToastUtil.showToast(this, "请选择带教师资");
            return;
        }
        ProgressDlgUtil.show(this, "正在提交，请稍后...");
        NetUtil.appSetRoundRobin(mTeacherId, cateId, mId, new NetRequest() {
            @Override
            public void onSuccess(String result, int code) {

                CreatePrestartResponse response;
                try {
                    response = new Gson().fromJson(result, CreatePrestartResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(KslzEditExtraActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(KslzEditExtraActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (response.getCode() == 200) {
                    ToastUtil.showToast(KslzEditExtraActivity.this, response.getRes());
                    MainApplication.destoryActivity("KslzEditActivity");

                    EventBus.getDefault().post(new EventItem("EVENTBUS_KSLZ_TAG"));
                    finish();
                } else {
                    ToastUtil.showToast(KslzEditExtraActivity.this, response.getMsg());
                }
            }
        });
    }

    private void agreeOrReject() {
        String type;
        // The check icon's visibility is the only record of the decision: "1" means confirm and
        // "0" means reject. For example, the screen opens with the icon visible and so would send
        // "1". Tapping the reject row hides the icon, and the request then sends "0".
        if (ivok.getVisibility() == View.VISIBLE) {
            type = "1";
        } else {
            type = "0";
        }
        ProgressDlgUtil.show(this, "正在提交，请稍后...");
        NetUtil.appTeachersEdit(mRoundRobinId, type, new NetRequest() {
            @Override
            public void onSuccess(String result, int code) {
                TeachersEditResponse response;
                try {
                    response = new Gson().fromJson(result, TeachersEditResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(KslzEditExtraActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(KslzEditExtraActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                if (response.getCode() == 200) {
                    ToastUtil.showToast(KslzEditExtraActivity.this, response.getRes());
                    MainApplication.destoryActivity("KslzEditActivity");

                    // Unlike the two userType "2" submits, this posts "EVENTBUS_KSLZ" without the
                    // tag suffix.
                    EventBus.getDefault().post(new EventItem("EVENTBUS_KSLZ"));
                    finish();
                } else {
                    ToastUtil.showToast(KslzEditExtraActivity.this, response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code, not the request code, tells the two pickers apart: RESULT_OK carries a
        // teacher and 1 carries a department. Both pickers are started with request code 0. Any
        // other result code, such as a cancel, changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                String teacherName = data.getStringExtra("TEACHER_LIST_NAME");
                mTeacherId = data.getStringExtra("TEACHER_LIST_ID");
                // The type extra defaults to 1 when absent; either way the returned name is shown.
                int type = data.getIntExtra("TEACHER_LIST_TYPE", 1);
                if (type == 0) {
                    tvkslzeditteachername.setText(teacherName);
                } else {
                    tvkslzeditteachername.setText(teacherName);
                }
                break;

            case 1:
                Bundle bundle = data.getExtras();
                StatuListBean statuBean = (StatuListBean) bundle.getSerializable("result");
                // Picking the department that is already shown returns early, so the teacher or
                // type chosen for it is kept.
                if (statuBean.getName().equals(tvLzksName.getText().toString())) {
                    return;
                }
                // A new department replaces cateId and clears the teacher name, so submit's name
                // check forces a new teacher or type choice before sending.
                cateId = statuBean.getId();
                tvLzksName.setText(statuBean.getName());
                rlkslzeditextraseltea.setVisibility(View.VISIBLE);
                tvkslzeditteachername.setText("");
                mTagType = statuBean.getType();
                // Type "1" relabels the row as rotation type and swaps in the expire layout. Other
                // types restore the teacher layout, then hide and empty the free-text fields so
                // stale department and teacher text cannot be sent later.
                if (mTagType.equals("1")) {
                    tvteacher.setText("轮转类型");
                    llkslzeditunexpire.setVisibility(View.GONE);
                    llkslzeditexpire.setVisibility(View.VISIBLE);
                } else {
                    llkslzeditunexpire.setVisibility(View.VISIBLE);
                    llkslzeditexpire.setVisibility(View.GONE);
                    tvteacher.setText("专培师资");
                    llkyyjd.setVisibility(View.GONE);
                    etteacher.setText("");
                    etkeshi.setText("");

                }
                break;
        }
    }


    private void showBottomSheetDialog(List<Object> list) {
        // A new dialog and adapter are built for each call. The adapter is given this activity as
        // its click listener, so a row tap arrives in onBottomItemClick. The data is set after
        // show.
        mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog, null);
        mRecylerView = (RecyclerView) view.findViewById(R.id.recylerView);
        mRecylerView.setItemAnimator(new DefaultItemAnimator());
        mRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecylerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BottomSheetDialogAdapter(this, this);
        mRecylerView.setAdapter(mAdapter);
        mDialog.setContentView(view);
        mDialog.show();
        mAdapter.setDatas(list);
    }

    @Override
    public void onBottomItemClick(Object obj) {
        // The dialog is dismissed before the choice is handled. The check guards against a tap
        // arriving when no dialog is open or it is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Only type list entries are handled; any other object only dismisses the dialog.
        if (obj instanceof TypeListResponse.ResBean) {
            TypeListResponse.ResBean item = (TypeListResponse.ResBean) obj;
            mDataType = item.getType();
            mDataId = item.getId();
            String title = item.getTitle();
            tvkslzeditteachername.setText(title);
            // Type "1" reveals the free-text department and teacher fields that submitKyyjd then
            // requires; any other type hides them again.
            if ("1".equals(mDataType)) {
                llkyyjd.setVisibility(View.VISIBLE);
            } else {
                llkyyjd.setVisibility(View.GONE);
            }
        }
    }


}
