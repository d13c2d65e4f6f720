/*
 * A shared base for paged list screens: initView binds the layout, fills the header and footer
 * slots and sets up an optional two-tab filter row, then onActivityCreated wires the RecyclerView,
 * swipe refresh and load-more. Refresh, load-more, picker dismissal and bus events all change the
 * shared page field and then call the abstract loadListDatas. Clicks on the two tabs open either a
 * status popup or a year or year-month picker, depending on getFragmentType(). The choice is
 * written back into the tab labels through onStatusCallback or onDateSetListener. The instance is
 * registered with EventBus from onCreate to onDestroy.
 */
package cn.gardetor.pccm.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.EventItem;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.itype.PopWindowClickListener;
import cn.gardetor.pccm.ui.activity.MainActivity;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.utils.DateUtils;
import cn.gardetor.pccm.viewholder.StatusPopViewHolder;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static cn.gardetor.pccm.viewholder.StatusPopViewHolder.STATUSALL;
import static cn.gardetor.pccm.viewholder.StatusPopViewHolder.TYPE_KSLZ;
import static cn.gardetor.pccm.viewholder.StatusPopViewHolder.TYPE_LCCZ;
import static cn.gardetor.pccm.viewholder.StatusPopViewHolder.TYPE_JXDK;
import static cn.gardetor.pccm.viewholder.StatusPopViewHolder.TYPE_JXCF;
import static cn.gardetor.pccm.viewholder.StatusPopViewHolder.TYPE_PXJD;

/**
 * 文件描述：列表base fragment
 */
public abstract class BaseListFragment extends BaseFragment implements View.OnClickListener {
    protected CoordinatorLayout mCoordinatorLayout;
    protected LinearLayout mLeftTabBtn, mRightTabBtn;
    protected TextView mLeftTabText, mRightTabText;
    protected View lineView;
    protected String userType;
    /**
     * Bottom edge of the window's visible frame, cached by onClick; 0 until the first click, and a
     * later change marks the popup for rebuilding.
     */
    protected int screenH;
    /**
     * Created lazily in onClick and reused until the visible frame's bottom changes; the
     * coordinator touch listener dismisses it.
     */
    public StatusPopViewHolder mPopWindow;
    protected TimePickerDialog mTimePickDialog;
    /**
     * Starting position of the picker; onDateSet stores the chosen time here and the dismiss
     * callback resets it to now.
     */
    protected long mCurrentSelectTime = System.currentTimeMillis();
    /**
     * Starts at 1; refresh, picker dismissal and list events reset it to 1, while load-more
     * increments it before loadListDatas runs.
     */
    protected int page = 1;//当前页面
    /**
     * Only read in this class; while it stays false, every load-more callback advances page and
     * loads again.
     */
    protected boolean isLastPage = false;//是否已经是最后一页
    protected String type = "-1";
    protected String mTitleId = "0";
    /**
     * date and grade are cleared together when the picker is dismissed.
     */
    protected String date = "";
    protected String grade = "";
    //共用tag
    protected final String kslzallid = "0";
    protected final String lcczallid = "0";
    protected final String jxdkallid = "0";
    protected LoadMoreRecylerView recylerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup headerGroup;
    private ViewGroup footerGroup;
    private RecyclerView.Adapter adapter;
    private ViewGroup mRootTab;
    private String[] tabs;
    /**
     * Set by onClick when the frame bottom differs from the cached screenH; it forces a new popup
     * built with the new available height.
     */
    private boolean bottomStatusIsChanged;
    private LinearLayout mLLexpand;
    private TextView mTvexpand;

