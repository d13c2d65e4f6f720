/*
 * Base for activities drawn inside a shared title-bar layout with a content area. onCreate sets
 * that layout, finds the bar views, reads the stored user type and the screen height, and then
 * calls the subclass hooks in a fixed order. The order is setTitleBar, then getLayoutResId, whose
 * layout is inflated into ll_content and passed to initView when it is non-zero, then getIntent
 * with the launching intent. Tapping the left image finishes the activity. The class also reports
 * app start to the Umeng push agent and resume/pause to Umeng analytics, and offers one reusable
 * spinner dialog.
 */
package cn.gardetor.pccm.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.response.LoginResponse;
import cn.gardetor.pccm.utils.CommonUtil;
import cn.gardetor.pccm.utils.UserInfoManager;
import cn.gardetor.pccm.utils.statusbar.StatusBarUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

abstract public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public ViewGroup title_bar_root;
    private TextView titleView;
    protected ProgressDialog mProgressDialog;
    private TextView left_tv;
    private TextView right_tv;
    private ImageButton left_img;
    private ImageButton right_img;
    public LinearLayout ll_content;
    /**
     * Stays null when no login info is stored or its type is empty.
     */
    public String userType;

    public int screenH;

    /**
     * Overload of the framework getIntent, called only after the title bar and content are set up
     * and only when an intent exists.
     */
    abstract public void getIntent(Intent intent);

    abstract public void initView(View view);

    abstract public void setTitleBar();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_title_bar);
        PushAgent.getInstance(this).onAppStart();
        // This must run before setTitleBar, because the bar setters use the fields found here and
        // would hit null fields otherwise.
        initViews();
        setTitleBar();
        int layoutResId = getLayoutResId();
        // A result of 0 means there is no content layout, in which case initView is not called.
        if(layoutResId != 0){
            setContentLayout(layoutResId);
            initView(ll_content);
        }
        Intent intent = getIntent();
        if(intent != null){
            getIntent(intent);
        }
        // Only the left image gets this listener, so subclasses must attach any other bar controls
        // themselves.
        left_img.setOnClickListener(this);
    }

    private void initViews() {
        title_bar_root = findViewById(R.id.title_bar_root);
        ll_content = findViewById(R.id.ll_content);
        titleView = findViewById(R.id.center_tv);
        left_tv = findViewById(R.id.left_tv);
        right_tv = findViewById(R.id.right_tv);
        left_img = findViewById(R.id.left_img);
        right_img = findViewById(R.id.right_img);
        StatusBarUtil.initSystemBar(this, R.color.color_00A2E1);
        LoginResponse.ResBean resBean = UserInfoManager.getLoginInfo(this);
        if (resBean != null){
            if(!TextUtils.isEmpty(resBean.getType())){
                userType = resBean.getType();
            }
        }
        screenH = CommonUtil.getScreenHeight(this);
    }

    private void setContentLayout(int layoutResId){
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated against ll_content so that its layout params resolve, but it is
        // not attached, and then it is added explicitly.
        View view = inflater.inflate(layoutResId, ll_content, false);
        ll_content.addView(view);
    }

    abstract public int getLayoutResId();

    protected void hideTitleBar(){
        // Changes visibility only when the bar is visible, so a bar that is already hidden is left
        // as it is.
        if (title_bar_root.getVisibility() == View.VISIBLE) {
            title_bar_root.setVisibility(View.GONE);
        }
    }

    protected ViewGroup getTitleBarLayout(){
        return title_bar_root;
    }

    protected void setTopTitle(boolean show, String title){
        titleView.setVisibility(show?View.VISIBLE:View.GONE);
        titleView.setText(title);
    }

    protected void setLeft_img(boolean show, int imgId){
        left_img.setVisibility(show?View.VISIBLE:View.GONE);
        left_img.setImageResource(imgId);
    }

    protected void setLeft_tv(boolean show, String text){
        left_tv.setVisibility(show?View.VISIBLE:View.GONE);
        left_tv.setText(text);
    }

    protected void setRight_img(boolean show, int imgId){
        right_img.setVisibility(show?View.VISIBLE:View.GONE);
        right_img.setImageResource(imgId);
    }

    protected void setRight_tv(boolean show, String text){
        right_tv.setVisibility(show?View.VISIBLE:View.GONE);
        right_tv.setText(text);
    }

    protected View getLeft_img(){
        return left_img;
    }

    protected View getLeft_tv(){
        return left_tv;
    }

    protected View getRight_img(){
        return right_img;
    }

    protected View getRight_tv(){
        return right_tv;
    }

    @Override
    public void onClick(View v) {
        if(v == left_img){
            finish();
        }
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards, resetting style, title and
     * message each time.
     */
    protected void showLoadingDialog(String msg){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        mProgressDialog.setTitle("提示");// 设置标题
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();// 让ProgressDialog显示
    }

    /**
     * Call this only after showLoadingDialog, because the dialog is created lazily there and is
     * null before that.
     */
    protected void dismissLoadingDialog(){
        mProgressDialog.dismiss();
    }

    /**
     * 友盟的生命周期回调onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * 友盟的生命周期回调onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
