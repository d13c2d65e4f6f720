/*
 * Shows a dialog that collects a phone number and reports its two buttons to listeners the caller
 * sets. onCreate inflates the layout, turns off closing by outside touch and looks up the views
 * before wiring the buttons, since the handlers use those views. The OK handler copies the trimmed
 * text into phoneNumber just before calling onYesClick, so getInputPhone gives the entered value
 * from inside that callback. The close handler only forwards to onNoClick, and neither handler
 * dismisses the dialog, which leaves closing to the listeners.
 */
package cn.gardetor.pccm.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.gardetor.pccm.R;

public class AddTeacherDialog extends Dialog {

    private ImageButton ibAddTeacherClose;
    private EditText etAddTeacherPhone;
    private Button btnAddTeacherOk;
    /**
     * Null until the first OK click made while a yes listener is set; each later such click
     * overwrites it.
     */
    private String phoneNumber;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }


    public AddTeacherDialog(Context context) {
        super(context, R.style.dialog_theme_add_teacher);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_teacher);
        setCanceledOnTouchOutside(false);
        initView();
        handleUserInput();
    }

    private void initView() {
        ibAddTeacherClose = (ImageButton) findViewById(R.id.ib_addteacher_close);
        etAddTeacherPhone = (EditText) findViewById(R.id.et_addteacher_phone);
        btnAddTeacherOk = (Button) findViewById(R.id.btn_addteacher_ok);
    }

    private void handleUserInput() {
        btnAddTeacherOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (yesOnclickListener != null) {
                    // Without a yes listener the text is not read, so getInputPhone keeps its
                    // earlier value.
                    phoneNumber = etAddTeacherPhone.getText().toString().trim();
                    yesOnclickListener.onYesClick();
                }
            }
        });
        ibAddTeacherClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

    }

    public String getInputPhone() {
        return this.phoneNumber;
    }

}
