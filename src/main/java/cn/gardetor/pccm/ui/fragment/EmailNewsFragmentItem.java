/*
 * Message list fragment with pull-to-refresh and load-more paging. onCreateView finds the views,
 * and onActivityCreated attaches the adapter and the scroll and refresh listeners. onResume and a
 * pull refresh set page back to 1. A scroll to the last item raises page by one and, after a
 * delay, calls requestNetData; that call empties resBeanList only when page is 1. Tapping a row
 * opens NoticeCheckActivity with that row's message id.
 */
package cn.gardetor.pccm.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.NewsListAdapter;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.MessageListResponse;
import cn.gardetor.pccm.ui.activity.NoticeCheckActivity;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息中各子fragment
 */
public class EmailNewsFragmentItem extends Fragment implements OnItemClickListener,LoadMoreRecylerView.OnRecyerViewLastItemListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreRecylerView mRecylerView;
    private NewsListAdapter mAdapter;
    /**
     * One-based page counter, shared by onResume, the refresh listener and loadMore.
     */
    private int page = 1 ;
    /**
     * While true, loadMore returns at once and page stays unchanged.
     */
    private boolean isLastItem = false;
    /**
     * Rows that onItemClick reads, indexed by adapter position.
     */
    private List<MessageListResponse.ResBean> resBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // The views must be found here because onActivityCreated runs after onCreateView and uses
        // both of them.
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including coming back from NoticeCheckActivity, not only on first
        // display, and starts again from the first page.
        page = 1;
        requestNetData();
    }

    private void initView(View view) {
        mRecylerView = view.findViewById(R.id.lmrv_fragnews_recylerview);
        mSwipeRefreshLayout = view.findViewById(R.id.srl_fragnews_refresh);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecylerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The fragment is passed as the item listener, so row taps come back to onItemClick.
        mAdapter = new NewsListAdapter(getActivity(), this);
        mRecylerView.setAdapter(mAdapter);

        // LoadMoreRecylerView calls loadMore on this fragment when the last item is reached.
        mRecylerView.setOnRecylerViewLastItemListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.color_3992FF,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        
    }

    private void requestNetData() {

        // onItemClick indexes this list by adapter position, so it has to match what the adapter
        // shows. Only the first page clears it; a later page keeps the rows loaded before.
        if (page == 1) {
            resBeanList.clear();
        }
    }

    //刷新
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Setting page to 1 first makes requestNetData empty resBeanList.
            page = 1;
            requestNetData();
        }

    };

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // position must be a valid index into resBeanList; the id is sent under the key
        // MESSAGE_ID.
        bundle.putString("MESSAGE_ID",resBeanList.get(position).getId());
        IntentUtil.startActivityWithExtra(getActivity(),bundle,NoticeCheckActivity.class);
    }

    @Override
    public void loadMore() {
        //请求下一页
        if (isLastItem) {
            return;
        }
        // page is raised before the delay, so a call on page 1 sets it to 2, and the later request
        // keeps the rows already loaded.
        page++;

        // Handler() uses the calling thread's Looper. The runnable reads page only when it runs
        // 2000 ms later, so a refresh within that time sets page to 1, and the delayed call then
        // empties the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                requestNetData();

            }
        },2000);

    }
}
