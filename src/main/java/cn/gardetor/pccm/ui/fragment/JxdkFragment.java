/*
 * Shows a paged list of records whose request, title and header depend on userType, on top of
 * BaseListFragment's list, tabs, date picker and status popup. loadListDatas sends userType "2" to
 * getDoctorList and every other type to getTeacherList. In each success callback, a page-1 result
 * replaces datas and later pages are appended; the callback then sets the footer state and
 * isLastPage and passes the whole list to the adapter. The date, status-tag and header radio-group
 * callbacks each change a shared filter field, reset page to 1 and reload. For userType "2",
 * loadTags fills mStatuList for the popup and the title shows finish/total counts.
 */
package cn.gardetor.pccm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.JxdkAdapter;
import cn.gardetor.pccm.base.BaseListFragment;
import cn.gardetor.pccm.bean.JxdkBeanList;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.callback.JxdkListCallback;
import cn.gardetor.pccm.callback.JxdkListCallbackSZ;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.AppGetTeachingMajorTitleResponse;
import cn.gardetor.pccm.ui.activity.CaseInfoActivity;
import cn.gardetor.pccm.ui.activity.JxdkDetailActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.viewholder.StatusPopViewHolder;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class JxdkFragment extends BaseListFragment implements OnItemClickListener {

    /**
     * Holds every page loaded so far; it is cleared only when a page-1 result arrives, and
     * onItemClick indexes it with the adapter's positions.
     */
    private List<JxdkBeanList.ListBean> datas = new ArrayList<>();
    private JxdkAdapter adapter;
    /**
     * Sent as the data_type request parameter by getTeacherList; the userType "3" header radio
     * group switches it between "0" and "1".
     */
    private String data_type = "0";
    /**
     * Stays true until the user picks a date or a status tag. After that, getDoctorList stops
     * overwriting finish and total, so the title keeps the counts from the unfiltered loads.
     */
    private boolean isRefreshHeader = true;
    private List<StatuListBean> mStatuList = new ArrayList<>();

    /**
     * Completion counts shown in the userType "2" title, e.g. finish 3 and total 8 give the suffix
     * (3/8).
     */
    private int finish;
    private int total;

    @Override
    public void getTitleBar() {
        if ("2".equals(userType)) {
            setTopTitle(true, "教学大课(" + finish + "/" + total + ")");
        } else {
            setTopTitle(true, "教学大课");
            setLeft_img(false, 0);
        }
    }

    @Override
    public void loadTags() {
        // Only userType "2" requests tags; for every other type mStatuList stays empty.
        if ("2".equals(userType)) {
            NetUtil.appGetTeachingMajorTitle(new NetRequest() {
                @Override
                public void onSuccess(String json, int id) {
                    AppGetTeachingMajorTitleResponse response = new Gson().fromJson(json, AppGetTeachingMajorTitleResponse.class);
                    if (response.getCode() == 200) {
                        List<AppGetTeachingMajorTitleResponse.ResBean> res = response.getRes();
                        //标签栏
                        if (mStatuList.size() == 0 && res != null && res.size() > 0) {
                            mStatuList.add(new StatuListBean("0", "全部"));
                            for (int i = 0; i < res.size(); i++) {
                                AppGetTeachingMajorTitleResponse.ResBean bean = res.get(i);
                                mStatuList.add(new StatuListBean(bean.getId(), bean.getTitle()));
                            }
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), response.getMsg());
                    }
                }
            });

        }
    }

    @Override
    public List<StatuListBean> getStatuList() {
        return mStatuList;
    }

    @Override
    public int getFragmentType() {
        return StatusPopViewHolder.TYPE_JXDK;
    }

    @Override
    public void loadSpecifyTags(int id) {
        // Only id 2 reloads both tags and list; any other id is ignored here.
        if (id == 2) {
            loadTags();
            loadListDatas();
        }
    }

    @Override
    public String[] getTabs() {
        if ("2".equals(userType)) {

            return new String[]{
                    getResources().getString(R.string.jxdk_title),
                    getResources().getString(R.string.jxdk_month)
            };
        } else {
            return new String[]{
                    getResources().getString(R.string.current_status),
                    getResources().getString(R.string.jxdk_month)
            };
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        adapter = new JxdkAdapter(getActivity(), this);
        return adapter;
    }

    @Override
    public void loadListDatas() {

        // A hidden fragment makes no request; page and filters keep their values until the next
        // call.
        if (isHidden()) {
            return;
        }
        if ("2".equals(userType)) {
            getDoctorList();
        } else {
            getTeacherList();
        }
    }

    /**
     * Both branches page the same way. The SZ callback delivers a bare list rather than a
     * JxdkBeanList wrapper, so its size check reads the list directly.
     */
    private void getTeacherList() {
        if (userType.equals("2")) {
            NetUtil.appteacherTeachingMajor(page, type, data_type, date, new JxdkListCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // Only the first page turns on the refresh spinner, so loading further pages
                    // does not flash it; onAfter turns it off again.
                    if (page == 1) {
                        setRefreshing(true);
                    }
                }

                @Override
                public void onSuccess(JxdkBeanList jxdkBeanList) {
                    if (page == 1) {
                        isLastPage = false;
                        datas.clear();
                    }
                    datas.addAll(jxdkBeanList.getList());
                    // Footer state 6 when nothing at all is loaded. A page shorter than 20 rows
                    // marks the end (state 2), and a full page leaves more to fetch (state 3).
                    // With 45 rows the pages hold 20, 20 and 5, and the third sets isLastPage.
                    if (datas.size() == 0) {
                        recylerView.setFooterViewState(6);
                    } else if (jxdkBeanList.getList().size() < 20) {
                        isLastPage = true;
                        recylerView.setFooterViewState(2);
                    } else {
                        isLastPage = false;
                        recylerView.setFooterViewState(3);
                    }
                    adapter.refreshDatas(datas, recylerView);
                }

                @Override
                public void onFail(String err) {
                    ToastUtil.showToast(getActivity(), err);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    setRefreshing(false);
                }
            });
        } else {
            NetUtil.appteacherTeachingMajorSZ(page, type, data_type, date, new JxdkListCallbackSZ() {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    if (page == 1) {
                        setRefreshing(true);
                    }
                }

                @Override
                public void onSuccess(List<JxdkBeanList.ListBean> jxdkBeanList) {
                    if (page == 1) {
                        isLastPage = false;
                        datas.clear();
                    }
                    datas.addAll(jxdkBeanList);
                    if (datas.size() == 0) {
                        recylerView.setFooterViewState(6);
                    } else if (jxdkBeanList.size() < 20) {
                        isLastPage = true;
                        recylerView.setFooterViewState(2);
                    } else {
                        isLastPage = false;
                        recylerView.setFooterViewState(3);
                    }
                    adapter.refreshDatas(datas, recylerView);
                }

                @Override
                public void onFail(String err) {
                    ToastUtil.showToast(getActivity(), err);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    setRefreshing(false);
                }
            });
        }
    }

    private void getDoctorList() {
        // Filters by date and mTitleId, the tag id picked in the status popup; the third argument
        // is always "-1" on this path.
        NetUtil.appTeachingMajorLists(page, date, "-1", mTitleId,new JxdkListCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (page == 1)
                    setRefreshing(true);
            }

            @Override
            public void onSuccess(JxdkBeanList jxdkBeanList) {
                // Title counts come only from loads before the first filter change. total arrives
                // as a string and Integer.valueOf throws on a non-numeric value.
                if (isRefreshHeader) {
                    finish = jxdkBeanList.getComplete();
                    total = Integer.valueOf(jxdkBeanList.getTotal());
                    getTitleBar();
                }
                if (page == 1) {
                    isLastPage = false;
                    datas.clear();
                }
                datas.addAll(jxdkBeanList.getList());

                // Same footer and last-page rules as getTeacherList, applied to the size of the
                // page just received.
                if (datas.size() == 0) {
                    recylerView.setFooterViewState(6);
                } else if (jxdkBeanList.getList().size() < 20) {
                    isLastPage = true;
                    recylerView.setFooterViewState(2);
                } else {
                    isLastPage = false;
                    recylerView.setFooterViewState(3);
                }
                adapter.refreshDatas(datas, recylerView);
            }

            @Override
            public void onFail(String err) {
                ToastUtil.showToast(getActivity(), err);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                setRefreshing(false);
            }
        });
    }

    @Override
    protected View getHeaderView() {
        // Only userType "3" gets the radio-group header; returning null gives the other types no
        // header.
        if ("3".equals(userType)) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_jxdk_top_tag, null);
            RadioGroup radioGroup = headerView.findViewById(R.id.radiogroup);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The open status popup is closed before reloading, so it does not stay over a
                    // changed list.
                    if (mPopWindow != null) {
                        mPopWindow.dismissPopWindow();
                    }

                    // Records the time of the switch in the shared BaseListFragment field.
                    mCurrentSelectTime = System.currentTimeMillis();

                    // The left radio means data_type "0" and any other checked id means "1". Page
                    // goes back to 1 so the callback replaces datas instead of appending to it.
                    if (checkedId == R.id.radio_left) {
                        data_type = "0";
                    } else {
                        data_type = "1";
                    }
                    page = 1;
                    loadListDatas();
                }
            });

            return headerView;
        }
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left image opens CaseInfoActivity and the right image opens PersonalCenterActivity;
        // super.onClick runs first for the base handling.
        if (v == getLeft_img()) {
            IntentUtil.startActivity(getActivity(), CaseInfoActivity.class);
        } else if (v == getRight_img()) {
            IntentUtil.startActivity(getActivity(), PersonalCenterActivity.class);
        }
    }

    @Override
    public void onSelectDateCallback(String mDate) {
        super.onSelectDateCallback(mDate);

        date = mDate;
        page = 1;
        // Turning isRefreshHeader off stops the title counts from being replaced by filtered
        // numbers.
        isRefreshHeader = false;
        loadListDatas();
    }

    @Override
    public void onStatusCallback(StatuListBean statuBean) {
        super.onStatusCallback(statuBean);

        // The same id feeds both type (used by getTeacherList) and mTitleId (used by
        // getDoctorList), so the filter holds whichever path loadListDatas takes.
        type = statuBean.getId();
        mTitleId = statuBean.getId();
        page = 1;
        isRefreshHeader = false;
        loadListDatas();
    }

    @Override
    public void onItemClick(int position) {
        Bundle extra = new Bundle();
        // The item id is sent under both TEACHING_MAJOR_ID and ID, together with its TYPE;
        // position must be within datas.
        extra.putString("TEACHING_MAJOR_ID",datas.get(position).getId());
        extra.putString("ID",datas.get(position).getId());
        extra.putString("TYPE",datas.get(position).getType());
        IntentUtil.startActivityWithExtra(getActivity(), extra, JxdkDetailActivity.class);
    }
}
