/*
 * Lets the user pick a score from one to nine in a bottom sheet and returns it to the caller. The
 * TYPE extra decides which one of six tip labels is shown. A tap on the score row opens the sheet.
 * Picking an item shows its title, returns it with RESULT_OK under MY_EVALUATE_SCORE, the key the
 * other evaluation activity's onActivityResult reads, and finishes the screen.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.BottomSheetDialogAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.ScoreBean;
import cn.gardetor.pccm.itype.BottomSheetDialogOnItemClickListener;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.UserInfoManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * function:科室轮转评价-填写评价
 */

public class KslzTeacherEvaluateExtraActivity extends BaseActivity implements BottomSheetDialogOnItemClickListener {
    private RelativeLayout rlLine1;
    private TextView tvLine1,tvTips1,tvTips2,tvTips3,tvTips4,tvTips5,tvTips6;
    /**
     * Nine ScoreBean entries built once in onCreate and reused each time the sheet opens.
     */
    private List<Object> mScoreList = new ArrayList<>();
    private BottomSheetDialog mDialog;
    private RecyclerView mRecylerView;
    private BottomSheetDialogAdapter mAdapter;
    private String mType;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_kslz_teacher_evaluate_extra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list has to be filled before any click can open the sheet, so it is built here
        // alongside the listener setup.
        initScoreList();
        handleUserInput();
    }

    private void initScoreList() {
        mScoreList.add(new ScoreBean("1", "1分"));
        mScoreList.add(new ScoreBean("2", "2分"));
        mScoreList.add(new ScoreBean("3", "3分"));
        mScoreList.add(new ScoreBean("4", "4分"));
        mScoreList.add(new ScoreBean("5", "5分"));
        mScoreList.add(new ScoreBean("6", "6分"));
        mScoreList.add(new ScoreBean("7", "7分"));
        mScoreList.add(new ScoreBean("8", "8分"));
        mScoreList.add(new ScoreBean("9", "9分"));
    }

    private void handleUserInput() {
        getRight_img().setOnClickListener(this);
        rlLine1.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        rlLine1 = (RelativeLayout) findViewById(R.id.rl_line1);
        tvLine1 = (TextView) findViewById(R.id.tv_line1);
        tvTips1 = (TextView) findViewById(R.id.tv_tips1);
        tvTips2 = (TextView) findViewById(R.id.tv_tips2);
        tvTips3 = (TextView) findViewById(R.id.tv_tips3);
        tvTips4 = (TextView) findViewById(R.id.tv_tips4);
        tvTips5 = (TextView) findViewById(R.id.tv_tips5);
        tvTips6 = (TextView) findViewById(R.id.tv_tips6);

    }

    @Override
    public void getIntent(Intent intent) {
        // TYPE values "1" to "6" each reveal one matching tip label. A missing or other value
        // leaves every tip in its layout state, and the tip views must already be bound.
        mType = intent.getStringExtra("TYPE");
        if("1".equals(mType)){
            tvTips1.setVisibility(View.VISIBLE);
        }else if("2".equals(mType)){
            tvTips2.setVisibility(View.VISIBLE);
        }else if("3".equals(mType)){
            tvTips3.setVisibility(View.VISIBLE);
        }else if("4".equals(mType)){
            tvTips4.setVisibility(View.VISIBLE);
        }else if("5".equals(mType)){
            tvTips5.setVisibility(View.VISIBLE);
        }else if("6".equals(mType)){
            tvTips6.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.yqmyz_return);
        setTopTitle(true, "科室轮转评价");
        setRight_img(true,R.drawable.cklzxx_dks_fh);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getRight_img()) {
            // The help icon opens the HTML page at the user's base URL with "1" appended.
            IntentUtil.startIntentActivity(this,"提示", UserInfoManager.getBaseInfo(this).getUrl() + "1", Html5Activity.class);
        }else if (v == rlLine1) {
            showBottomSheetDialog(mScoreList);
        }
    }

    private void showBottomSheetDialog(List<Object> list) {
        // Every call builds a fresh dialog, RecyclerView and adapter, and replaces the previous
        // references.
        mDialog = new BottomSheetDialog(this);
        //填充BottomSheet布局
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog, null);
        mRecylerView = view.findViewById(R.id.recylerView);
        mRecylerView.setItemAnimator(new DefaultItemAnimator());
        mRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecylerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the click listener, so taps arrive in onBottomItemClick.
        mAdapter = new BottomSheetDialogAdapter(this, this);
        mRecylerView.setAdapter(mAdapter);
        //将布局设置给Dialog
        mDialog.setContentView(view);
        mDialog.show();//显示dialog
        // Data is set after show(), so the list fills in once the sheet is already visible.
        mAdapter.setDatas(list);
    }

    @Override
    public void onBottomItemClick(Object item) {
        // The dialog is closed first for any tapped item. Items that are not ScoreBean only close
        // it, with no result and no finish.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        if(item instanceof ScoreBean){
            tvLine1.setText( ((ScoreBean) item).getTitle());
            Intent intent=new Intent();
            // The extra carries the bean's title, such as "7分", rather than its first constructor
            // argument.
            intent.putExtra("MY_EVALUATE_SCORE", ((ScoreBean) item).getTitle());
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
