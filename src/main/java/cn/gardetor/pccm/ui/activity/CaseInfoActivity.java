/*
 * Shows a pull-to-refresh, load-more list of case records fetched from the server, filtered by a
 * disease type chosen in a dropdown popup and by a year-month chosen in a picker. The filters live
 * in caseId and time, and page is a shared cursor; each filter change, refresh or reload event
 * sets page to 1 and calls getCaseInfoList, while reaching the last row increments it. The disease
 * types come from a separate request made once in onCreate, with an "all" entry put in front.
 * Tapping a row or the add button opens CaseInfoEditActivity, told apart by ENTRANCE_CODE "2" with
 * the row attached or "1" for a new entry.
 */
package cn.gardetor.pccm.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.CaseInfoAdapter;
import cn.gardetor.pccm.adapter.DropdownAdapter;
import cn.gardetor.pccm.base.BaseActivity;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.CaseInfoListResponse;
import cn.gardetor.pccm.response.CaseListResponse;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.utils.CommonUtil;
import cn.gardetor.pccm.utils.DateUtils;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.NetWorkUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaseInfoActivity extends BaseActivity implements OnItemClickListener {

    private LinearLayout lltab, llleft, llright, lldropdown;
    private TextView tvleft, tvright;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecylerView mLoadMoreRecyclerView;
    private CaseInfoAdapter mAdapter;
    private DropdownAdapter mDropdownAdapter;
    /**
     * Set when a page returns fewer than 20 rows, and checked by loadMore so no request is made
     * past the end; a page-1 reply clears it again.
     */
    private boolean isLastPage = false;
    /**
     * One-based page cursor, read both when a request is built and when its reply arrives; page 1
     * means the reply replaces the list instead of appending.
     */
    private int page = 1;
    /**
     * "0" is the no-filter value: the synthetic "all" disease entry carries id "0", and the
     * picker's dismiss callback puts time back to "0".
     */
    private String time = "0", caseId = "0";
    private List<CaseListResponse.ResBean> mCaseList;
    private List<CaseInfoListResponse.ResBean> mCaseInfoList;
    private ImageButton ibadd;
    /**
     * Popup height in pixels, computed on each left-tab click from the visible frame and the tab
     * position.
     */
    private int height;
    private View mDropdownView;
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;
    /**
     * True when the visible frame's bottom differs from the one seen at the previous left-tab
     * click, which forces the popup to be rebuilt at the new height.
     */
    private boolean bottomStatusIsChanged;
    private int screenH;
    private TimePickerDialog mTimePickDialog;
    /**
     * Month shown when the picker opens; 0 means none is selected, and showTimePickDialog then
     * falls back to now.
     */
    private long mCurrentSelectTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        // initEvent and initData dereference views assigned in initView, so those views must
        // already be bound when super.onCreate returns.
        initEvent();
        initData();
        getCaseList();
    }

    private void initEvent() {
        llleft.setOnClickListener(this);
        llright.setOnClickListener(this);
        ibadd.setOnClickListener(this);

        FrameLayout fl_parent = findViewById(R.id.fl_parent);
        ViewTreeObserver vto = fl_parent.getViewTreeObserver();
        // Any relayout of the root frame, such as a window resize, dismisses a showing dropdown so
        // it is not left at a position and height measured for the old layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        lltab = findViewById(R.id.tab_root);
        llleft = findViewById(R.id.btn_left);
        tvleft = findViewById(R.id.tab_left);
        llright = findViewById(R.id.btn_right);
        tvright = findViewById(R.id.tab_right);
        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mLoadMoreRecyclerView = findViewById(R.id.recylerView);
        ibadd = findViewById(R.id.ib_add);
    }

    @Override
    public void setTitleBar() {
        setTopTitle(true, "病例信息");
        setLeft_img(true, R.drawable.yqmyz_return);
    }

    /**
     * Sets up both lists, the main list's refresh and load-more hooks, and the dropdown content
     * view that later popups wrap.
     */
    private void initData() {
        tvleft.setText("病种类型");
        tvright.setText("提交时间");
        mCaseInfoList = new ArrayList<>();
        mCaseList = new ArrayList<>();

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        mLoadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLoadMoreRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLoadMoreRecyclerView.setFooterLoadMoreEnable(true);
        mLoadMoreRecyclerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        //设置adapter
        mAdapter = new CaseInfoAdapter(this, this);
        if (mAdapter != null) {
            mLoadMoreRecyclerView.setAdapter(mAdapter);
            // Starts the first page load with both filters at "0".
            getCaseInfoList();
        }

        // Inflated once with no parent; every PopupWindow built in showCaseTypeList wraps this
        // same view.
        mDropdownView = LayoutInflater.from(this).inflate(R.layout.layout_dropdown, null, false);

        // Tapping the dropdown's background area closes the popup, acting like tapping outside it.
        lldropdown = mDropdownView.findViewById(R.id.ll_parent);
        lldropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mRecyclerView = mDropdownView.findViewById(R.id.rv_dropdown);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mDropdownAdapter = new DropdownAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPopupWindow.dismiss();
                String info = mCaseList.get(position).getInfo();
                // Long names are cut for the tab label, e.g. a seven-character name shows its
                // first five characters followed by "...".
                if (info.length() > 5) {
                    tvleft.setText(info.substring(0, 5) + "...");
                } else {
                    tvleft.setText(info);
                }
                // The chosen type's id becomes the filter, and page is reset so the reply replaces
                // the list.
                caseId = mCaseList.get(position).getId();
                page = 1;
                getCaseInfoList();
            }
        });
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mDropdownAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                View window = getWindow().getDecorView();
                Rect rect = new Rect();
                window.getWindowVisibleDisplayFrame(rect);
                // On the first click the bottom is only recorded; later clicks compare it to
                // detect a change such as a navigation bar appearing or disappearing.
                if (screenH == 0) {
                    screenH = rect.bottom;
                } else {
                    if (screenH != rect.bottom) {
                        bottomStatusIsChanged = true;
                        screenH = rect.bottom;
                    } else {
                        bottomStatusIsChanged = false;
                    }
                }
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // The popup fills the space from under the tab to the bottom of the visible frame,
                // less 1dp; e.g. a bottom of 1920, a tab at y 300 that is 120 tall and 1dp = 3px
                // give 1920 - 300 - 120 - 3 = 1497.
                height = screenH - location[1]
                        - v.getHeight() - CommonUtil.dip2px(this, 1.0F);
                tvleft.setSelected(true);
                tvright.setSelected(false);
                showCaseTypeList();
                break;
            case R.id.btn_right:
                // The dropdown is closed before the picker opens so the two are never shown
                // together.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                tvleft.setSelected(false);
                tvright.setSelected(true);
                showTimePickDialog();
                break;
            case R.id.ib_add:
                Bundle bundle = new Bundle();
                // Code "1" opens the edit screen with no case attached, for a new entry.
                bundle.putString("ENTRANCE_CODE", "1");
                IntentUtil.startActivityWithExtra(this, bundle, CaseInfoEditActivity.class);
                break;
        }
    }

    @Override
    public void getIntent(Intent intent) {

    }

    /**
     * Builds the dropdown source: on code 200 an "all" entry with id "0" goes first, followed by
     * the server's types; a parse failure is reported to analytics and shown as a toast, leaving
     * the list empty.
     */
    private void getCaseList() {
        NetUtil.getCase(new NetRequest() {
            @Override
            public void onSuccess(String response, int id) {
                CaseListResponse caseListResponse;
                try {
                    caseListResponse = new Gson().fromJson(response, CaseListResponse.class);
                } catch (JsonParseException e) {
                    MobclickAgent.reportError(CaseInfoActivity.this, e);
                    e.printStackTrace();
                    ToastUtil.showToast(CaseInfoActivity.this, "后台数据有变动，解析失败");
                    return;
                }

                if (caseListResponse.getCode() == 200) {
                    // 病种数据
                    CaseListResponse.ResBean all = new CaseListResponse.ResBean();
                    all.setId("0");
                    all.setInfo("全部");
                    mCaseList.add(all);
                    mCaseList.addAll(caseListResponse.getRes());
                } else {
                    ToastUtil.showToast(CaseInfoActivity.this, caseListResponse.getMsg());
                }
            }
        });
    }

    private void getCaseInfoList() {
        NetUtil.caseList(page, time, caseId,
                new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The spinner is shown only for page-1 loads, so scrolling to load more
                        // does not show the pull-to-refresh spinner.
                        if (page == 1) {
                            setRefreshing(true);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after both success and error, hiding the spinner in either case.
                        setRefreshing(false);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A later page that failed is asked again at the next load.
                        if (page > 1) {
                            page--;
                            mLoadMoreRecyclerView.setFooterViewState(3);
                        }
                        ToastUtil.showToast(CaseInfoActivity.this, NetWorkUtil.isNetworkAvailable(CaseInfoActivity.this) ? "服务器异常" : "网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        CaseInfoListResponse caseInfoListResponse;
                        try {
                            caseInfoListResponse = new Gson().fromJson(response, CaseInfoListResponse.class);
                        } catch (JsonParseException e) {
                            MobclickAgent.reportError(CaseInfoActivity.this, e);
                            e.printStackTrace();
                            ToastUtil.showToast(CaseInfoActivity.this, "后台数据有变动，解析失败");
                            return;
                        }

                        if (caseInfoListResponse.getCode() == 200) {
                            // A first-page reply starts the list afresh, so a changed filter does
                            // not mix old and new rows.
                            if (page == 1) {
                                isLastPage = false;
                                mCaseInfoList.clear();
                            }

                            mCaseInfoList.addAll(caseInfoListResponse.getRes());
                            // Footer state is chosen from the combined list and this page's size:
                            // nothing at all gives 6, fewer than 20 rows gives 2 and marks the
                            // last page, e.g. 12 rows on page 3, and a full 20 gives 3 so loadMore
                            // may fetch again.
                            if (mCaseInfoList.size() == 0) {
                                mLoadMoreRecyclerView.setFooterViewState(6);
                            } else if (caseInfoListResponse.getRes().size() < 20) {
                                isLastPage = true;
                                mLoadMoreRecyclerView.setFooterViewState(2);
                            } else {
                                isLastPage = false;
                                mLoadMoreRecyclerView.setFooterViewState(3);
                            }

                            mAdapter.refreshDatas(mCaseInfoList, mLoadMoreRecyclerView);
                        } else {
                            ToastUtil.showToast(CaseInfoActivity.this, caseInfoListResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Refreshes the dropdown rows with the current caseId, then either toggles an existing popup
     * off or shows it below the tab row.
     */
    private void showCaseTypeList() {
        if (mCaseList != null && mCaseList.size() != 0) {
            mDropdownAdapter.refreshData(mCaseList, caseId);
        }

        // An existing popup is reused while the frame height is unchanged, and a second click on a
        // showing popup just closes it; a null popup or a changed bottom builds a new one at the
        // freshly computed height.
        if (mPopupWindow != null && !bottomStatusIsChanged) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                return;
            }
        } else {
            mPopupWindow = new PopupWindow(mDropdownView,
                    WindowManager.LayoutParams.MATCH_PARENT, height);
        }

        // On API 24 and above the popup is placed at explicit screen coordinates just below the
        // tab row plus 1dp; older versions anchor it with showAsDropDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            lltab.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(lltab, Gravity.NO_GRAVITY, location[0],
                    location[1] + lltab.getHeight() + CommonUtil.dip2px(this, 1.0F));
        } else {
            mPopupWindow.showAsDropDown(lltab);
        }
    }

    public void showTimePickDialog() {
        // A 0 left by the dismiss callback is replaced with now so the picker never opens at the
        // epoch.
        if (mCurrentSelectTime == 0) {
            mCurrentSelectTime = System.currentTimeMillis();
        }

        // Only year and month can be picked, no later than the current moment, starting at
        // mCurrentSelectTime.
        mTimePickDialog = new TimePickerDialog.Builder()
                .setCancelStringId("清除")
                .setSureStringId("确认")
                .setCyclic(false)
                .setYearText("年")
                .setMonthText("月")
                .setTitleStringId("请选择提交时间")
                .setCurrentMillseconds(mCurrentSelectTime)
                .setType(Type.YEAR_MONTH)
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.color_00A2E1))
                .setCallBack(mOnDateSetListener)
                .build();
        mTimePickDialog.show(getSupportFragmentManager(), "year_month");

        // Whenever the dismiss callback fires, the time filter is cleared: the tab label, time and
        // selected month are reset and page 1 is reloaded.
        mTimePickDialog.setOnDismissListener(new TimePickerDialog.OnDismissCallbackListener() {
            @Override
            public void onDismissCallback() {
                tvright.setText("提交时间");
                time = "0";
                page = 1;
                mCurrentSelectTime = 0;
                getCaseInfoList();
            }
        });
    }

    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            mCurrentSelectTime = millseconds;
            String currentDate = DateUtils.getYearMonth(millseconds);
            tvright.setText(currentDate);
            // The shown year-month text is converted into the time filter sent by getCaseInfoList,
            // and page is reset so the reply replaces the list.
            time = DateUtils.exchange2(currentDate);
            page = 1;
            getCaseInfoList();
        }
    };

    /**
     * Posts the spinner change 100 ms later on the looper of the calling thread; calls keep their
     * order, so a show from onBefore is followed by the hide from onAfter.
     */
    public void setRefreshing(final boolean isRefresh) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefresh);
            }
        }, 100);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            getCaseInfoList();
        }
    };

    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {

        @Override
        public void loadMore() {
            // Once a short page has marked the end, further scroll-to-bottom events make no
            // request.
            if (isLastPage) {
                return;
            }
            page++;
            getCaseInfoList();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_caseinfo;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mCaseInfoList, which the adapter was given in refreshDatas, so both
        // hold the same rows in the same order.
        CaseInfoListResponse.ResBean resBean = mCaseInfoList.get(position);
        Bundle extras = new Bundle();
        // Code "2" with the row's bean opens the edit screen on an existing case.
        extras.putString("ENTRANCE_CODE", "2");
        extras.putSerializable("CaseInfo", resBean);
        IntentUtil.startActivityWithExtra(this, extras, CaseInfoEditActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItem eventItem) {
        // Only this event id triggers a reload, which keeps the filters and starts again at page 1.
        if (eventItem.getId().equals("EVENTBUS_CASEINFO")) {
            page = 1;
            getCaseInfoList();
        }
    }
}
