/*
 * Builds and controls a full-width popup that lists status filters for one screen type and reports
 * the one chosen. The constructor reads the logged-in user's type and calls initPopWindow(), which
 * inflates the layout, attaches a StatusPopAdapter that calls back onItemClick(), and fills the
 * list through loadDatas() according to mFragmentType and that user type. showPopWindow() toggles
 * the popup, and its overload first swaps in a list supplied by the caller. A tap on an item
 * dismisses the popup and then forwards the item to the PopWindowClickListener; a tap on ll_root
 * only dismisses it.
 */
package cn.gardetor.pccm.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.StatusPopAdapter;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.itype.PopWindowClickListener;
import cn.gardetor.pccm.itype.StatusOnItemClickListener;
import cn.gardetor.pccm.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class StatusPopViewHolder implements View.OnClickListener, StatusOnItemClickListener {

    private int mFragmentType;
    private int height;

    /**
     * Id of the "全部" entry that loadDatas() puts first; the showPopWindow(View, List) overload
     * gives that entry an empty id instead, so listeners can see either value.
     */
    public static final String STATUSALL= "-1";
    /**
     * Values for mFragmentType; each one selects a case in loadDatas().
     */
    public static final int TYPE_KSLZ = 1;
    public static final int TYPE_LCCZ = 2;
    public static final int TYPE_JXDK = 3;
    public static final int TYPE_JXCF = 4;
    public static final int TYPE_PXJD = 5;



    private List<StatuListBean> mList;  //更多的时候需要我们来设置数据源

    private PopupWindow mPopWindow;

    private RecyclerView recylerView;
    private StatusPopAdapter adapter;
    /**
     * The list handed to the adapter; for user type 2 with a non-null mList it is replaced by
     * mList itself, after which clearing or adding to datas changes the caller's list.
     */
    private List<StatuListBean> datas =  new ArrayList<>();

    private PopWindowClickListener  listener;

    private Context mContext;
    private String user_type = "";
    private LinearLayout ll_root;

    public StatusPopViewHolder(Context context, int type, List<StatuListBean> statusTypeListBeanList, PopWindowClickListener listener,int height){
        this.mContext = context;
        this.mFragmentType = type;
        this.mList = statusTypeListBeanList;
        this.listener = listener;
        this.height = height;
        user_type = UserInfoManager.getLoginInfo(context).getType();
        initPopWindow();
    }

    private void initPopWindow() {

        View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.status_popwindow_layout, null);
        // Width fills the parent and height is the value passed to the constructor.
        mPopWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, height);

        ll_root = mMenuView.findViewById(R.id.ll_root);

        recylerView = mMenuView.findViewById(R.id.recylerView);
        recylerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new StatusPopAdapter(mContext,this);
        recylerView.setAdapter(adapter);

        // Must follow setAdapter(), because loadDatas() calls adapter.setDatas().
        loadDatas();

        ll_root.setOnClickListener(this);

    }

    private void loadDatas() {
        datas.clear();
        datas.add(new StatuListBean(STATUSALL,"全部"));
        switch (mFragmentType){
            case TYPE_KSLZ:
                if("2".equals(user_type)){
                    if(mList != null){
                        // Replacing the list drops the "全部" entry added above, so user type 2 sees
                        // only the caller's entries when mList is non-null.
                        datas = mList;
                    }
                }else if("3".equals(user_type)){
                    datas.add(new StatuListBean("1","待确认"));
                    datas.add(new StatuListBean("0","已驳回"));
                    datas.add(new StatuListBean("2","待评价"));
                    datas.add(new StatuListBean("4","已完成"));
                    datas.add(new StatuListBean("5","已失效"));
                }
                adapter.setDatas(datas);
                break;

            case TYPE_LCCZ:
                if("2".equals(user_type)){
                    if(mList != null){
                        datas = mList;
                    }
                }else if("3".equals(user_type) || "4".equals(user_type)){
                    datas.add(new StatuListBean("0","已驳回"));
                    datas.add(new StatuListBean("1","待确认"));
                    datas.add(new StatuListBean("2","已完成"));
                    datas.add(new StatuListBean("3","已失效"));
                }
                adapter.setDatas(datas);
                break;
            case TYPE_JXDK:
                if("2".equals(user_type)){
                    if (mList != null) {
                        datas = mList;
                    }
                }else if("3".equals(user_type)){
                    datas.add(new StatuListBean("0","未完成"));
                    datas.add(new StatuListBean("1","已完成"));
                }
                adapter.setDatas(datas);
                break;

            case TYPE_JXCF:
                // Only user type 2 gets entries here; for other types adapter.setDatas() is not
                // called in this case.
                if("2".equals(user_type)){
                    datas.add(new StatuListBean("0","未签到"));
                    datas.add(new StatuListBean("1","已签到"));
                    datas.add(new StatuListBean("2","已过期"));
                    adapter.setDatas(datas);
                }
                break;
            case TYPE_PXJD:
                // No data is set for TYPE_PXJD, so the list is filled only when the
                // showPopWindow(View, List) overload supplies one.
                break;
        }
    }


    public void showPopWindow(View viewRoot) {
        // A second call while the popup is showing dismisses it, so one button can both open and
        // close it.
        if (mPopWindow != null && !mPopWindow.isShowing()) {
            // The list may have changed since the last showing, e.g. the counts of "全部".
            adapter.notifyDataSetChanged();
            // On API 24 and up the y offset is computed from the anchor's window position plus its
            // height; for example, a top at 200 and a height of 48 give y = 248. mContext must be
            // an Activity here, or the cast throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //在锚点视图的正下方显示
                int[] location = new int[2];
                viewRoot.getLocationInWindow(location);
                mPopWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + viewRoot.getHeight());
            } else {
                mPopWindow.showAsDropDown(viewRoot); //--->在下面显示
            }
        } else {
            dismissPopWindow();
        }
    }

    public void showPopWindow(View viewRoot, List<StatuListBean> list){
        datas.clear();
        // A fresh "全部" entry with an empty id is put first, then the supplied entries; list must
        // not be null, since addAll() throws on null.
        datas.add(new StatuListBean("","全部"));
        datas.addAll(list);
        adapter.setDatas(datas);
        showPopWindow(viewRoot);

    }

    public boolean isShowing() {
        // mPopWindow is always created in the constructor, so no null check is needed here.
        return mPopWindow.isShowing();
    }

    public void dismissPopWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismissPopWindow();
    }


    @Override
    public void onItemClick(StatuListBean bean) {
        // Dismissing first means the listener runs with the popup already closed.
        dismissPopWindow();
        if(listener!=null){
            listener.popWindowClickCallback(bean);
        }

    }
}
