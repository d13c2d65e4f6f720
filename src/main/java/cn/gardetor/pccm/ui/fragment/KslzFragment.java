/*
 * Shows a paged list of records whose request depends on userType, on top of BaseListFragment's
 * list, tabs, date picker and status popup. getTitleBar sets user_type and resets type, and
 * loadListDatas then sends these with page, date and cate_id. Each result replaces or extends
 * datas and updates finish and total; for userType "2" it also rewrites the title and the first
 * tag label. loadTags builds the popup tags once and stores the category list as JSON in
 * preferences. The footer button and item clicks open the edit activities, some only after a
 * server check on the current month.
 */
package cn.gardetor.pccm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.MainApplication;
import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.KslzAdapter;
import cn.gardetor.pccm.base.BaseListFragment;
import cn.gardetor.pccm.bean.KslzListBean;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.bean.TagCateBean;
import cn.gardetor.pccm.callback.KslzListCallback;
import cn.gardetor.pccm.callback.TagCateCallback;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.CheckTimeResponse;
import cn.gardetor.pccm.ui.activity.CaseInfoActivity;
import cn.gardetor.pccm.ui.activity.KslzEditActivity;
import cn.gardetor.pccm.ui.activity.KslzEditExtraActivity;
import cn.gardetor.pccm.ui.activity.PersonalCenterActivity;
import cn.gardetor.pccm.utils.IntentUtil;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.PrefUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.viewholder.StatusPopViewHolder;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class KslzFragment extends BaseListFragment implements OnItemClickListener {
    private KslzAdapter adapter;
    private List<KslzListBean.ListBean> datas = new ArrayList<>();
    private int finish;
    private int total;
    /**
     * Request flag set in getTitleBar: "0" for userType "2" and "1" otherwise. It also decides
     * which field onStatusCallback fills, and it stays "0" until getTitleBar runs.
     */
    private String user_type = "0";
    private String mTagTitle = "";
    /**
     * Type of the chosen tag, null until a status tag is picked; it is passed on to both edit
     * activities.
     */
    private String mTagType;
    /**
     * Category filter sent with each list request; it stays 0 until a tag is chosen while
     * user_type is "0".
     */
    private int cate_id = 0;

    private List<StatuListBean> mStatuList = new ArrayList<>();

    @Override
    public void getTitleBar() {
        if ("2".equals(userType)) {
            setTopTitle(true, "科室轮转(" + finish + "/" + total + ")");
            user_type = "0";
        } else {
            setTopTitle(true, "科室轮转");
            setLeft_img(false, 0);
            user_type = "1";
        }

        // Resets the status filter to "-1" each time the title is built.
        type = "-1";
    }

    @Override
    public void loadTags() {
        if ("2".equals(userType)) {
            NetUtil.appGetRoundRobinCate(new TagCateCallback() {
                @Override
                public void onSuccess(List<TagCateBean> beans) {
                    refreshFooterView();//刷新一下增加的footerview

                    // The next list load starts over at the first page.
                    page = 1;
                    //标签栏
                    if (mStatuList.size() == 0) {
                        // Built only while the list is empty. Categories with id "-1" show only
                        // their total and are left out of the saved list. The rest show
                        // complete/total, e.g. complete 2 and total 5 give (2/5), and are saved
                        // with their bare titles.
                        List<StatuListBean> tagCateBeans=new ArrayList<>();
                        // This first entry carries the counts known at this moment; loadListDatas
                        // replaces it after every successful load.
                        mStatuList.add(new StatuListBean("0", "全部(" + finish + "/" + total + ")"));
                        for (int i = 0; i < beans.size(); i++) {
                            TagCateBean bean = beans.get(i);
                            if (!bean.getId().equals("-1")) {
                                mStatuList.add(new StatuListBean(bean.getId(), bean.getTitle() + "(" + bean.getComplete() + "/" + bean.getTotal() + ")",bean.getType()));
                                tagCateBeans.add(new StatuListBean(bean.getId(), bean.getTitle(),bean.getType()));
                            }else{
                                mStatuList.add(new StatuListBean(bean.getId(), bean.getTitle() + "(" + bean.getTotal() + ")"));
                            }
                        }
                        Gson gson=new Gson();
                        String jsonstr = gson.toJson(tagCateBeans);
                        // Stored in preferences under selectlzks as a JSON array of id, title and
                        // type, written only on the first build.
                        PrefUtil.putString(MainApplication.getContext(),"selectlzks",jsonstr);
                    }
                }

                @Override
                public void onFail(String err) {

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
        return StatusPopViewHolder.TYPE_KSLZ;
    }

    @Override
    public void loadSpecifyTags(int type) {
        // Only type 0 reloads tags and list; other values do nothing here.
        if (type == 0) {
            loadTags();
            loadListDatas();
        }
    }

    @Override
    public String[] getTabs() {
        if ("2".equals(userType)) {
            return new String[]{
                    getResources().getString(R.string.kslz_lzks),
                    getResources().getString(R.string.kslz_month)
            };
        } else {
            return new String[]{
                    getResources().getString(R.string.current_status),
                    getResources().getString(R.string.kslz_month)
            };
        }
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        adapter = new KslzAdapter(getActivity(), KslzFragment.this);
        return adapter;
    }

    @Override
    public void loadListDatas() {

        // A hidden fragment makes no request; page and filters keep their values until the next
        // call.
        if (isHidden()) {
            return;
        }

        // cate_id goes out as its decimal string, so "0" is sent before any category is picked.
        NetUtil.appRoundRobinList(page, type, date, user_type, String.valueOf(cate_id), new KslzListCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (page == 1) {
                    setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(KslzListBean kslzListBean) {
                if (page == 1) {
                    datas.clear();
                    isLastPage = false;
                }
                // Counts are updated on every success, including filtered pages. getTotal is a
                // string parsed with Integer.valueOf, which throws if it is not numeric.
                finish = kslzListBean.getComplete();
                total = Integer.valueOf(kslzListBean.getTotal());

                if (("2").equals(userType)) {
                    setTopTitle(true, "科室轮转(" + finish + "/" + total + ")");
                    //标签栏
                    if (mStatuList.size() > 0) {
                        mStatuList.remove(0);
                        mStatuList.add(0, new StatuListBean("0", "全部(" + finish + "/" + total + ")"));
                    }
                }
                datas.addAll(kslzListBean.getList());
                // Footer state 6 when nothing is loaded, state 2 with isLastPage set when a page
                // has fewer than 20 rows, otherwise state 3; e.g. pages of 20, 20 and 5 rows end
                // on the third.
                if (datas.size() == 0) {
                    recylerView.setFooterViewState(6);
                } else if (kslzListBean.getList().size() < 20) {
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
    public View getFooterView() {
        // A new footer is inflated on each call; its button look is settled later, when the server
        // check returns.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_kslz_footer_add, null);
        ImageButton imgBtn = footerView.findViewById(R.id.add);
        if (("2").equals(userType)) {
            // Asks whether adding is allowed for the current month, formatted with the year-month
            // pattern in the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            String mFormatDate = simpleDateFormat.format(new Date());
            NetUtil.appCheckTime("0", "0", mFormatDate, "0", new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckTimeResponse timeResponse;
                    try {
                        timeResponse = new Gson().fromJson(response, CheckTimeResponse.class);
                    } catch (JsonParseException e) {
                        MobclickAgent.reportError(getActivity(), e);
                        e.printStackTrace();
                        ToastUtil.showToast(getActivity(), "后台数据有变动，解析失败");
                        return;
                    }
                    if (timeResponse.getCode() == 200) {
                        // is_add 0 greys out and disables the button; any other value shows the
                        // normal image and enables it.
                        if (timeResponse.getRes().getIs_add() == 0) {
                            imgBtn.setImageResource(R.drawable.kslz_add_hui);
                            imgBtn.setEnabled(false);
                        } else {
                            imgBtn.setImageResource(R.drawable.kslz_);
                            imgBtn.setEnabled(true);
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), timeResponse.getMsg());
                    }

                }
            });
        } else {
            // The add button is hidden for every user type other than "2".
            imgBtn.setVisibility(View.GONE);
        }

        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extra = new Bundle();
                // Carries the current category id, its type and mTagTitle to
                // KslzEditExtraActivity.
                extra.putString("MY_TAG_ID", String.valueOf(cate_id));
                extra.putString("MY_TAG_TYPE", mTagType);
                extra.putString("MY_TAG_TITLE", mTagTitle);
                IntentUtil.startActivityWithExtra(getActivity(), extra, KslzEditExtraActivity.class);
            }
        });

        return footerView;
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
    public void onSelectDateCallback(String mDate) {
        super.onSelectDateCallback(mDate);

        // A date change reloads from page 1 and keeps the current tag filters.
        date = mDate;
        page = 1;
        loadListDatas();
    }

    @Override
    public void onStatusCallback(StatuListBean statuBean) {
        super.onStatusCallback(statuBean);

        // When user_type is "0" (userType "2"), the filter is by category, so the tag id must
        // parse as an int or Integer.valueOf throws. Other users filter by putting the status id
        // into type.
        if (user_type.equals("0")) {
            cate_id = Integer.valueOf(statuBean.getId());
            mTagType = statuBean.getType();
        } else {
            type = statuBean.getId();
        }
        page = 1;
        loadListDatas();
    }

    @Override
    public void onItemClick(int position) {
        Bundle extra = new Bundle();
        // The whole item is passed as a Serializable, together with the current tag type.
        extra.putSerializable("intent_extra_obj", datas.get(position));
        extra.putString("MY_TAG_TYPE", mTagType);
        String type = datas.get(position).getType();
        // Items in this first status do not open the edit screen directly. The server is asked
        // about this item for the current month, and KslzEditExtraActivity opens only when it
        // answers state 0; any other state shows the fckq toast.
        if ("未申请".equals(type)) {
            //调用检测model接口，有就跳转
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            String timstamp = format.format(new Date());
            NetUtil.appCheckTime(datas.get(position).getId(), "0", timstamp, "0", new NetRequest() {
                @Override
                public void onSuccess(String response, int id) {
                    CheckTimeResponse timeResponse;
                    try {
                        timeResponse = new Gson().fromJson(response, CheckTimeResponse.class);
                    } catch (JsonParseException e) {
                        MobclickAgent.reportError(getActivity(), e);
                        e.printStackTrace();
                        ToastUtil.showToast(getActivity(), "后台数据有变动，解析失败");
                        return;
                    }
                    if (timeResponse.getCode() == 200) {
                        if (timeResponse.getRes().getState() == 0) {
                            Bundle extra = new Bundle();
                            extra.putString("MY_TAG_ID", String.valueOf(cate_id));
                            extra.putString("MY_TAG_TYPE", mTagType);
                            extra.putString("MY_TAG_TITLE", mTagTitle);
                            IntentUtil.startActivityWithExtra(getActivity(), extra, KslzEditExtraActivity.class);
                        } else {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.fckq));
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), timeResponse.getMsg());
                    }

                }
            });
            // Returns so that KslzEditActivity below is not started for this status.
            return;
        } else if ("待开始".equals(type)) {
            extra.putString("KSLZEDIT_ENTRANCE", "KSLZEDIT_ENTRANCE_PRESTART");
        } else if ("待确认".equals(type)) {
            extra.putString("KSLZEDIT_ENTRANCE", "KSLZEDIT_ENTRANCE_MAKESURE");
        } else if ("进行中".equals(type)) {
            extra.putString("KSLZEDIT_ENTRANCE", "KSLZEDIT_ENTRANCE_GOINGON");
        } else if ("待评价".equals(type)) {
            extra.putString("KSLZEDIT_ENTRANCE", "KSLZEDIT_ENTRANCE_EVALUATE");
        } else if ("已完成".equals(type)) {
            extra.putString("KSLZEDIT_ENTRANCE", "KSLZEDIT_ENTRANCE_FINISH");
        } else if ("已驳回".equals(type)) {
            extra.putString("KSLZEDIT_ENTRANCE", "KSLZEDIT_ENTRANCE_REJECT");
        } else if ("已失效".equals(type)) {
            extra.putString("KSLZEDIT_ENTRANCE", "KSLZEDIT_ENTRANCE_INVALID");
        }
        IntentUtil.startActivityWithExtra(getActivity(), extra, KslzEditActivity.class);
    }
}
