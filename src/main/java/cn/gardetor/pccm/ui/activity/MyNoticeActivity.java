/*
 * Hosts the user's notices as tabbed pages: a ViewPager filled by FragmentFactory, one page per
 * entry of the titles_mynotice string array, with a TabPageIndicator above it. The title-bar right
 * text toggles an edit mode between 编辑 and 取消 and reports each toggle to the single
 * OnClickRightTvListener, while setRightTv lets other code set the mode without that callback.
 * When the screen is destroyed it posts an EVENTBUS_MESSAGELIST event on the default EventBus.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.ui.fragment.FragmentFactory;
import cn.gardetor.pccm.utils.CommonUtil;

import mythmayor.tabpagerindictor.TabPageIndicator;

import org.greenrobot.eventbus.EventBus;

public class MyNoticeActivity extends BaseActivity  {

    private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    public int position;
    /**
     * Edit mode shared by onClick and setRightTv; the right text reads 取消 while this is true and
     * 编辑 while it is false.
     */
    private boolean isEditing;
    private OnClickRightTvListener mOnClickRightTvListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        mIndicator = findViewById(R.id.ti_mynotice_indicator);
        mViewPager = findViewById(R.id.vp_mynotice_viewPager);
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(basePagerAdapter);
        mIndicator.setViewPager(mViewPager);
        setTabPagerIndicator();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // The edit toggle is shown only on the first page; leaving that page hides it
                // without changing isEditing.
                getRight_tv().setVisibility(position==0?View.VISIBLE:View.GONE);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads the live current page from the pager rather than the public position field.
     */
    public int getPosition(){
        return mViewPager.getCurrentItem();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_notice;
    }

    @Override
    public void getIntent(Intent intent) {
        getRight_tv().setOnClickListener(this);
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true,R.drawable.yqmyz_return);
        setTopTitle(true,"我的通知");
        setRight_tv(true,"编辑");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getRight_tv()){
            isEditing = !isEditing;
            if (isEditing){
                setRight_tv(true,"取消");
            }else {
                setRight_tv(true,"编辑");
            }
            // A listener must be registered through setOnClickRightTvListener before the first
            // tap, since it is called here without a null check.
            mOnClickRightTvListener.onClickRightTv(isEditing);
        }
    }


    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the state of the
     * rest, so FragmentFactory may be asked again for a page that was shown before.
     */
    private class BasePagerAdapter extends FragmentStatePagerAdapter {
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * The page count equals this array's length, so getItem is asked for positions 0 to
         * length-1 and FragmentFactory must cover each of them.
         */
        String[] titles = CommonUtil.getStringArray(R.array.titles_mynotice);

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createForMyNotice(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private void setTabPagerIndicator(){
        mIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME);
        //设置均分tab之间的Divider，无，所有只需设置为透明
        mIndicator.setDividerColor(Color.parseColor("#00000000"));
        // The padding is 10 dp converted to pixels for the current screen density.
        mIndicator.setDividerPadding(CommonUtil.dip2px(MainApplication.getContext(), 10.0F));

    /*Custom Color, Height, TextSize when selected.*/
        mIndicator.setIndicatorColor(Color.parseColor("#05A8F3"));
        // Passed as a raw 10, unlike the dp and sp values around it, which are converted first.
        mIndicator.setIndicatorHeight(10);
        mIndicator.setTextColorSelected(Color.parseColor("#05A8F3"));

    /*Custom Color, TextSize when not selected.*/
        mIndicator.setTextColor(Color.parseColor("#797979"));
        // 18 sp is converted to pixels before being handed to the indicator.
        mIndicator.setTextSize(CommonUtil.sp2px(MainApplication.getContext(), 18.0F));
    }

    public interface OnClickRightTvListener {
        void onClickRightTv(boolean isEditing);
    }

    public void setOnClickRightTvListener(OnClickRightTvListener onClickRightTvListener) {
        mOnClickRightTvListener = onClickRightTvListener;
    }

    /**
     * Sets the mode and its text without calling the listener, so callers can bring the title bar
     * in line with a mode they changed themselves without being called back.
     */
    public void setRightTv(boolean editing) {
        isEditing = editing;
        if (editing){
            setRight_tv(true,"取消");
        }else{
            setRight_tv(true,"编辑");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscribers to EVENTBUS_MESSAGELIST are told each time this screen closes, whether or
        // not anything was edited.
        EventBus.getDefault().post(new EventItem("EVENTBUS_MESSAGELIST"));
    }
}
