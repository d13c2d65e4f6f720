/*
 * Shows the signed-in user's profile and lets them edit it. onCreate binds listeners, fills the
 * fields from the cached user record and fetches the education options from the network. Each
 * click opens the matching picker: a bottom sheet for sex or education, a date dialog for
 * birthday, a two-column picker for level and title, or the gallery, crop and upload chain for the
 * avatar. Choices wait in shared fields (mDialog, mList, mJiBie/mZhiCheng and the id strings)
 * until submit() turns them into ids and sends them.
 */
package cn.gardetor.pccm.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.MyConstant;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.BottomSheetDialogAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.BaseInfoBean;
import cn.gardetor.pccm.callback.BaseInfoCallback;
import cn.gardetor.pccm.callback.UpdateUserInfoCallback;
import cn.gardetor.pccm.callback.UploadAvatarCallback;
import cn.gardetor.pccm.itype.BottomSheetDialogOnItemClickListener;
import cn.gardetor.pccm.response.GetBaseInfoResponse;
import cn.gardetor.pccm.response.PersonalCenterResponse;
import cn.gardetor.pccm.ui.view.CircleImageView;
import cn.gardetor.pccm.ui.view.PickerView;
import cn.gardetor.pccm.utils.CommonUtil;
import cn.gardetor.pccm.utils.CropUtil;
import cn.gardetor.pccm.utils.DateUtils;
import cn.gardetor.pccm.utils.GlideUtils;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ProgressDlgUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, BottomSheetDialogOnItemClickListener {
    private CircleImageView iv_avatar;
    private RecyclerView recylerView;
    private Button mSubmitBtn;
    private Dialog mDialog;
    private TimePickerDialog mTimePickDialog;
    /**
     * Request codes that onActivityResult uses to tell a gallery result from a crop result; the
     * permission request uses its own literal 0, which is a separate code space.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_CROP = 1;
    private ArrayList<String> imgPathList;
    private String imageUrl;
    private RelativeLayout rlSex, rlAcademic, rlEducation, rlBirthday, rlAvatar;
    private TextView tv_username, tv_nickname, tv_hospital, tv_post, tv_phone;
    private TextView tv_sex, tv_birthday, tv_academic, tv_education;
    /**
     * Reused backing list for the bottom sheet, cleared before each fill; it holds plain Strings
     * for sex or Education beans, and onBottomItemClick tells the two apart by runtime type.
     */
    private List<Object> mList = new ArrayList<>();
    private BaseInfoBean mBaseInfoBean;
    /**
     * Starts at the current time; it seeds the birthday dialog and is replaced each time a date is
     * confirmed.
     */
    private long mCurrentSelectTime = System.currentTimeMillis();
    private EditText etDepartment, etEmail, etEmployeeNumber;
    /**
     * mJiBie and mZhiCheng hold the titles picked in the two columns and stay null until a pick;
     * mAcademicId and mDutiesId start from the cached profile and are only overwritten when submit
     * finds a matching title; mEducation is the education id that is sent.
     */
    private String mJiBie, mZhiCheng, mAcademicId, mDutiesId, mAcademic = "", mEducation = "";
    /**
     * No extras are read; everything comes from cached user info and the network.
     */
    @Override
    public void getIntent(Intent intent) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the listeners and text fields need the views bound in
        // initView.
        handleUserInput();
        initUserInfo();
        // The request is asynchronous, so mBaseInfoBean can still be null when the user first taps
        // education.
        getBaseInfo();
    }

    @Override
    public void initView(View view) {
        rlAvatar = ((RelativeLayout) findViewById(R.id.rl_avatar));
        iv_avatar = ((CircleImageView) findViewById(R.id.iv_avatar));
        rlSex = ((RelativeLayout) findViewById(R.id.rl_select_sex));
        rlBirthday = ((RelativeLayout) findViewById(R.id.rl_birthday));
        rlAcademic = ((RelativeLayout) findViewById(R.id.rl_academic));
        rlEducation = ((RelativeLayout) findViewById(R.id.rl_education));
        etEmployeeNumber = ((EditText) findViewById(R.id.et_employee_number));
        etDepartment = ((EditText) findViewById(R.id.et_department));
        etEmail = ((EditText) findViewById(R.id.et_email));
        tv_username = ((TextView) findViewById(R.id.username));
        tv_nickname = ((TextView) findViewById(R.id.nickname));
        tv_hospital = ((TextView) findViewById(R.id.hospital));
        tv_post = ((TextView) findViewById(R.id.post));
        tv_phone = ((TextView) findViewById(R.id.phone));
        tv_sex = ((TextView) findViewById(R.id.sex));
        tv_birthday = ((TextView) findViewById(R.id.birthday));
        tv_academic = ((TextView) findViewById(R.id.academic));
        tv_education = ((TextView) findViewById(R.id.education));
        mSubmitBtn = ((Button) findViewById(R.id.submit));
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "个人信息");
    }

    /**
     * Only updates the label; submit() reads the birthday back from the label text, not from
     * mCurrentSelectTime.
     */
    private OnDateSetListener mOnDateSetListener = (timePickerDialog, millseconds) -> {
        mCurrentSelectTime = millseconds;
        tv_birthday.setText(DateUtils.getYearMonthDay(mCurrentSelectTime));
    };

    /**
     * Success stores the education options; failure is silent and leaves mBaseInfoBean null, which
     * the education click reports as having nothing to choose.
     */
    private void getBaseInfo() {
        NetUtil.appGetBaseInfo(new BaseInfoCallback() {
            @Override
            public void onSuccess(BaseInfoBean baseInfoBean) {
                mBaseInfoBean = baseInfoBean;
            }

            @Override
            public void onFail(String res) {
            }
        });
    }

    /**
     * With no cached user, every field keeps its layout default and the id fields stay null.
     */
    private void initUserInfo() {
        PersonalCenterResponse.ResBean userInfo = UserInfoManager.getUserInfo(this);
        if (userInfo != null) {
            // The stored avatar is a relative path, so it is prefixed with the constant base URL
            // before loading.
            GlideUtils.setUserInfoAvatar(MyConstant.URL_PRE_DEV + userInfo.getHead_portrait(), iv_avatar);
            tv_username.setText(userInfo.getUser_name());
            tv_nickname.setText(userInfo.getName());
            tv_hospital.setText(userInfo.getBase_hospital());
            // Line count is only known after layout, so the check is posted; a hospital name that
            // wraps is left-aligned instead of keeping its layout gravity.
            tv_hospital.post(() -> {
                if (tv_hospital.getLineCount() > 1) {
                    tv_hospital.setGravity(Gravity.LEFT);
                }
            });
            tv_post.setText(userInfo.getPost());
            tv_phone.setText(userInfo.getPhone());
            tv_sex.setText(userInfo.getSex());
            tv_birthday.setText(userInfo.getBirthday());
            tv_academic.setText(userInfo.getAcademic_title());
            tv_education.setText(userInfo.getEducation());
            etDepartment.setText(userInfo.getDepartment());
            etEmail.setText(userInfo.getEmail());
            etEmployeeNumber.setText(userInfo.getJob_number());
            // Seeding the ids means an unchanged profile is submitted with its current values
            // rather than nulls.
            mAcademicId = userInfo.getAcademic_id();
            mDutiesId = userInfo.getDuties();
            mEducation = userInfo.getEducation_id();
        }
    }

    /**
     * All five rows and the submit button share one onClick, which dispatches on view id.
     */
    private void handleUserInput() {
        rlAvatar.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlAcademic.setOnClickListener(this);
        rlEducation.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_avatar:
                checkUserPermission();
                break;
            case R.id.rl_select_sex:
                // Sex options come from a string array; the chosen String comes back through
                // onBottomItemClick.
                mList.clear();
                mList.addAll(Arrays.asList(getResources().getStringArray(R.array.sex)));
                showBottomSheetDialog(mList);
                break;
            case R.id.rl_birthday:
                showTimePickDialog();
                break;
            case R.id.rl_academic:
                // Titles are copied in list order, so a picker position matches the bean at the
                // same index. They come from the cached base info, not the network mBaseInfoBean.
                List<String> academicBeans = new ArrayList<>();
                List<String> dutiesBeans = new ArrayList<>();
                GetBaseInfoResponse.ResBean resBean = UserInfoManager.getBaseInfo(this);
                List<GetBaseInfoResponse.ResBean.AcademicIdBean> academic_id = resBean.getAcademic_id();
                List<GetBaseInfoResponse.ResBean.DutiesBean> duties = resBean.getDuties();
                for (int i = 0; i < academic_id.size(); i++) {
                    academicBeans.add(academic_id.get(i).getTitle());
                }
                for (int j = 0; j < duties.size(); j++) {
                    dutiesBeans.add(duties.get(j).getTitle());
                }
                showPickerViewDialog(academicBeans,dutiesBeans);
                break;
            case R.id.rl_education:
                // Guards every way the options can be missing: not yet loaded, failed or empty.
                if (mBaseInfoBean == null || mBaseInfoBean.getEducation() == null || mBaseInfoBean.getEducation().size() == 0) {
                    ToastUtil.showToast(PersonalInfoActivity.this, "当前没有可选择的学历");
                    return;
                }
                mList.clear();
                for (BaseInfoBean.Education educationBean : mBaseInfoBean.getEducation()) {
                    mList.add(educationBean);
                }
                showBottomSheetDialog(mList);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    private void checkUserPermission() {
        // Runtime permissions exist only above LOLLIPOP_MR1 (API 22); older devices go straight to
        // the gallery.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { //验证权限
            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                openImagSelector();
            }
        } else {
            openImagSelector();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so only the first result is checked; a denial does
        // nothing and the user must tap again.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagSelector();
        }
    }

    //提交数据
    private void submit() {
        // The label text is mapped to a code: "男" gives "1", "女" gives "2", and anything else,
        // such as an empty label, gives "0".
        String gender = tv_sex.getText().toString();
        String sex = "0";
        if ("男".equals(gender)){
            sex = "1";
        }else if ("女".equals(gender)){
            sex = "2";
        }
        // Turns picked titles back into ids with the first matching title. If nothing was picked
        // (null) or no title matches, the id keeps its earlier value.
        GetBaseInfoResponse.ResBean resBean = UserInfoManager.getBaseInfo(this);
        List<GetBaseInfoResponse.ResBean.AcademicIdBean> academic_id = resBean.getAcademic_id();
        List<GetBaseInfoResponse.ResBean.DutiesBean> duties = resBean.getDuties();
        for (int i = 0; i < academic_id.size(); i++) {
            if (academic_id.get(i).getTitle().equals(mJiBie)){
                mAcademicId = String.valueOf(academic_id.get(i).getId());
                break;
            }
        }
        for (int j = 0; j < duties.size(); j++) {
            if (duties.get(j).getTitle().equals(mZhiCheng)){
                mDutiesId = String.valueOf(duties.get(j).getId());
                break;
            }
        }
        // The birthday is sent exactly as displayed, whether from the cached profile or from
        // DateUtils formatting.
        String birthday = tv_birthday.getText().toString().trim();
        String department = etDepartment.getText().toString().trim();
        String employeeNumber = etEmployeeNumber.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        // The progress dialog is closed in onAfter, so it goes away on success, failure or error
        // alike.
        ProgressDlgUtil.show(PersonalInfoActivity.this,"正在提交，请稍后...");
        NetUtil.updateUserInfo(sex, birthday, mAcademicId, mDutiesId, department, employeeNumber, mEducation, email, new UpdateUserInfoCallback() {
            @Override
            public void onSuccess(String res) {
                ToastUtil.showToast(PersonalInfoActivity.this, res);
                // The screen closes only after a successful save; on failure it stays open with
                // the entered values.
                finish();
            }

            @Override
            public void onFail(String res) {
                ToastUtil.showToast(PersonalInfoActivity.this, res);
            }

            @Override
            public void onAfter(int id) {
                ProgressDlgUtil.dismiss();
                super.onAfter(id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * 设置选择生日
     */
    public void showTimePickDialog() {
        // The latest selectable date is the moment the dialog opens, so future birthdays cannot be
        // chosen; the dialog opens on the last confirmed date or on today.
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setCyclic(false)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCurrentMillseconds(mCurrentSelectTime)
                .setTitleStringId("请选择出生日期")
                .setMinMillseconds(-946800000000L)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(mCurrentSelectTime)
                .setType(Type.YEAR_MONTH_DAY)
                .setThemeColor(getResources().getColor(R.color.color_00A2E1))
                .setCallBack(mOnDateSetListener)
                .build();
        // The tag names the fragment added to the support fragment manager.
        mTimePickDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * 初始化弹出框
     */
    private BottomSheetDialogAdapter adapter;

    /**
     * Each call builds a new sheet and stores it in mDialog so onBottomItemClick can dismiss it.
     * The list is given to the adapter after show().
     */
    private void showBottomSheetDialog(List<Object> list) {
        mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog, null);
        recylerView = view.findViewById(R.id.recylerView);
        recylerView.setItemAnimator(new DefaultItemAnimator());
        recylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recylerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BottomSheetDialogAdapter(this, this);
        recylerView.setAdapter(adapter);
        mDialog.setContentView(view);
        mDialog.show();
        adapter.setDatas(list);
    }

    /**
     * Replaces mDialog with a bottom-anchored dialog that holds two wheels: levels on the left,
     * titles on the right.
     */
    private void showPickerViewDialog(List<String> academicBeans, List<String> dutiesBeans) {
        mDialog = new Dialog(this, R.style.position_dialog_theme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pickerview, null);
        PickerView picker1 = (PickerView) view.findViewById(R.id.minute_pv);
        PickerView picker2 = (PickerView) view.findViewById(R.id.second_pv);
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) view.findViewById(R.id.tv_ok);
        // A cancelled picker puts back the titles it was opened with, so submit() sends what the
        // label shows.
        final String jiBie = mJiBie, zhiCheng = mZhiCheng;
        // cancel() fires the cancel listener below and so restores the earlier picks; a tap
        // outside does the same through setCanceledOnTouchOutside.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() does not fire the cancel listener, so the picks made while the dialog
                // was open are kept.
                mDialog.dismiss();
                // A column the user never scrolled is still null and gets the item at index
                // size/2; for example, 5 titles gives index 2 and 4 gives index 2.
                if (mJiBie == null && mZhiCheng == null) {
                    mJiBie = academicBeans.get(academicBeans.size() / 2);
                    mZhiCheng = dutiesBeans.get(dutiesBeans.size() / 2);
                } else if (mJiBie == null) {
                    mJiBie = academicBeans.get(academicBeans.size() / 2);
                } else if (mZhiCheng == null) {
                    mZhiCheng = dutiesBeans.get(dutiesBeans.size() / 2);
                }
                // The label shows level and title joined with no separator; submit() matches on
                // mJiBie and mZhiCheng, not on this text.
                tv_academic.setText(mJiBie + mZhiCheng);
            }
        });
        picker1.setData(academicBeans);
        picker2.setData(dutiesBeans);
        picker1.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each scroll overwrites the pick at once, which is why cancelling has to restore
                // the snapshot.
                mJiBie = text;
            }
        });
        picker2.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mZhiCheng = text;
            }
        });
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnCancelListener(dialog -> {
            mJiBie = jiBie;
            mZhiCheng = zhiCheng;
        });
        mDialog.show();
        // The content is set after show(), then the window is stretched to screen width and
        // anchored at the bottom.
        mDialog.setContentView(view);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = CommonUtil.getScreenWidth(this);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(params);
    }

    /**
     * Closes whichever dialog is current, then uses the item type to choose the target field. Any
     * other type is ignored after the dismiss.
     */
    @Override
    public void onBottomItemClick(Object item) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (item instanceof String) {
            tv_sex.setText(item.toString());
        } else if (item instanceof BaseInfoBean.Education) {
            tv_education.setText(((BaseInfoBean.Education) item).getTitle());
            // Ids are parsed as integers, so "07" is stored as "7" and a non-numeric id throws
            // NumberFormatException.
            tv_education.setTag(Integer.parseInt(((BaseInfoBean.Education) item).getId()));
            mEducation = String.valueOf(Integer.parseInt(((BaseInfoBean.Education) item).getId()));
        }
    }

    /**
     * 调用相册选择图片
     */
    private void openImagSelector() {
        // Opens the gallery in single-selection mode with a camera entry, so the result list holds
        // one path.
        Intent intent = new Intent(PersonalInfoActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // 单选模式
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip both branches, but super still gets every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE://相册
                    imgPathList = data.getStringArrayListExtra("select_result");
                    // Only the first path is used; a path with no file behind it silently skips
                    // cropping.
                    imageUrl = imgPathList.get(0);
                    File fileCropUri = new File(imageUrl);
                    Uri imageUri = Uri.fromFile(fileCropUri);
                    if (fileCropUri.exists()) {
                        CropUtil.crop(this, imageUri, REQUEST_CROP);
                    }
                    break;
                case REQUEST_CROP://裁剪
                    // The cropped image's URI is read from the crop result data; its local path is
                    // what gets uploaded.
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        UploadAvatar(resultUri.getPath());
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The avatar view changes only after the upload succeeds, and then shows the local cropped
     * file. The application context is used for Glide.
     */
    private void UploadAvatar(String imageUrl) {
        NetUtil.appUploadImg(imageUrl, "1", new UploadAvatarCallback() {
            @Override
            public void onSuccess(String res) {
                Glide.with(MainApplication.getContext()).load(imageUrl).into(iv_avatar);
                ToastUtil.showToast(PersonalInfoActivity.this, res);
            }

            @Override
            public void onFail(String res) {
                ToastUtil.showToast(PersonalInfoActivity.this, res);
            }
        });
    }
}
