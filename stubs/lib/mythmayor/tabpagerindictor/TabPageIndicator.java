// Stand-in for mythmayor TabPageIndicator (no registry serves it): a tab strip bound to a ViewPager.
package mythmayor.tabpagerindictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的标签栏：标题取自 adapter 的 getPageTitle，点击切换页面，选中页用选中色和下方指示条
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * 标签等分宽度，指示条与文字同宽
     */
    public enum IndicatorMode {
        /**
         * This stub has only this one mode, and setIndicatorMode ignores its argument, so tabs
         * always share the width equally and the indicator always matches the text width; the
         * library's TabPageIndicator offers several modes that change how wide the tabs and the
         * indicator are.
         */
        MODE_WEIGHT_NOEXPAND_NOSAME
    }

    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint();
    private ViewPager mViewPager;
    private int mDividerColor = Color.TRANSPARENT;
    private int mDividerPadding;
    private int mIndicatorColor = Color.BLUE;
    private int mIndicatorHeight = 4;
    private int mTextColor = Color.GRAY;
    private int mTextColorSelected = Color.BLACK;
    private int mTextSize;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager viewPager) {
        mViewPager = viewPager;
        mTabs.removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(i == mViewPager.getCurrentItem() ? mTextColorSelected : mTextColor);
            if (mTextSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            if (i > 0) {
                mPaint.setColor(mDividerColor);
                canvas.drawRect(tab.getLeft(), mDividerPadding, tab.getLeft() + 1, height - mDividerPadding, mPaint);
            }
            if (i == mViewPager.getCurrentItem()) {
                float width = tab.getPaint().measureText(tab.getText().toString());
                float left = tab.getLeft() + (tab.getWidth() - width) / 2;
                mPaint.setColor(mIndicatorColor);
                canvas.drawRect(left, height - mIndicatorHeight, left + width, height, mPaint);
            }
        }
    }

    /**
     * 只有等分一种模式
     */
    public void setIndicatorMode(IndicatorMode indicatorMode) {
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int px) {
        mDividerPadding = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTabs();
    }

    public void setTextColorSelected(int color) {
        mTextColorSelected = color;
        updateTabs();
    }

    public void setTextSize(int px) {
        mTextSize = px;
        updateTabs();
    }
}