    @Override
    public void setTitleBar() {
        try {
            userType = ((MainActivity) getActivity()).userType;
        } catch (Exception e) {
            e.printStackTrace();
            userType = ((BaseActivity) getActivity()).userType;
        }
        setLeft_img(true, R.drawable.shouye_bingli);
        setRight_img(true, MainActivity.rightImg);
        getTitleBar();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView(View rootView) {
        // userType is read here as well so that it is set before loadTags and the later label
        // logic in onStatusCallback use it.
        try {
            userType = ((MainActivity) getActivity()).userType;
        } catch (Exception e) {
            e.printStackTrace();
            userType = ((BaseActivity) getActivity()).userType;
        }
        mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        headerGroup = (ViewGroup) rootView.findViewById(R.id.header_view);
        footerGroup = (ViewGroup) rootView.findViewById(R.id.footer_view);
        mRootTab = (ViewGroup) rootView.findViewById(R.id.tab_root);
        mLeftTabBtn = (LinearLayout) rootView.findViewById(R.id.btn_left);
        mRightTabBtn = (LinearLayout) rootView.findViewById(R.id.btn_right);
        lineView = rootView.findViewById(R.id.line);
        mLLexpand = (LinearLayout) rootView.findViewById(R.id.ll_expand);
        mTvexpand = (TextView) rootView.findViewById(R.id.tv_expand);
        mLeftTabText = (TextView) rootView.findViewById(R.id.tab_left);
        mRightTabText = (TextView) rootView.findViewById(R.id.tab_right);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        recylerView = (LoadMoreRecylerView) rootView.findViewById(R.id.recylerView);
        // Runs only after every view field is bound, so the subclass can safely use them inside
        // loadTags.
        loadTags();
        mLLexpand.setOnClickListener(this);
        // The expand row starts in its selected state with the collapse text.
        mTvexpand.setSelected(true);
        mTvexpand.setText("收起全部");
        refreshHeaderView();
        refreshFooterView();
        // The tab row is set up last, after its text views are bound.
        initTab();
    }

    /**
     * 刷新HeaderView
     */
    protected void refreshHeaderView() {
        // Clearing first makes repeated calls replace the header instead of stacking it; a null
        // from getHeaderView leaves the slot empty.
        headerGroup.removeAllViews();
        View headerView = getHeaderView();
        if (headerView != null) headerGroup.addView(headerView);

    }

    /**
     * 刷新FooterView
     */
    protected void refreshFooterView() {
        // Same replace-not-append rule as the header; onEventMainThread calls this again to
        // rebuild the footer.
        footerGroup.removeAllViews();
        View footerView = getFooterView();
        if (footerView != null) footerGroup.addView(footerView);
    }

    /**
     * HeaderView, 子类实现
     */
    protected abstract View getHeaderView();

    /**
     * FooterView, 子类实现
     */
    public abstract View getFooterView();

    /**
     * A null or empty array hides the whole tab row and registers no click listeners; otherwise
     * entries 0 and 1 label the left and right tabs, and the left tab starts highlighted.
     */
    private void initTab() {
        tabs = getTabs();
        if (tabs == null || tabs.length <= 0) {
            mRootTab.setVisibility(View.GONE);
            return;
        }
        mLeftTabText.setText(tabs[0]);
        mRightTabText.setText(tabs[1]);
        mLeftTabText.setSelected(true);
        mLeftTabBtn.setOnClickListener(this);
        mRightTabBtn.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Everything below uses views bound in initView, so that method must already have run.
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recylerView.setLayoutManager(layoutManager);
        recylerView.setItemAnimator(new DefaultItemAnimator());
        // Load-more reaches mOnRecyerViewLastItemListener, which advances page unless isLastPage
        // is set.
        recylerView.setFooterLoadMoreEnable(true);
        recylerView.setOnRecylerViewLastItemListener(mOnRecyerViewLastItemListener);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // With a null adapter, nothing is attached and no first load happens.
        adapter = getAdapter();
        if (adapter != null) {
            recylerView.setAdapter(adapter);
            loadListDatas();
        }
        // While the popup is showing, a touch on the coordinator closes it and consumes the event;
        // otherwise it returns false so normal touch handling goes on.
        mCoordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismissPopWindow();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 新建一个adapter即可
     */
    public abstract RecyclerView.Adapter getAdapter();

    /**
     * 加载列表数据
     */
    public abstract void loadListDatas();

    @Override
    public void getArguments(Bundle arguments) {

    }

    /**
     * 设置刷新
     */
    public void setRefreshing(final boolean refresh) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The 100 ms delay makes the indicator change after the current frame.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(refresh);
            }
        }, 100);
    }

    /**
     * Pull-to-refresh always restarts from page 1 before reloading.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadListDatas();
        }
    };

    /**
     * Example: on page 2 with isLastPage false, reaching the last item sets page to 3 and loads;
     * with isLastPage true nothing happens.
     */
    private LoadMoreRecylerView.OnRecyerViewLastItemListener mOnRecyerViewLastItemListener = new LoadMoreRecylerView.OnRecyerViewLastItemListener() {
        @Override
        public void loadMore() {
            if (isLastPage) return;
            page++;
            loadListDatas();
        }
    };

    /**
     * 设置tab中的文字
     */
    public abstract String[] getTabs();

    public abstract void getTitleBar();

    /**
     * 显示时间选择控件
     */
    public void showTimePickDialog() {
        // The TYPE_PXJD type gets a year-only picker limited to a fixed lower bound and the
        // current time. clear() zeroes all other Calendar fields, so the bound is the exact start
        // of that day. The other types get a year-month picker limited only by the current time.
        if (getFragmentType() == TYPE_PXJD) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(2017, Calendar.FEBRUARY, 1);
            mTimePickDialog = new TimePickerDialog.Builder().setCancelStringId("清除").setSureStringId("确认")
                    .setCyclic(false).setYearText("级")
                    .setCurrentMillseconds(mCurrentSelectTime)
                    .setMinMillseconds(calendar.getTimeInMillis())
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setTitleStringId("请选择入学年份")
                    .setType(Type.YEAR)
                    .setThemeColor(getResources().getColor(R.color.color_00A2E1))
                    .setCallBack(mOnDateSetListener)
                    .build();
            // The fragment tags differ between the two modes: "year" and "year_month".
            mTimePickDialog.show(getActivity().getSupportFragmentManager(), "year");
        } else {
            mTimePickDialog = new TimePickerDialog.Builder().setCancelStringId("清除").setSureStringId("确认")
                    .setCyclic(false).setYearText("年").setMonthText("月")
                    .setCurrentMillseconds(mCurrentSelectTime).setMaxMillseconds(System.currentTimeMillis())
                    .setTitleStringId("请选择年月")
                    .setType(Type.YEAR_MONTH)
                    .setThemeColor(getResources().getColor(R.color.color_00A2E1))
                    .setCallBack(mOnDateSetListener)
                    .build();
            mTimePickDialog.show(getActivity().getSupportFragmentManager(), "year_month");
        }
        if (mTimePickDialog != null) {
            // Whenever the library calls onDismissCallback, all date filters are dropped: page,
            // date and grade are reset, the time goes back to now, the date tab gets its default
            // text again, and the list reloads.
            mTimePickDialog.setOnDismissListener(new TimePickerDialog.OnDismissCallbackListener() {
                @Override
                public void onDismissCallback() {
                    page = 1;
                    date = "";
                    grade = "";
                    mCurrentSelectTime = System.currentTimeMillis();
                    // The date tab is the right one for KSLZ, LCCZ and JXDK and the left one for
                    // JXCF and PXJD, which matches the tab routing in onClick.
                    switch (getFragmentType()) {
                        case TYPE_KSLZ:
                            mRightTabText.setText(getActivity().getResources().getString(R.string.kslz_month));
                            break;
                        case TYPE_LCCZ:
                            mRightTabText.setText(getActivity().getResources().getString(R.string.lccz_month));
                            break;
                        case TYPE_JXDK:
                            mRightTabText.setText(getActivity().getResources().getString(R.string.jxdk_month));
                            break;
                        case TYPE_JXCF:
                            mLeftTabText.setText(getActivity().getResources().getString(R.string.jxcf_time));
                            break;
                        case TYPE_PXJD:
                            mLeftTabText.setText(getActivity().getResources().getString(R.string.pxjd_year));
                            break;
                    }
                    loadListDatas();
                }
            });
        }

    }

    /**
     * The chosen time is stored first so the picker reopens there. PXJD shows and passes only the
     * year. The other types show a year-month label on their date tab and pass a second year-month
     * format to onSelectDateCallback.
     */
    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            mCurrentSelectTime = millseconds;
            if (getFragmentType() == TYPE_PXJD) {
                String year = DateUtils.getYear(millseconds);
                mLeftTabText.setText(year);
                onSelectDateCallback(year);
            } else {
                if (getFragmentType() == TYPE_KSLZ || getFragmentType() == TYPE_LCCZ || getFragmentType() == TYPE_JXDK) {
                    mRightTabText.setText(DateUtils.getYearMonth(millseconds));
                } else {
                    mLeftTabText.setText(DateUtils.getYearMonth(millseconds));
                }
                // mCurrentSelectTime already equals millseconds here, because it was assigned at
                // the top of onDateSet.
                onSelectDateCallback(DateUtils.getYearMonth2(mCurrentSelectTime));
            }

        }
    };

    /**
     * 返回当前fragment的类型
     */
    public abstract int getFragmentType();

    /**
     * In this class the method only moves the highlight to the date tab; subclasses override it to
     * react to the date, and an override that skips this call leaves the highlight where it was.
     */
    public void onSelectDateCallback(String strDate) {
        if (getFragmentType() == TYPE_KSLZ || getFragmentType() == TYPE_LCCZ || getFragmentType() == TYPE_JXDK) {
            mRightTabText.setSelected(true);
            mLeftTabText.setSelected(false);
        } else {
            mLeftTabText.setSelected(true);
            mRightTabText.setSelected(false);
        }
    }

    /**
     * Passed into every StatusPopViewHolder built in onClick; it sends each selected item to
     * onStatusCallback.
     */
    protected PopWindowClickListener mPopWindowClickListener = new PopWindowClickListener() {

        @Override
        public void popWindowClickCallback(StatuListBean data) {
            onStatusCallback(data);
        }
    };

    /**
     * For KSLZ, LCCZ and JXDK the left tab shows the status. An id equal to the type's constant
     * with userType "2", or equal to STATUSALL with userType "3", resets the label to fixed text;
     * otherwise the item name is shown.
     */
    public void onStatusCallback(StatuListBean data) {
        if (getFragmentType() == TYPE_KSLZ) {
            mRightTabText.setSelected(false);
            mLeftTabText.setSelected(true);
            if (kslzallid.equals(data.getId()) && "2".equals(userType)) {
                mLeftTabText.setText("轮转科室");
            } else if (STATUSALL.equals(data.getId()) && "3".equals(userType)) {
                mLeftTabText.setText("当前状态");
            } else {
                String name = data.getName();
                if ("2".equals(userType)) {
                    // With userType "2" the name is cut at the first "(" and capped at five
                    // characters, e.g. "ABCDEFG(3)" gives "ABCDEFG", shown as "ABCDE...", while
                    // "AB(1)" shows "AB".
                    String substring = name.substring(0, name.indexOf("("));
                    if (substring.length() > 5) {
                        mLeftTabText.setText(substring.substring(0, 5) + "...");
                    } else {
                        mLeftTabText.setText(substring);
                    }
                } else if ("3".equals(userType)) {
                    mLeftTabText.setText(data.getName());
                }
            }
        } else if (getFragmentType() == TYPE_LCCZ) {
            mRightTabText.setSelected(false);
            mLeftTabText.setSelected(true);
            if (lcczallid.equals(data.getId()) && "2".equals(userType)) {
                mLeftTabText.setText("操作类型");
            } else if (STATUSALL.equals(data.getId()) && "3".equals(userType)) {
                mLeftTabText.setText("当前状态");
            } else {
                String name = data.getName();
                if ("2".equals(userType)) {
                    String substring = name.substring(0, name.indexOf("("));
                    if (substring.length() > 5) {
                        mLeftTabText.setText(substring.substring(0, 5) + "...");
                    } else {
                        mLeftTabText.setText(substring);
                    }
                } else {
                    mLeftTabText.setText(data.getName());
                }
            }
        } else if (getFragmentType() == TYPE_JXDK) {
            mRightTabText.setSelected(false);
            mLeftTabText.setSelected(true);
            if (jxdkallid.equals(data.getId()) && "2".equals(userType)) {
                mLeftTabText.setText("授课题目");
            } else if (STATUSALL.equals(data.getId()) && "3".equals(userType)) {
                mLeftTabText.setText("当前状态");
            } else {
                // In JXDK both userType branches show the full, untruncated name.
                String name = data.getName();
                if ("2".equals(userType)) {
                    mLeftTabText.setText(name);
                } else {
                    mLeftTabText.setText(data.getName());
                }
            }
        } else {
            // Every other type, including JXCF, keeps its status on the right tab, so the
            // highlight moves there.
            mLeftTabText.setSelected(false);
            mRightTabText.setSelected(true);
            if (STATUSALL.equals(data.getId())) {
                mRightTabText.setText("当前状态");
            } else {
                mRightTabText.setText(data.getName());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Re-reading the visible frame on each click detects window-size changes. The first click
        // only caches the value; later clicks set bottomStatusIsChanged when it differs.
        Rect r = new Rect();
        View decorView = getActivity().getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        if (screenH == 0) {
            screenH = r.bottom;
        } else if (screenH != r.bottom) {
            bottomStatusIsChanged = true;
            screenH = r.bottom;
        } else {
            bottomStatusIsChanged = false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
        int top = location[1];
        int viewH = view.getHeight();
        // Space below the clicked tab, used as the popup height; e.g. screenH 1920, top 300 and
        // viewH 120 give h = 1500.
        int h = screenH - top - viewH;
        // Only these four types react here; for any other type, or any view other than the two tab
        // buttons, the click does nothing.
        switch (getFragmentType()) {
            case TYPE_KSLZ:
            case TYPE_LCCZ:
            case TYPE_JXDK:
                if (view == mLeftTabBtn) {
                    if (mPopWindow == null || bottomStatusIsChanged) {
                        // The popup is rebuilt only when missing or when the frame changed, so its
                        // item list and height are fixed at creation time.
                        mPopWindow = new StatusPopViewHolder(getActivity(), getFragmentType(), getStatuList(), mPopWindowClickListener, h);
                    }
                    mPopWindow.showPopWindow(view);
                } else if (view == mRightTabBtn) {
                    // The popup is closed before the picker opens, so the two are never shown
                    // together.
                    if (mPopWindow != null)
                        mPopWindow.dismissPopWindow();
                    showTimePickDialog();
                }
                break;
            case TYPE_JXCF:
                if (view == mLeftTabBtn) {
                    if (mPopWindow != null)
                        mPopWindow.dismissPopWindow();
                    showTimePickDialog();
                } else if (view == mRightTabBtn) {
                    if (mPopWindow == null || bottomStatusIsChanged) {
                        // JXCF builds its status popup with a null item list instead of
                        // getStatuList().
                        mPopWindow = new StatusPopViewHolder(getActivity(), getFragmentType(), null, mPopWindowClickListener, h);
                    }
                    mPopWindow.showPopWindow(view);
                }
                break;
        }

    }

    /**
     * 其他需求需要返回为null
     */
    public List<StatuListBean> getStatuList() {
        // The default is null; subclasses override it to supply the left-tab popup items for KSLZ,
        // LCCZ and JXDK.
        return null;
    }

    /**
     * 其他需求需要返回为null
     */
    public List<StatuListBean> getStatusPopData() {
        // Not referenced anywhere in this class; it returns null unless overridden.
        return null;
    }

    /**
     * Delivered on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventItem eventItem) {
        switch (eventItem.getId()) {
            case "EVENTBUS_KSLZ":
            case "EVENTBUS_LCCZ":
            case "EVENTBUS_JXDK":
            case "EVENTBUS_JXCF":
                // Each of the four list events restarts paging at page 1 and reloads; only the
                // KSLZ event also rebuilds the footer.
                page = 1;
                loadListDatas();
                if (eventItem.getId().equals("EVENTBUS_KSLZ")) {
                    refreshFooterView();
                }
                break;
            case "EVENTBUS_MESSAGELIST":
                break;
            case "EVENTBUS_KSLZ_TAG":
                // The tag events pass position 0 for KSLZ and 1 for LCCZ to the subclass's
                // loadSpecifyTags.
                loadSpecifyTags(0);
                break;
            case "EVENTBUS_LCCZ_TAG":
                loadSpecifyTags(1);
                break;
        }
    }

    public abstract void loadTags();

    public abstract void loadSpecifyTags(int mTitlePos);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The right icon is re-read from the static MainActivity.rightImg on every show or hide,
        // so it follows the current value.
        setRight_img(true, MainActivity.rightImg);
    }
}
