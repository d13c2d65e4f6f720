/*
 * Shows the details of one record fetched by its ID and lets users of type "2" take one camera
 * photo and submit it as a sign-in. getIntent supplies the ID and status text and initView binds
 * the views; onCreate then sets the controls from the status, and the detail response can change
 * them again. A submit tap uploads each path in imageList in turn through uploadImages and joins
 * the returned strings with commas in imgUrls. It then hands the joined string to submit, which
 * posts an EventBus event and closes the screen on success.
 */
package cn.gardetor.pccm.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.gardetor.pccm.MyConstant;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.PhotoAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.callback.JxdkSignCallback;
import cn.gardetor.pccm.callback.UploadMoreImageCallback;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.JxdkDetailResponse;
import cn.gardetor.pccm.ui.view.MyRecylerView;
import cn.gardetor.pccm.utils.CommonUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class JxdkDetailActivity extends BaseActivity {

    private TextView tvjxdkdetaildate;
    private TextView tvaddress;
    private TextView tvteacher;
    private TextView tvtitle;
    private TextView tvexplain;
    private ImageView ivarrow;
    private ImageView ivcamera;
    private RelativeLayout rlselectimg;
    private RelativeLayout rlcontent;
    private Button mSubmitBtn;
    private MyRecylerView recyclerView;
    private PhotoAdapter adapter;
    private ImageView photo;
    /**
     * Set from the "ID" extra in getIntent and sent with both the detail request and the sign-in
     * call.
     */
    private String mId = "";
    /**
     * Status text from the "TYPE" extra; only "未签到" lets a photo be taken and the submit button be
     * enabled.
     */
    private String mType = "";
    /**
     * Holds at most one local file path, because onActivityResult clears it before adding each new
     * photo.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Comma-joined upload results, created afresh on each submit tap before uploads begin.
     */
    private StringBuffer imgUrls;
    /**
     * Index of the next path in imageList to upload; only the success callback in uploadImages
     * advances it.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a first control state from mType, which the detail response may override; a server
        // type of 0 disables everything even for "未签到".
        handleUserInput();
        requestNetData();
    }

    private void handleUserInput() {
        // Only user type "2" can sign in; other users see the details without the photo row or the
        // submit button.
        if ("2".equals(userType)) {
            if (!"未签到".equals(mType)) {//签到情况
                ivarrow.setVisibility(View.GONE);
                ivcamera.setVisibility(View.GONE);
                mSubmitBtn.setText(mType);
                mSubmitBtn.setTextColor(Color.WHITE);
                mSubmitBtn.setBackgroundResource(R.color.color_C5CED1);
                mSubmitBtn.setEnabled(false);
                // An expired item also hides the photo row, while any other signed status keeps
                // the row but shows the status on a disabled grey button.
                if (mType.equals("已过期")) {
                    rlselectimg.setVisibility(View.GONE);
                }
            }
        } else {
            rlselectimg.setVisibility(View.GONE);
            mSubmitBtn.setVisibility(View.GONE);
        }
        rlselectimg.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    private void requestNetData() {
        NetUtil.getAppTeachingMajorInfo(mId, new NetRequest() {
            @Override
            public void onSuccess(String result, int Code) {
                JxdkDetailResponse response = null;
                try {
                    response = new Gson().fromJson(result, JxdkDetailResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(JxdkDetailActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(JxdkDetailActivity.this, "后台数据有变动，解析失败");
                    return;
                }
                // Type 0 locks both the button and the photo row under the "未到签到时间" label; any
                // other type re-enables them, but only while mType is "未签到".
                if (response.getCode() == 200) {
                    if(response.getRes().getType()==0){
                        mSubmitBtn.setText("未到签到时间");
                        mSubmitBtn.setBackgroundResource(R.color.color_C5CED1);
                        mSubmitBtn.setTextColor(CommonUtil.getColor(R.color.color_999999));
                        mSubmitBtn.setEnabled(false);
                        rlselectimg.setEnabled(false);
                    }else {
                        if ("未签到".equals(mType)) {
                            mSubmitBtn.setText("提交");
                            mSubmitBtn.setBackgroundResource(R.color.color_05A8F3);
                            mSubmitBtn.setTextColor(CommonUtil.getColor(R.color.color_white));
                            mSubmitBtn.setEnabled(true);
                            rlselectimg.setEnabled(true);
                        }
                    }
                    tvjxdkdetaildate.setText(response.getRes().getTime());
                    tvaddress.setText(response.getRes().getAddress());
                    tvteacher.setText(response.getRes().getTeacher_name());
                    tvtitle.setText(response.getRes().getTitle());
                    tvexplain.setText(response.getRes().getDesc());
                    // The photo section appears only when the server returns an image path, which
                    // is loaded by appending it to MyConstant.URL_PRE_DEV.
                    if (!TextUtils.isEmpty(response.getRes().getImg())) {
                        findViewById(R.id.ll_photo).setVisibility(View.VISIBLE);
                        Glide.with(JxdkDetailActivity.this).load(MyConstant.URL_PRE_DEV + response.getRes().getImg()).into(photo);
                    }
                    // Posted so the line count is read after the text has been laid out; text of
                    // more than one line is left-aligned and its container is switched to wrap its
                    // content.
                    tvexplain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tvexplain.getLineCount() > 1) {
                                tvexplain.setGravity(Gravity.LEFT);
                                rlcontent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(JxdkDetailActivity.this, response.getMsg());
                }
            }
        });
    }

    @Override
    public void initView(View v) {
        tvjxdkdetaildate = findViewById(R.id.tv_jxdkdetail_date);
        tvaddress = findViewById(R.id.tv_address);
        tvteacher = findViewById(R.id.tv_teacher);
        tvtitle = findViewById(R.id.tv_title);
        tvexplain = findViewById(R.id.tv_explain);
        rlselectimg = findViewById(R.id.rl_select_img);
        ivarrow = findViewById(R.id.iv_jxdk_detail_arrow);
        ivcamera = findViewById(R.id.iv_camera);
        rlcontent = findViewById(R.id.rl_content);
        recyclerView = findViewById(R.id.recyclerview);
        mSubmitBtn = findViewById(R.id.submit);
        photo = findViewById(R.id.photo);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        mId = bundle.getString("ID");
        mType = bundle.getString("TYPE");
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "教学大课详情");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_select_img:
                // The row opens the camera only for the "未签到" status; when requestNetData disables
                // the row, taps do not reach this listener at all.
                if (mType.equals("未签到")) {
                    checkUserPermission();
                }
                break;
            case R.id.submit:
                // Submitting needs a captured photo; the loading dialog stays up until an upload
                // fails or the sign-in call ends.
                if (imageList.size() == 0) {
                    ToastUtil.showToast(this, "请上传照片");
                    return;
                }
                showLoadingDialog("签到中...");
                imgUrls = new StringBuffer();
                uploadImages();
                break;
        }
    }

    /**
     * Above API level 22 the camera and both storage permissions are checked at runtime. If all
     * three are granted the camera opens; otherwise they are requested with code 0 and
     * onRequestPermissionsResult continues. Lower levels open the camera directly.
     */
    private void checkUserPermission() {
        //    权限的检查
        if (Build.VERSION.SDK_INT > 22) {
            //    检查是否有摄像头的权限        Manifest.permission.CAMERA表示摄像头
            int cameraPermission = this.checkSelfPermission(Manifest.permission.CAMERA);
            int readPer = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePer = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraPermission == PackageManager.PERMISSION_GRANTED && readPer == PackageManager.PERMISSION_GRANTED
                    && writePer == PackageManager.PERMISSION_GRANTED) {//checkSelfPermission得到的int是0表示之前已经赋予过权限
                openImagSelector();
            } else {
                //没有赋予过权限：第二个参数必须是string的数组；第三个参数为请求码
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        } else {
            openImagSelector();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied entry blocks the camera; an empty grantResults array leaves allGot true, so
        // the camera opens.
        if (requestCode == 0) {//0是在requestPermission时写的
            boolean allGot = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGot = false;
                    break;
                }
            }
            if (allGot) {
                openImagSelector();
            } else {
                Toast.makeText(this, "请先开启权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Chains uploads one at a time: each success appends one result and then either uploads the
     * next path or, at the last index, submits the joined list. With two paths returning "a" and
     * "b", the first success appends "a," and moves count to 1, and the second appends "b", so
     * submit receives "a,b".
     */
    private void uploadImages() {
        NetUtil.appUploadImg(imageList.get(count), "0", new UploadMoreImageCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("upload", result);
                if (count == imageList.size() - 1) {
                    imgUrls.append(result);
                    submit(imgUrls.toString());
                } else {
                    imgUrls.append(result).append(",");
                    count++;
                    uploadImages();
                }
            }

            // A failed upload closes the dialog and shows the message; appSign is not called and
            // the URLs gathered so far stay in imgUrls.
            @Override
            public void onFail(String result) {
                dismissLoadingDialog();
                Log.d("upload", result);
                ToastUtil.showToast(JxdkDetailActivity.this, result);
            }
        });
    }

    private void submit(String imgUrls) {
        // onAfter closes the loading dialog whatever the outcome; a success also notifies
        // listeners with the "EVENTBUS_JXDK" event and finishes the screen.
        NetUtil.appSign(mId, imgUrls, new JxdkSignCallback() {
            @Override
            public void onSuccess(String info) {
                ToastUtil.showToast(JxdkDetailActivity.this, info);
                EventBus.getDefault().post(new EventItem("EVENTBUS_JXDK"));
                finish();
            }

            @Override
            public void onFail(String info) {
                ToastUtil.showToast(JxdkDetailActivity.this, info);
            }

            @Override
            public void onAfter(int code) {
                super.onAfter(code);
                dismissLoadingDialog();
            }
        });
    }

    private void openImagSelector() {
        // The capture action is started without an output URI, so the result carries only a small
        // Bitmap in the "data" extra.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        //如果不做startActivityForResult操作的话，intent是没有返回值的
        this.startActivityForResult(intent, 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one used in openImagSelector; cancelled or other results fall
        // through to the superclass unchanged.
        if (resultCode == RESULT_OK && requestCode == 0) {
            Bitmap bitmap = (Bitmap) (data.getExtras().get("data"));
            Uri path;
            // When the camera returns no content URI, the bitmap is saved into MediaStore and that
            // new URI is used, so both cases can be queried for a file path.
            if (data.getData() == null) {
                path = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
            } else {
                path = data.getData();
            }
            Cursor cursor = getContentResolver().query(path, null, null, null, null);//参数：需要返回值的属性，查询的语句，参数值，排序信息
            if (cursor != null && cursor.moveToFirst()) {
                // The DATA column gives the file path that uploadImages later passes to
                // appUploadImg.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);//获取媒体的路径
                String imageUrl = cursor.getString(columnIndex);
                //先清空之前的图片，再加入新的图片。
                imageList.clear();
                imageList.add(imageUrl);
                setImageDataList(imageList);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setImageDataList(ArrayList<String> imgDataList) {
        // Recreates the layout manager and the adapter for each new photo, showing the list in a
        // grid of four columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new PhotoAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.refreshDatas(imgDataList);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_jxdk_detail;
    }
}
