/*
 * Shows a paged list of messages loaded by NetUtil.messageList with the fixed argument "1", with
 * the title bar hidden and no tabs, header or footer view. loadListDatas uses the inherited page
 * field: page 1 replaces the rows in datas, later pages append to them, and the whole list is
 * handed to the adapter. Tapping a row remembers its index and opens NoticeCheckActivity with that
 * row's id. The activity's result then either removes the row or updates it in place.
 */
package cn.gardetor.pccm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.adapter.NewsListAdapter;
import cn.gardetor.pccm.base.BaseListFragment;
import cn.gardetor.pccm.callback.MessageListCallback;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.MessageListResponse;
import cn.gardetor.pccm.ui.activity.NoticeCheckActivity;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 邮箱消息
 */

public class EmailNewsFragment extends BaseListFragment implements OnItemClickListener {

    private List<MessageListResponse.ResBean> datas = new ArrayList<>();
    private NewsListAdapter mAdapter;
    /**
     * Index of the last tapped row, -1 before any tap; onActivityResult still checks it against
     * the current size, because a reload can change the list while the other screen is open.
     */
    private int position=-1;


    @Override
    public void getTitleBar() {
        hideTitleBar();
    }

    @Override
    public String[] getTabs() {
        return new String[0];
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // The adapter gets this fragment as its item listener, which is how taps reach
        // onItemClick.
        mAdapter = new NewsListAdapter(getActivity(), this);
        return mAdapter;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void loadTags() {

    }

    @Override
    public void loadSpecifyTags(int tag) {

    }

    @Override
    public void loadListDatas() {
//      消息管理查看列表
        NetUtil.messageList(page, "1", new MessageListCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Only the first page shows the refresh indicator; onAfter clears it.
                if (page == 1) {
                    setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(List<MessageListResponse.ResBean> rows) {
                if (page == 1) {
                    datas.clear();
                    isLastPage = false;
                }
                datas.addAll(rows);
                // A page of fewer than 20 rows marks the last page. Example: page 1 brings 20
                // rows, so datas has 20, isLastPage stays false and the footer state is 3; page 2
                // brings 7, so datas has 27, isLastPage turns true and the state is 2. A page-1
                // reply with no rows gives state 6.
                if (datas.size() == 0) {
                    recylerView.setFooterViewState(6);
                } else if (rows.size() < 20) {
                    isLastPage = true;
                    recylerView.setFooterViewState(2);
                } else {
                    isLastPage = false;
                    recylerView.setFooterViewState(3);
                }
                mAdapter.setDatas(datas, recylerView);
            }

            @Override
            public void onFail(String msg) {
                // This server message is treated as an empty result: paging stops, and on page 1
                // the list is cleared; a later page keeps the rows already loaded. The toast is
                // still shown for it, as for every failure.
                if (msg.equals("未查询到数据")) {
                    isLastPage = true;
                    if (page == 1) {
                        recylerView.setFooterViewState(6);
                        datas.clear();
                        mAdapter.setDatas(datas, recylerView);
                    } else {
                        recylerView.setFooterViewState(2);
                    }
                }
                ToastUtil.showToast(getActivity(), msg);

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                setRefreshing(false);
            }
        });


    }

    @Override
    public int getFragmentType() {
        return 0;
    }

    @Override
    public void onItemClick(int position) {
        this.position=position;
        Bundle bundles = new Bundle();
        bundles.putString("MESSAGE_ID", datas.get(position).getId());
        Intent intent = new Intent(getActivity(), NoticeCheckActivity.class);
        intent.putExtras(bundles);
        startActivityForResult(intent,0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the one onItemClick sends, is handled. Result 1 removes the tapped
        // row, and any other code, including a cancel, sets that row's m_rwtypev to "2".
        if(requestCode==0){
            if(resultCode==1){
                if(position>=0&&position<datas.size()){
                    datas.remove(position);
                }
            }else{
                if(position>=0&&position<datas.size()){
                    datas.get(position).setM_rwtypev("2");
                }
            }
            mAdapter.setDatas(datas,recylerView);
        }
    }
}
