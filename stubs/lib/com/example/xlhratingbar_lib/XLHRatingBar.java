// Stand-in for the xlhratingbar library (no registry serves it): a row of drawn stars counting the selected ones.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 星级评分：点击第 n 颗星选中 1..n，回调选中数
 */
public class XLHRatingBar extends LinearLayout {
    private static final int STARS = 5;

    private int mCountSelected;
    private OnRatingChangeListener mOnRatingChangeListener;

    public interface OnRatingChangeListener {
        void onChange(int countSelected);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        // Star count, size and colours are fixed here and attrs only reaches LinearLayout, whereas
        // the library reads its own attributes, such as the star count, from XML.
        super(context, attrs);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            final int count = i + 1;
            Star star = new Star(context);
            star.setOnClickListener(v -> {
                mCountSelected = count;
                invalidateStars();
                if (mOnRatingChangeListener != null) {
                    mOnRatingChangeListener.onChange(count);
                }
            });
            addView(star, new LayoutParams(size, size));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    private void invalidateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    /**
     * 五角星，序号小于选中数时填充为黄色
     */
    private class Star extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        Star(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float c = getWidth() / 2f;
            float outer = c * 0.9f;
            float inner = outer * 0.4f;
            mPath.reset();
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI * i / 5 - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = c + (float) (r * Math.cos(angle));
                float y = c + (float) (r * Math.sin(angle));
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            mPaint.setColor(indexOfChild(this) < mCountSelected ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            canvas.drawPath(mPath, mPaint);
        }
    }
}
