/*
 * Shows one of two lists, switched by a radio group in the header. Tab 0 loads rows with
 * appbaseHospitalList, passing page, date and type, and tab 1 loads rows with
 * appAcademicDiscussionList, passing page and date. Both tabs share datas, the adapter and the
 * inherited page and date fields, and mTagSelected tells loadListDatas which request to send;
 * nothing is requested while the fragment is hidden. A tab switch saves the date filter and its
 * label for the tab being left, restores those of the other tab, recomputes mCurrentSelectTime and
 * reloads page 1.
 */
package cn.gardetor.pccm.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.JxcfAdapter;
import cn.gardetor.pccm.base.BaseListFragment;
import cn.gardetor.pccm.bean.JxcfListBean;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.bean.XstlListBean;
import cn.gardetor.pccm.callback.JxcfCallback;
import cn.gardetor.pccm.callback.XstlListCallback;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.ui.activity.CaseInfoActivity;
import cn.gardetor.pccm.ui.activity.JxcfDetailActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.ui.activity.XstlDetailActivity;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.viewholder.StatusPopViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 教学查房
 */
public class JxcfFragment extends BaseListFragment implements OnItemClickListener {


    /**
     * 0 for the left tab and 1 for the right. The header listener sets it, and loadListDatas, each
     * onSuccess and onItemClick read it.
     */
    private int mTagSelected = 0;

    private JxcfAdapter adapter;
    /**
     * Declared as Object because it holds JxcfListBean rows on tab 0 and XstlListBean rows on tab
     * 1; onItemClick casts to JxcfListBean only while tab 0 is selected.
     */
    private List<Object> datas = new ArrayList<>();


    /**
     * Set in getFooterView; the tab listener shows it on tab 1 and hides it on tab 0.
     */
    private ImageButton footerView;


    @Override
    public void getTitleBar() {
        setTopTitle(true, getActivity().getResources().getString(R.string.tab_jxcf));
        // For every user type except "2" the left title image is switched off; when it is shown,
        // tapping it opens CaseInfoActivity.
        if(!"2".equals(userType)){
            setLeft_img(false, 0);
        }
    }

    @Override
    public String[] getTabs() {
        return new String[]{
                getResources().getString(R.string.jxcf_time),
                getResources().getString(R.string.current_status),
        };
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        adapter = new JxcfAdapter(getActivity(), this);
        return adapter;
    }

    @Override
    public void loadTags() {

    }

    @Override
    public void loadSpecifyTags(int tag) {



    }

    @Override
    public void loadListDatas() {
        // A hidden fragment sends no request, even after a date, status or tab change has reset
        // page to 1.
        if (isHidden()) {
            return;
        }

        if (mTagSelected == 0) {
            getJxcFDataList();
        } else {
            getXstlDataList();
        }

    }

    private void getXstlDataList() {

        NetUtil.appAcademicDiscussionList(page, date, new XstlListCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Only page 1 shows the refresh indicator here; onAfter clears it.
                if (page == 1) {
                    setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(List<XstlListBean> list) {
                // A reply that comes after a switch to the other tab belongs to no list shown.
                if (mTagSelected != 1) {
                    return;
                }
                if (page == 1) {
                    isLastPage = false;
                    datas.clear();
                }
                datas.addAll(list);
                // Example: page 1 gives 20 rows and page 2 gives 5, so datas ends with 25 rows,
                // isLastPage is true and the footer state is 2; an empty page-1 reply gives state
                // 6.
                if (datas.size() == 0) {
                    recylerView.setFooterViewState(6);
                } else if (list.size() < 20) {
                    isLastPage = true;
                    recylerView.setFooterViewState(2);
                } else {
                    isLastPage = false;
                    recylerView.setFooterViewState(3);
                }
                adapter.refreshDatas(datas, recylerView);
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                setRefreshing(false);
            }

        });
    }

