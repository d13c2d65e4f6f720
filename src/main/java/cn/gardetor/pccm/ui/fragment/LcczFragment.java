/*
 * Shows a paged list of clinical operations whose filters, title and add button depend on whether
 * userType is "2". The title bar, tabs, adapter and footer are supplied to BaseListFragment.
 * Picking a date or a status resets page to 1 and calls loadListDatas. loadListDatas sends the
 * current page, date, cate_id and type, and refreshes the adapter from the accumulated datas. For
 * userType "2", mStatuList is built from the category service, and its first "全部" entry is
 * rewritten after every list response so its counts match finish/total.
 */
package cn.gardetor.pccm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.LcczAdapter;
import cn.gardetor.pccm.base.BaseListFragment;
import cn.gardetor.pccm.bean.LcczListBean;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.bean.TagCateBean;
import cn.gardetor.pccm.callback.LcczListCallback;
import cn.gardetor.pccm.callback.TagCateCallback;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.ui.activity.CaseInfoActivity;
import cn.gardetor.pccm.ui.activity.LcczEditActivity;
import cn.gardetor.pccm.ui.activity.LcczEditExtraActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.viewholder.StatusPopViewHolder;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class LcczFragment extends BaseListFragment implements OnItemClickListener {

    /**
     * Rows gathered across pages. Page 1 clears it, and onItemClick indexes into it by the adapter
     * position.
     */
    private List<LcczListBean.ListBean> datas = new ArrayList<>();

    @Override
    public void getTitleBar() {
        // userType "2" starts with type "0" and cate_id 0, the same id as the "全部" filter entry.
        // Other users get type "1" and cate_id -1, and the left image is hidden.
        if("2".equals(userType)) {
            // finish and total are still 0 on first display, so the title reads "(0/0)" until a
            // list response rewrites it.
            setTopTitle(true, "临床操作" + "("+finish+"/"+total+")");
            type = "0";
            cate_id = 0;
        }else {
            setTopTitle(true, "临床操作");
            setLeft_img(false, 0);
            type = "1";
            cate_id = -1;
        }
    }

    private List<TagCateBean> mTags = new ArrayList<>();

    @Override
    public void loadTags() {
        // Only userType "2" has category filters. For other users mStatuList stays empty.
        if("2".equals(userType)) {
            NetUtil.appGetClinicalOperationCate(new TagCateCallback() {
                @Override
                public void onSuccess(List<TagCateBean> list) {
                    // The list is built only when empty, so repeated calls do not add duplicate
                    // entries. It is also never rebuilt with fresh per-category counts.
                    if(mStatuList.size()==0) {
                        List<StatuListBean> operationtype=new ArrayList<>();
                        // Index 0 is the overall entry with id "0". loadListDatas replaces exactly
                        // this index, so it must stay first.
                        mStatuList.add(new StatuListBean("0", "全部(" + finish + "/" + total + ")"));// index:0
                        for (int i = 0; i < list.size(); i++) {
                            TagCateBean statusInfoBean = list.get(i);
                            mStatuList.add(new StatuListBean(statusInfoBean.getId(), statusInfoBean.getTitle() + "(" + statusInfoBean.getComplete() + "/" + statusInfoBean.getTotal() + ")"));
                            operationtype.add(new StatuListBean(statusInfoBean.getId(), statusInfoBean.getTitle()));
                        }
                        // Only id and title, without the counts, are stored as JSON under
                        // "operationtype" in preferences.
                        String jsonStr = new Gson().toJson(operationtype);
                        PrefUtil.putString(MainApplication.getContext(), "operationtype", jsonStr);
                    }
                }

                @Override
                public void onFail(String err) {
                    Toast.makeText(getActivity(),err,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void loadSpecifyTags(int position) {
        // Only position 1 triggers a reload of categories and then the list. Any other position
        // does nothing here.
        if (position==1){
            loadTags();
            loadListDatas();
        }
    }

    @Override
    public String[] getTabs() {
        if("2".equals(userType))
            return new String[]{getResources().getString(R.string.lccz_czlx), getResources().getString(R.string.lccz_month)};
        else{
            return new String[]{getResources().getString(R.string.current_status), getResources().getString(R.string.lccz_month)};
        }


    }

    private LcczAdapter adapter;

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Kept in a field because the list callback refreshes it. getAdapter must therefore run
        // before any list response arrives.
        return adapter = new LcczAdapter(getActivity(), this);
    }

    private int cate_id = 0;
    private String type = "";

    private List<StatuListBean> mStatuList = new ArrayList<StatuListBean>();

    @Override
    public void loadListDatas() {
        // A hidden fragment makes no request, so the list is only loaded while it is visible.
        if(isHidden()){
            return;
        }
        // cate_id is sent as a string in two argument positions. With -1 the request carries "-1"
        // in both.
        NetUtil.appGetClinicalOperationList(page, String.valueOf(cate_id), String.valueOf(cate_id), date, type, new LcczListCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Only the first page shows the refresh indicator. Later pages load without it.
                if (page == 1)
                    //如果需要刷新，showLoading and refreshing
                    setRefreshing(true);
            }

            @Override
            public void onSuccess(LcczListBean bean) {
                if (page == 1) {
                    isLastPage = false;
                    datas.clear();

                }
                finish=bean.getComplete();
                // getTotal is parsed with Integer.valueOf, so a non-numeric total throws
                // NumberFormatException.
                total=Integer.valueOf(bean.getTotal());
                if("2".equals(userType)){
                    setTopTitle(true, "临床操作" + "("+finish+"/"+total+")");
                    //更新筛选条件的全部
                    if(mStatuList.size()>0) {
                        mStatuList.remove(0);
                        mStatuList.add(0, new StatuListBean("0", "全部(" + finish + "/" + total + ")"));
                    }
                }

                datas.addAll(bean.getList());

                //设置加载没数据时，视图上显示的文字
                if (datas.size() == 0) {
                    recylerView.setFooterViewState(6);
                } else if (bean.getList().size() < 20) {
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
                // Runs after both success and failure, so the refresh indicator always stops.
                setRefreshing(false);
            }
        });
    }

    private int finish;
    private int total;

    @Override
    public View getFooterView() {
        View footerView =
                LayoutInflater.from(getActivity()).inflate(R.layout.include_kslz_footer_add, null);
        ImageButton add = (ImageButton) footerView.findViewById(R.id.add);
        add.setImageResource(R.drawable.kslz_);
        if("2".equals(userType)){
            add.setVisibility(View.VISIBLE);
        }else{
            add.setVisibility(View.GONE);
        }
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle extra = new Bundle();
                // Both ids are empty strings here, unlike onItemClick, which passes a row's id.
                extra.putString("ID", "");
                extra.putString("CLINICAL_OPERATION_ID", "");
                IntentUtil.startActivityWithExtra(getActivity(), extra, LcczEditExtraActivity.class);
            }
        });
        return footerView;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public int getFragmentType() {
        return StatusPopViewHolder.TYPE_LCCZ;
    }

    @Override
    public List<StatuListBean> getStatuList() {
        return mStatuList;
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. The left and right images then open case info or the
        // personal center.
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
        // The new date replaces the previous one, and the list restarts from page 1.
        this.date = date;
        page = 1;
        loadListDatas();
    }

    @Override
    public void onStatusCallback(StatuListBean bean) {
        super.onStatusCallback(bean);
        // The chosen entry's id is parsed as an int, so a non-numeric id throws
        // NumberFormatException. "全部" yields 0.
        cate_id = Integer.parseInt(bean.getId());
        page = 1;
        loadListDatas();
    }

    /**
     * 第几行的数据
     *
     * @param posotion
     */
    @Override
    public void onItemClick(int posotion) {
        // The local variables id, cate_id and type shadow the fields of the same name. They are
        // read from the tapped row.
        String id = datas.get(posotion).getClinical_operation_id();
        String cate_id = datas.get(posotion).getCate_id();
        Bundle extra = new Bundle();
        extra.putString("CLINICAL_OPERATION_ID", id);
        extra.putString("CATE_ID", cate_id);
        String type = datas.get(posotion).getType();
        // "待确认" rows open LcczEditExtraActivity. Every other status opens LcczEditActivity.
        if("待确认".equals(type)){
            //编辑
            extra.putString("LCCZEDIT_ENTRANCE","LCCZEDIT_ENTRANCE_MAKESURE");
            IntentUtil.startActivityWithExtra(getActivity(), extra, LcczEditExtraActivity.class);
        }else{
            if("已确认".equals(type)){
                extra.putString("LCCZEDIT_ENTRANCE","LCCZEDIT_ENTRANCE_MAKESURE_OK");
            }else if("已完成".equals(type)){
                extra.putString("LCCZEDIT_ENTRANCE","LCCZEDIT_ENTRANCE_FINISH");
            }else if("已驳回".equals(type)){
                extra.putString("LCCZEDIT_ENTRANCE","LCCZEDIT_ENTRANCE_REJECT");
            }else if("已失效".equals(type)){
                // A status not matched here opens the activity without any LCCZEDIT_ENTRANCE
                // extra.
                extra.putString("LCCZEDIT_ENTRANCE","LCCZEDIT_ENTRANCE_INVALID");
            }

            IntentUtil.startActivityWithExtra(getActivity(), extra, LcczEditActivity.class);
        }
    }
}
