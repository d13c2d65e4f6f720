/*
 * Shows a paged training progress list filtered by a grade taken from the picked date and a doctor
 * uid. Picking a date or a doctor resets page to 1 and calls loadListDatas, which requests the
 * course list and refreshes the adapter from the accumulated datas. Each onStart reloads the
 * doctor list into mDoctorList. This fragment has no category tags, no footer and no header, and
 * only the right image and left tab have click actions.
 */
package cn.gardetor.pccm.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.PxjdAdapter;
import cn.gardetor.pccm.base.BaseListFragment;
import cn.gardetor.pccm.bean.PxjdListBean;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.callback.DoctorListCallback;
import cn.gardetor.pccm.callback.PxjdListCallback;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.ui.activity.PxjdDetailActivity;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.viewholder.StatusPopViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PxjdFragment extends BaseListFragment implements OnItemClickListener {

    @Override
    public void getTitleBar() {
        setTopTitle(true, "培训进度");
        // Only userType "2" keeps the left image.
        if (!"2".equals(userType)) {
            setLeft_img(false, 0);
        }
    }


    @Override
    public void loadTags() {
    }

    @Override
    public void loadSpecifyTags(int position) {
    }

    @Override
    public String[] getTabs() {
        // A side effect of building the tab labels is that the right tab button is hidden.
        mRightTabBtn.setVisibility(View.GONE);
        return new String[]{getActivity().getResources().getString(R.string.pxjd_year),
                getActivity().getResources().getString(R.string.physician_name)};
    }

    private PxjdAdapter adapter;

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter = new PxjdAdapter(getActivity(), this);
    }

    private List<StatuListBean> mDoctorList = new ArrayList<StatuListBean>();

    private List<PxjdListBean> datas = new ArrayList<>();
    /**
     * Starts empty, so the first request carries an empty uid until a doctor is chosen.
     */
    private String uid="";

    @Override
    public void loadListDatas() {
        if(isHidden()){
            return;
        }
        // uid and grade come from the doctor and date callbacks. grade is filled by the base class
        // until a date is picked.
        NetUtil.appCourseList(page, uid, grade, new PxjdListCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (page == 1)
                    //如果需要刷新，showLoading and refreshing
                    setRefreshing(true);
            }

            @Override
            public void onSuccess(List<PxjdListBean> list) {
                if (page == 1) {
                    isLastPage = false;
                    datas.clear();


                }


                datas.addAll(list);

                //设置加载没数据时，视图上显示的文字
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
            public void onFail(String err) {
                ToastUtil.showToast(getActivity(), err);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Runs after success or failure, so the indicator always stops.
                setRefreshing(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The doctor list is requested again every time the fragment starts.
        loadDoctorList();
    }

    private void loadDoctorList() {
        NetUtil.appDoctorList(userType, new DoctorListCallback() {
            @Override
            public void onSuccess(List<StatuListBean> list) {
                // The list is cleared and refilled in place, so holders of the list see the new
                // contents. On failure the previous entries remain.
                mDoctorList.clear();
                mDoctorList.addAll(list);
            }

            @Override
            public void onFail(String err) {}
        });
    }

    @Override
    public void onStatusCallback(StatuListBean statuInfoBean) {
        super.onStatusCallback(statuInfoBean);
        // An empty id resets the right tab text to the default "医师姓名" label. The empty uid is
        // still sent.
        if (TextUtils.isEmpty(statuInfoBean.getId()))
            mRightTabText.setText("医师姓名");
        uid = statuInfoBean.getId();
        page = 1;
        loadListDatas();
    }


    @Override
    public View getFooterView() {
        return null;
    }


    @Override
    public void onSelectDateCallback(String date) {
        super.onSelectDateCallback(date);
        // Keeps only the first four characters as grade, e.g. "YYYY-MM" gives "YYYY". A string
        // shorter than four characters throws StringIndexOutOfBoundsException.
        grade = date.substring(0, 4);
        page = 1;
        loadListDatas();
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public int getFragmentType() {
        return StatusPopViewHolder.TYPE_PXJD;
    }

    @Override
    public void onClick(View v) {
        // Does not call super.onClick, so the left tab's time picker is opened here directly.
        if (v == getLeft_img()) {
            // the left image has no action here
        } else if (v == getRight_img()) {
            IntentUtil.startActivity(getActivity(), PersonalCenterActivity.class);
        } else if (v == mLeftTabBtn) {
            showTimePickDialog();
        }

    }

    /**
     * 第几行的数据
     *
     * @param posotion
     */
    @Override
    public void onItemClick(int posotion) {
        Bundle extra = new Bundle();
        // The row's id is passed under the key INTENT_EXTRA_UID.
        extra.putString("INTENT_EXTRA_UID", datas.get(posotion).getId());
        IntentUtil.startActivityWithExtra(getActivity(), extra, PxjdDetailActivity.class);
    }
}