    private void getJxcFDataList() {
        NetUtil.appbaseHospitalList(page, date, type, new JxcfCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Unlike the tab 1 request, this request shows the indicator for every page, not
                // only page 1.
                setRefreshing(true);
            }

            @Override
            public void onSuccess(List<JxcfListBean> list) {
                // A reply that comes after a switch to the other tab belongs to no list shown.
                if (mTagSelected != 0) {
                    return;
                }
                if (page == 1) {
                    isLastPage = false;
                    datas.clear();
                }
                datas.addAll(list);
                if (datas.size() == 0) {
                    recylerView.setFooterViewState(6);
                } else if (list.size() < 20) {
                    isLastPage = true;
                    recylerView.setFooterViewState(2);
                } else {
                    isLastPage = false;
                    recylerView.setFooterViewState(3);
                }
                adapter.refreshDatas(datas, recylerView);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                setRefreshing(false);
            }

        });

    }

    /**
     * While tab 1 is shown, dateString1 and dateText1 keep tab 0's date filter and label; while
     * tab 0 is shown, the 2-fields keep tab 1's. They start empty, and an empty label makes the
     * switch show the tab's default label.
     */
    private String dateString1 = "";
    private String dateString2 = "";
    private String dateText1 = "";
    private String dateText2 = "";

    @Override
    protected View getHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.include_jxcf_top_tag, null);
        RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radio_left) {
                    mTagSelected = 0;
                    lineView.setVisibility(View.VISIBLE);
                    mRightTabBtn.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);

                    // The current date and label are stored before date is overwritten. Example:
                    // on tab 0 the user picks date D, shown as label L. Switching to tab 1 stores
                    // D and L in the 1-fields and takes date from dateString2, which is empty the
                    // first time, so the default label shows. Switching back stores tab 1's values
                    // and restores D and L.
                    dateString2 = date;
                    dateText2 = mLeftTabText.getText().toString();
                    date = dateString1;
                    if (TextUtils.isEmpty(dateText1)) {
                        mLeftTabText.setText("教学时间");
                    } else {
                        mLeftTabText.setText(dateText1);
                    }
                } else {
                    // The status pop-up is closed because the status tab button is hidden on tab
                    // 1.
                    if (mPopWindow != null) {
                        mPopWindow.dismissPopWindow();
                    }
                    mTagSelected = 1;
                    lineView.setVisibility(View.GONE);
                    mRightTabBtn.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);

                    dateString1 = date;
                    dateText1 = mLeftTabText.getText().toString();
                    date = dateString2;
                    if (TextUtils.isEmpty(dateText2)) {
                        mLeftTabText.setText("讨论时间");
                    } else {
                        mLeftTabText.setText(dateText2);
                    }
                }
                // An empty date resets mCurrentSelectTime to now; otherwise date is parsed as year
                // and month, and a parse error keeps the previous value.
                if(TextUtils.isEmpty(date)){
                    mCurrentSelectTime = System.currentTimeMillis();
                }else{

                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
                    try {
                        mCurrentSelectTime = sdf.parse(date).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Page 1 makes the reload replace datas instead of appending to the other tab's
                // rows.
                page = 1;
                loadListDatas();
            }
        });
        return view;
    }

    @Override
    public View getFooterView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.include_kslz_footer_add, null);
        footerView = (ImageButton) view.findViewById(R.id.add);
        footerView.setImageResource(R.drawable.kslz_);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(getActivity(), XstlDetailActivity.class);
            }
        });
        // Starts hidden because tab 0 is selected at first.
        footerView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getLeft_img()) {
            IntentUtil.startActivity(getActivity(), CaseInfoActivity.class);
        } else if (v == getRight_img()) {
            IntentUtil.startActivity(getActivity(), PersonalCenterActivity.class);
        }
    }


    @Override
    public void onSelectDateCallback(String date) {
        super.onSelectDateCallback(date);
        // The new date applies to the current tab only; it moves into that tab's saved slot when
        // the tab is left.
        this.date = date;
        page = 1;
        loadListDatas();
    }

    @Override//状态回调
    public void onStatusCallback(StatuListBean bean) {
        super.onStatusCallback(bean);
        // Only the tab 0 request sends type, and the status button is hidden on tab 1.
        this.type = bean.getId();
        page = 1;
        loadListDatas();
    }

    @Override
    public void onItemClick(int position) {
        // Taps on tab 1 rows do nothing.
        if (mTagSelected == 0) {//教学查房
            JxcfListBean bean = (JxcfListBean) datas.get(position);
            Bundle bundles = new Bundle();
            bundles.putSerializable("data", bean);
            IntentUtil.startActivityWithExtra(getActivity(), bundles, JxcfDetailActivity.class);
        }
    }

    @Override
    public int getFragmentType() {
        return StatusPopViewHolder.TYPE_JXCF;
    }
}
