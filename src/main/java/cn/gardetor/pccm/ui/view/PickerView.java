/*
 * Draws a list of strings as a vertical wheel with the selected row in the middle and other rows
 * fading toward the edges. mSelected is the selected index and mMoveLen is the current drag
 * offset. Dragging moves the offset, and each half row crossed moves the selection one step, up to
 * either end of the list. Releasing resets the offset and reports the selected text, even after a
 * tap with no movement.
 */
package cn.gardetor.pccm.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker. The middle item starts selected; onSelect is called when a drag ends.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> mData = new ArrayList<>();
    /**
     * Index into mData; it stays within range while the list is non-empty.
     */
    private int mSelected;
    /**
     * The offset of the finger since the last selection change, in pixels; positive means dragged
     * down.
     */
    private float mMoveLen;
    private float mLastY;
    private float mRowHeight;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * density);
        // Each row is 40 dp tall; onMeasure asks for five rows.
        mRowHeight = 40 * density;
    }

    public void setData(List<String> data) {
        // The list is kept as given, not copied. For size 5 the selection starts at index 2; for
        // size 4 it also starts at 2.
        mData = data;
        mSelected = data.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mRowHeight * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mData.size(); i++) {
            // Rows are placed by their distance from the selected index, plus the drag offset.
            float y = centerY + (i - mSelected) * mRowHeight + mMoveLen;
            float distance = Math.abs(y - centerY);
            // Rows more than half the height plus one row from the center are skipped.
            if (distance > centerY + mRowHeight) {
                continue;
            }
            mPaint.setColor(i == mSelected ? 0xff333333 : 0xff999999);
            // setAlpha comes after setColor because setColor also sets alpha. For example, with
            // centerY 100 and row height 40, a row 40 away gets 1 - 40/140 ≈ 0.71, about 182;
            // opacity never drops below 0.2.
            mPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (centerY + mRowHeight))));
            // Subtracting half of ascent plus descent centers the text vertically on y.
            canvas.drawText(mData.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches are not consumed and nothing is selected.
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // Each half row of drag moves the selection one step. For example, with row height
                // 40, dragging down 25 makes mSelected drop by one and mMoveLen become -15. At
                // index 0 the loop stops and the offset keeps growing until release.
                while (mMoveLen > mRowHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mMoveLen -= mRowHeight;
                }
                // Mirror of the loop above for dragging up; it stops at the last index.
                while (mMoveLen < -mRowHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mMoveLen += mRowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset is cleared so the selected row snaps back to the center before the
                // listener is called.
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mData.get(mSelected));
                }
                break;
        }
        return true;
    }
}
