/*
 * Detail screen for a clinical operation whose title bar shows a back icon, a title and a
 * right-hand icon. The activity registers itself as the right icon's click listener. Tapping that
 * icon opens Html5Activity with the title "提示" on a URL taken from the stored base info.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

/**
 * @Desc 临床操作详情
 */
public class LcczDetailActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        handleUserInput();
    }

    //对用户的动作进行响应
    private void handleUserInput()
    {
        // Clicks on the right icon arrive in this class's onClick, which tells them apart by
        // comparing the view.
        getRight_img().setOnClickListener(this);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_lccz_detail;
    }

    @Override
    public void initView(View view)
    {

    }

    @Override
    public void getIntent(Intent intent)
    {

    }

    @Override
    public void setTitleBar()
    {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "临床操作详情");
        setRight_img(true, R.drawable.cklzxx_dks_fh);
    }

    @Override
    public void onClick(View v)
    {

        super.onClick(v);

        //右侧图标的点击
        if (v == getRight_img())
        {
            // The suffix "2" is joined by plain string concatenation, with no separator added to
            // the base URL.
            String url = UserInfoManager.getBaseInfo(this).getUrl()+"2";
            IntentUtil.startIntentActivity(this, "提示", url, Html5Activity.class);

        }
    }
}
