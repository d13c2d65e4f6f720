/*
 * Runs a countdown on a Button. Each tick disables the button, sets the counting background and
 * shows the whole seconds left. Finishing re-enables it and restores the normal background and the
 * label captured at construction.
 */
package cn.gardetor.pccm.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 发送验证码按钮的倒计时：计时中按钮不可点，显示剩余秒数；结束后恢复
 */
public class MyCountDownTimer extends CountDownTimer {

    private Button mButton;
    private CharSequence mText;
    private int mNormalBg;
    private int mCountingBg;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button, int normalBg, int countingBg) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        // The label is captured once here, so any label set while the timer runs is replaced on
        // finish.
        mText = button.getText();
        mNormalBg = normalBg;
        mCountingBg = countingBg;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setBackgroundResource(mCountingBg);
        // Integer division truncates, so 59999 ms left shows "59秒".
        mButton.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setBackgroundResource(mNormalBg);
        mButton.setText(mText);
    }
}
