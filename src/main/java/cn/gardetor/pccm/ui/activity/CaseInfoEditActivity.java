/*
 * Creates a new case record or edits or deletes an existing one. A record holds a patient name, a
 * case number and up to three outline disease-type slots. getIntent picks the mode from
 * ENTRANCE_CODE: "1" starts a blank record stamped with the current time, and "2" loads a passed
 * record as editable or read-only according to its is_change flag. Tapping a slot row opens
 * CaseTypeActivity with request code 0, 1 or 2, and onActivityResult writes the chosen id and name
 * into that slot. The three slot ids, where "0" means empty, and mSelectedCase are the state that
 * submit() checks and sends; a successful save or delete posts EVENTBUS_CASEINFO and closes the
 * screen.
 */
package cn.gardetor.pccm.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.response.CaseDelResponse;
import cn.gardetor.pccm.response.CaseEditResponse;
import cn.gardetor.pccm.response.CaseInfoListResponse;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CaseInfoEditActivity extends BaseActivity {
    private TextView tvtime;
    private EditText etname;
    private EditText etnum;
    private RelativeLayout rlcasetype1;
    private LinearLayout llcasetype1;
    private TextView tvcasetype1;
    private ImageView ivdelete1;
    private RelativeLayout rlcasetype2;
    private LinearLayout llcasetype2;
    private TextView tvcasetype2;
    private ImageView ivdelete2;
    private RelativeLayout rlcasetype3;
    private LinearLayout llcasetype3;
    private TextView tvcasetype3;
    private ImageView ivdelete3;
    private Button btnsubmit;
    private LinearLayout lledit;
    private Button btneditdelete;
    private Button btneditsubmit;
    private ImageView ivcase1;
    private ImageView ivcase2;
    private ImageView ivcase3;
    /**
     * Stays "0" for a new record and is sent that way to caseEdit; in mode "2" it is replaced by
     * the loaded record's id, which caseDelete also uses.
     */
    private String mCaseId = "0";

    private String mCaseType1 = "0";//病种类型一id
    private String mCaseType2 = "0";//病种类型二id
    private String mCaseType3 = "0";//病种类型三id
    /**
     * After a load this list ends with a comma, such as "12,34,"; after any pick or delete it is
     * rebuilt as all three ids, such as "12,0,7". CaseTypeActivity hides every id in it.
     */
    private String mSelectedCase = "";//已选id列表,用逗号隔开
    /**
     * Stays null in new-record mode; submit() only runs its no-change check when this is set.
     */
    private CaseInfoListResponse.ResBean bean;
    /**
     * Kept in a field so the dialog's own listener can dismiss it.
     */
    private Dialog dialog;
    /**
     * The stored slot texts are read only while loading. A non-empty text decides whether that
     * slot row is shown.
     */
    private String mCaseinfo1="";
    private String mCaseinfo2="";
    private String mCaseinfo3="";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_caseinfo_edit;
    }

    @Override
    public void initView(View view) {
        tvtime=findViewById(R.id.tv_time);
        etname=findViewById(R.id.et_name);
        etnum=findViewById(R.id.et_num);
        rlcasetype1=findViewById(R.id.rl_casetype1);
        llcasetype1=findViewById(R.id.ll_casetype1);
        tvcasetype1=findViewById(R.id.tv_casetype1);
        ivdelete1=findViewById(R.id.iv_delete1);
        rlcasetype2=findViewById(R.id.rl_casetype2);
        llcasetype2=findViewById(R.id.ll_casetype2);
        tvcasetype2=findViewById(R.id.tv_casetype2);
        ivdelete2=findViewById(R.id.iv_delete2);
        rlcasetype3=findViewById(R.id.rl_casetype3);
        llcasetype3=findViewById(R.id.ll_casetype3);
        tvcasetype3=findViewById(R.id.tv_casetype3);
        ivdelete3=findViewById(R.id.iv_delete3);
        btnsubmit=findViewById(R.id.btn_submit);
        lledit=findViewById(R.id.ll_edit);
        btneditdelete=findViewById(R.id.btn_edit_delete);
        btneditsubmit=findViewById(R.id.btn_edit_submit);
        ivcase1=findViewById(R.id.iv_case1);
        ivcase2=findViewById(R.id.iv_case2);
        ivcase3=findViewById(R.id.iv_case3);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        String entranceCode = bundle.getString("ENTRANCE_CODE");
        if ("1".equals(entranceCode)){
            // The on-screen format differs from the "yyyy-MM-dd HH:mm" string that submit() sends.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String currentTime = sdf.format(new Date());
            tvtime.setText(currentTime);
            btnsubmit.setVisibility(View.VISIBLE);
        }else if ("2".equals(entranceCode)){
            bean = (CaseInfoListResponse.ResBean) bundle.getSerializable("CaseInfo");
            tvtime.setText(bean.getCreate_time());
            // Only "1" makes the record editable and shows the delete/save bar. Any other value
            // locks both text fields, disables the slot rows, hides the delete and picker icons
            // and retitles the screen as a detail view.
            if (bean.getIs_change().equals("1")){
                lledit.setVisibility(View.VISIBLE);
            }else {
                etname.setFocusable(false);
                etname.setFocusableInTouchMode(false);
                etnum.setFocusable(false);
                etnum.setFocusableInTouchMode(false);
                rlcasetype1.setEnabled(false);
                rlcasetype2.setEnabled(false);
                rlcasetype3.setEnabled(false);
                ivdelete1.setVisibility(View.GONE);
                ivdelete2.setVisibility(View.GONE);
                ivdelete3.setVisibility(View.GONE);
                ivcase1.setVisibility(View.GONE);
                ivcase2.setVisibility(View.GONE);
                ivcase3.setVisibility(View.GONE);
                setTopTitle(true, "病例信息详情");
            }
            mCaseId=bean.getId();
            String name=bean.getPatient();
            String number=bean.getCase_number();
            mCaseType1=bean.getCase_type_1st();
            mCaseType2=bean.getCase_type_sec();
            mCaseType3=bean.getCase_type_3rd();
            mCaseinfo1=bean.getFirst_info();
            mCaseinfo2=bean.getSecond_info();
            mCaseinfo3=bean.getThird_info();
            // Slot id "-1" with no stored text is shown with a fixed label, kept in bean too so that
            // submit() sees no change. Because this is an else-if chain, at most one slot gets the
            // label per load.
            if (mCaseType1.equals("-1")&&TextUtils.isEmpty(mCaseinfo1)){
                mCaseinfo1="以上均不符合";
                bean.setFirst_info(mCaseinfo1);
            }else if (mCaseType2.equals("-1")&&TextUtils.isEmpty(mCaseinfo2)){
                mCaseinfo2="以上均不符合";
                bean.setSecond_info(mCaseinfo2);
            }else if (mCaseType3.equals("-1")&&TextUtils.isEmpty(mCaseinfo3)){
                mCaseinfo3="以上均不符合";
                bean.setThird_info(mCaseinfo3);
            }
            etname.setText(name);
            etnum.setText(number);
            // Each slot with non-empty text is shown and its id is appended with a trailing comma.
            // Slots one and two filled with ids 12 and 34 give "12,34,". A slot whose text is
            // empty stays hidden even if its id is set.
            if (!TextUtils.isEmpty(mCaseinfo1)){
                llcasetype1.setVisibility(View.VISIBLE);
                tvcasetype1.setText(mCaseinfo1);
                mSelectedCase+=mCaseType1+",";
            }
            if (!TextUtils.isEmpty(mCaseinfo2)){
                llcasetype2.setVisibility(View.VISIBLE);
                tvcasetype2.setText(mCaseinfo2);
                mSelectedCase+=mCaseType2+",";
            }
            if (!TextUtils.isEmpty(mCaseinfo3)){
                llcasetype3.setVisibility(View.VISIBLE);
                tvcasetype3.setText(mCaseinfo3);
                mSelectedCase+=mCaseType3+",";
            }

        }
    }


    @Override
    public void setTitleBar() {
        setTopTitle(true,"病例信息编辑");
        setLeft_img(true, R.drawable.yqmyz_return);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the listeners; no data is fetched here.
        initEvent();
        requestNetData();
    }

    /**
     * All nine clickable views route to this activity's onClick.
     */
    private void initEvent() {
        rlcasetype1.setOnClickListener(this);
        rlcasetype2.setOnClickListener(this);
        rlcasetype3.setOnClickListener(this);
        ivdelete1.setOnClickListener(this);
        ivdelete2.setOnClickListener(this);
        ivdelete3.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        btneditdelete.setOnClickListener(this);
        btneditsubmit.setOnClickListener(this);
    }

    private void requestNetData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent=new Intent(this,CaseTypeActivity.class);
        intent.putExtra("SELECTEDCASE",mSelectedCase);
        switch (v.getId()){
            case R.id.rl_casetype1:
                intent.putExtra("INTENT_EXTRA_TITLE","对应大纲病种类型一");
                // Request codes 0, 1 and 2 identify the slot in onActivityResult, so they must
                // stay in step with it.
                startActivityForResult(intent,0);
                break;
            case R.id.rl_casetype2:
                intent.putExtra("INTENT_EXTRA_TITLE","对应大纲病种类型二");
                startActivityForResult(intent,1);
                break;
            case R.id.rl_casetype3:
                intent.putExtra("INTENT_EXTRA_TITLE","对应大纲病种类型三");
                startActivityForResult(intent,2);
                break;
            case R.id.iv_delete1:
                llcasetype1.setVisibility(View.GONE);
                tvcasetype1.setText("");
                // The slot's id is reset to "0" and the list rebuilt from all three slots, so only
                // this slot's entry goes: "12,34,0" becomes "0,34,0".
                mCaseType1="0";
                mSelectedCase=mCaseType1+","+mCaseType2+","+mCaseType3;
                break;
            case R.id.iv_delete2:
                llcasetype2.setVisibility(View.GONE);
                tvcasetype2.setText("");
                mCaseType2="0";
                mSelectedCase=mCaseType1+","+mCaseType2+","+mCaseType3;
                break;
            case R.id.iv_delete3:
                llcasetype3.setVisibility(View.GONE);
                tvcasetype3.setText("");
                mCaseType3="0";
                mSelectedCase=mCaseType1+","+mCaseType2+","+mCaseType3;
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_edit_delete:
               // In the dialog listener, code 0 confirms and runs the delete and code 1 only
               // closes the dialog.
               dialog = ToastUtil.getDialog(this, "确定删除这条病例吗？", new ToastUtil.DialogListener() {
                    @Override
                    public void onResult(int code) {
                        if (code == 0) {
                            dialog.dismiss();
                            caseDelete();
                        } else if (code == 1) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            // Both submit buttons call the same method; whether bean is set tells a new record
            // from an edit.
            case R.id.btn_edit_submit:
                submit();
                break;
        }
    }

    /**
     * Sends only the record id. A parse failure is reported to analytics and shown as a toast.
     * Code 200 shows the server's res, posts EVENTBUS_CASEINFO for subscribers and closes the
     * screen; any other code shows msg and stays.
     */
    private void caseDelete() {
        NetUtil.caseDel(mCaseId, new NetRequest() {
            @Override
            public void onSuccess(String response, int requestCode) {
                CaseDelResponse bean;
                try {
                    bean = new Gson().fromJson(response, CaseDelResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(CaseInfoEditActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(CaseInfoEditActivity.this,"后台数据有变动，解析失败");
                    return;
                }

                if (bean.getCode() == 200) {
                    ToastUtil.showToast(CaseInfoEditActivity.this, bean.getRes());
                    EventBus.getDefault().post(new EventItem("EVENTBUS_CASEINFO"));
                    finish();
                } else {
                    ToastUtil.showToast(CaseInfoEditActivity.this, bean.getMsg());
                }
            }
        });
    }

    /**
     * Checks the input in order: no change in edit mode, then empty name, then empty number, then
     * no slot chosen. The first failure shows a toast and returns before any request is sent.
     */
    private void submit() {
        if (bean!=null){
            // A cleared slot's TextView returns "", and "".equals(null) is false. Without swapping
            // null for "", an empty slot whose stored text was null would always count as changed.
            if (bean.getFirst_info()==null)
                bean.setFirst_info("");
            if (bean.getSecond_info()==null)
                bean.setSecond_info("");
            if (bean.getThird_info()==null)
                bean.setThird_info("");
            // The comparison uses the untrimmed field text and the displayed slot names, not the
            // ids.
            if (bean.getPatient().equals(etname.getText().toString())&&
                    bean.getCase_number().equals(etnum.getText().toString())&&
                    tvcasetype1.getText().toString().equals(bean.getFirst_info())&&
                    tvcasetype2.getText().toString().equals(bean.getSecond_info())&&
                    tvcasetype3.getText().toString().equals(bean.getThird_info())){
                ToastUtil.showToast(this,"您未做任何修改，不需要提交");
                return;
            }
        }
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(new Date());
        // The input is trimmed, so a name of only spaces counts as empty.
        String name=etname.getText().toString().trim();
        String number=etnum.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtil.showToast(this,"请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(number)){
            ToastUtil.showToast(this,"请输入住院号/病案号");
            return;
        }
        // Only "0" means empty, so a slot holding "-1" still counts as a choice.
        if (mCaseType1.equals("0")&&mCaseType2.equals("0")&&mCaseType3.equals("0")){
            ToastUtil.showToast(this,"请至少选择一种对应大纲病种类型");
            return;
        }
        // All three ids are always sent, with "0" for empty slots, together with the current time
        // in the format "yyyy-MM-dd HH:mm".
        NetUtil.caseEdit( mCaseId,currentTime, name, number,
                mCaseType1,mCaseType2,mCaseType3,
                new NetRequest() {
            @Override
            public void onSuccess(String response, int requestCode) {
                CaseEditResponse bean;
                try {
                    bean = new Gson().fromJson(response, CaseEditResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(CaseInfoEditActivity.this,e);
                    e.printStackTrace();
                    ToastUtil.showToast(CaseInfoEditActivity.this,"后台数据有变动，解析失败");
                    return;
                }

                // Handled the same way as the delete response: on success, toast, post the event
                // and close.
                if (bean.getCode() == 200) {
                    ToastUtil.showToast(CaseInfoEditActivity.this, bean.getRes());
                    EventBus.getDefault().post(new EventItem("EVENTBUS_CASEINFO"));
                    finish();
                } else {
                    ToastUtil.showToast(CaseInfoEditActivity.this, bean.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode== Activity.RESULT_OK){
            String id=data.getStringExtra("CASE_TYPE_ID");
            String name=data.getStringExtra("CASE_TYPE_NAME");
            if (requestCode==0){
                llcasetype1.setVisibility(View.VISIBLE);
                tvcasetype1.setText(name);
                mCaseType1=id;
            }else if (requestCode==1){
                llcasetype2.setVisibility(View.VISIBLE);
                tvcasetype2.setText(name);
                mCaseType2=id;
            }else if (requestCode==2){
                llcasetype3.setVisibility(View.VISIBLE);
                tvcasetype3.setText(name);
                mCaseType3=id;
            }
            // The list is rebuilt from all three slots with no trailing comma. Slot ids 12, 0 and
            // 7 give "12,0,7".
            mSelectedCase=mCaseType1+","+mCaseType2+","+mCaseType3;
        }
    }
}
