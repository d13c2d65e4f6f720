/*
 * Shows a paged list of messages from NetUtil.messageList inside MyNoticeActivity, with an edit
 * mode for multi-select delete and a detail screen for a tapped row. The list in datas is shared
 * by every path: loading, selecting, deleting and returning from the detail screen all change it
 * in place and then pass it to mAdapter.setDatas. isEditState follows the activity's right-label
 * toggle and is copied onto each row. position remembers the last tapped row so onActivityResult
 * can update it. The loadTags listener and the delete flow use mAdapter and llFooter, so they rely
 * on getAdapter and getFooterView having run first.
 */
package cn.gardetor.pccm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.adapter.NewsListAdapter;
import cn.gardetor.pccm.base.BaseListFragment;
import cn.gardetor.pccm.callback.MessageListCallback;
import cn.gardetor.pccm.itype.NetRequest;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.MessageListResponse;
import cn.gardetor.pccm.ui.activity.MyNoticeActivity;
import cn.gardetor.pccm.ui.activity.NoticeCheckActivity;
import cn.gardetor.pccm.ui.dialog.OnDialogClickListener;
import cn.gardetor.pccm.ui.dialog.TipsDialog;
import cn.gardetor.pccm.utils.NetUtil;
import cn.gardetor.pccm.utils.ToastUtil;
import cn.gardetor.pccm.utils.UmengHelper;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:系统通知
 * </p>
 */
public class SystemNewsFragment extends BaseListFragment implements OnItemClickListener {
    /**
     * Backing list for the adapter; page 1 replaces its contents and later pages append to it.
     */
    private List<MessageListResponse.ResBean> datas = new ArrayList<>();
    private NewsListAdapter mAdapter;
    private LinearLayout llFooter;
    /**
     * Copied onto every row, including rows loaded later, so all rows show the same mode.
     */
    private boolean isEditState;
    /**
     * Stays -1 until a row is tapped; onActivityResult checks it against the current list size
     * before using it.
     */
    private int position = -1;

    @Override
    public void getTitleBar() {
        hideTitleBar();
    }

    @Override
    public int getFragmentType() {
        return 0;
    }

    @Override
    public String[] getTabs() {
        return new String[0];
    }

    @Override
    public void loadTags() {
        ((MyNoticeActivity) getActivity()).setOnClickRightTvListener(new MyNoticeActivity.OnClickRightTvListener() {
            @Override
            public void onClickRightTv(boolean isEditing) {
                isEditState = isEditing;
                // Each row gets the new flag before the adapter redraws; the footer visibility is
                // still updated when the list is empty.
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setEditState(isEditState);
                    }
                    mAdapter.setDatas(datas, recylerView);
                }
                llFooter.setVisibility(isEditState ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void loadSpecifyTags(int position) {

    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // The fragment is passed as the click listener, so row taps arrive in onItemClick.
        mAdapter = new NewsListAdapter(getActivity(), this);
        return mAdapter;
    }

    @Override
    public void loadListDatas() {
        // page comes from the base class; the "2" argument is sent unchanged with each request.
        NetUtil.messageList(page, "2", new MessageListCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Only a first-page load shows the refresh indicator; onAfter clears it for every
                // page.
                if (page == 1) {
                    setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(List<MessageListResponse.ResBean> resBeans) {
                if (page == 1) {
                    datas.clear();
                    isLastPage = false;
                }
                datas.addAll(resBeans);
                // An empty list after appending gives footer state 6, the same state as the
                // no-data failure on page 1.
                if (datas.size() == 0) {
                    recylerView.setFooterViewState(6);
                } else {
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            // Newly appended rows take the current edit mode, so loading more
                            // while editing keeps checkboxes consistent.
                            datas.get(i).setEditState(isEditState);
                        }
                    }
                    // A page with fewer than 20 items is the last one
                    if (resBeans.size() < 20) {
                        // Example: a page of 20 rows leaves paging open with footer state 3; a
                        // page of 7 rows sets isLastPage and footer state 2.
                        isLastPage = true;
                        recylerView.setFooterViewState(2);
                    } else {
                        isLastPage = false;
                        recylerView.setFooterViewState(3);
                    }
                }
                mAdapter.setDatas(datas, recylerView);
            }

            @Override
            public void onFail(String info) {
                // The "no data" message counts as an empty result rather than an error: paging
                // stops. On page 1 the list is cleared and the footer goes to state 6, the same
                // state as an empty success; on a later page the loaded rows stay and the footer
                // goes to state 2. The toast is still shown.
                if (info.equals("未查询到数据")) {
                    isLastPage = true;
                    if (page == 1) {
                        recylerView.setFooterViewState(6);
                        datas.clear();
                        mAdapter.setDatas(datas, recylerView);
                    } else {
                        recylerView.setFooterViewState(2);
                    }
                }
                ToastUtil.showToast(getActivity(), info);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Runs after success and after failure, so the indicator never stays on.
                setRefreshing(false);
            }
        });
    }


    @Override
    public View getFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_system_news, null);
        // Kept in a field because the edit toggle and the delete flow change its visibility.
        llFooter = (LinearLayout) footerView.findViewById(R.id.ll_footer);
        final TextView tvselect = (TextView) footerView.findViewById(R.id.tv_select);
        TextView tvDelete = (TextView) footerView.findViewById(R.id.tv_delete);
        tvselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datas != null && datas.size() > 0) {
                    // The label text itself holds the toggle state: while it shows the select-all
                    // text, every row is selected and the label switches; otherwise every row is
                    // cleared and it switches back. On an empty list nothing changes.
                    if ("全选".equals(tvselect.getText().toString().trim())) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setSelected(true);
                        }
                        mAdapter.setDatas(datas, recylerView);
                        tvselect.setText("取消全选");
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setSelected(false);
                        }
                        mAdapter.setDatas(datas, recylerView);
                        tvselect.setText("全选");
                    }
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
        // Hidden at first; only entering edit mode shows the action bar.
        llFooter.setVisibility(View.GONE);
        return footerView;
    }

    private void showDeleteDialog() {
        // The left button only closes the dialog; the right one sends the delete.
        final TipsDialog dialog = new TipsDialog(getActivity(), "确定删除已选中的通知吗？", "取消", "确认");
        dialog.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClickLeft(Object obj) {
                dialog.dismiss();
            }

            @Override
            public void onClickRight(Object obj) {
                dialog.dismiss();
                // If no row is selected, ids stays empty and that empty string is still passed to
                // messagDel.
                String ids = "";
                if (datas != null && datas.size() > 0) {
                    List<MessageListResponse.ResBean> delList = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected()) {
                            delList.add(datas.get(i));
                        }
                    }
                    // Comma-separated ids of the selected messages
                    for (int j = 0; j < delList.size(); j++) {
                        MessageListResponse.ResBean bean = delList.get(j);
                        // Example: selected ids a, b and c give "a,b,c", with no comma after the
                        // last id.
                        if (j == delList.size() - 1) {
                            ids += bean.getId();
                        } else {
                            ids += bean.getId() + ",";
                        }
                    }
                }
                NetUtil.messagDel(ids, new NetRequest() {
                    @Override
                    public void onSuccess(String result, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only code 200 counts as success; any other code shows the raw
                            // response followed by its msg field.
                            if (jsonObject.getInt("code") == 200) {
                                ToastUtil.showToast(getActivity(), "删除成功");
                                MyNoticeActivity myNoticeActivity = (MyNoticeActivity) getActivity();
                                // After a delete, edit mode is left, the activity's right label
                                // and the footer are synced with it, the select-all label is reset
                                // for the unselected rows, and the list is reloaded from page 1,
                                // which replaces the old items.
                                isEditState = false;
                                myNoticeActivity.setRightTv(isEditState);
                                llFooter.setVisibility(isEditState ? View.VISIBLE : View.GONE);
                                ((TextView) llFooter.findViewById(R.id.tv_select)).setText("全选");
                                page = 1;
                                loadListDatas();
                            } else {
                                ToastUtil.showToast(getActivity(), result + "\n" + jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is reported to analytics and to the user.
                            MobclickAgent.reportError(getActivity(), e);
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "后台数据有变动，解析失败");
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // Recorded before either branch, so after a tap in edit mode position also points at that
        // row.
        this.position = position;
        // In edit mode a tap flips that row's selection and does not open it.
        if (isEditState) {
            MessageListResponse.ResBean bean = datas.get(position);
            bean.setSelected(!bean.isSelected());
            mAdapter.setDatas(datas, recylerView);
        } else {
            // For a row whose m_rwtypev is "1", the shared UmengHelper.notifactionNum drops by
            // one, never below zero, and the badge is redrawn with the new count.
            if (datas.get(position).getM_rwtypev().equals("1")) {
                if (UmengHelper.notifactionNum > 0) {
                    UmengHelper.notifactionNum = UmengHelper.notifactionNum - 1;
                }
                UmengHelper.setBadge(getActivity());
            }
            Bundle bundle = new Bundle();
            bundle.putString("MESSAGE_ID", datas.get(position).getId());
            Intent intent = new Intent(getActivity(), NoticeCheckActivity.class);
            intent.putExtras(bundle);
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // Result code 1 removes the tapped row. Any other result code sets its m_rwtypev to
            // "2", so a later tap on it no longer lowers the badge count.
            if (resultCode == 1) {
                if (position >= 0 && position < datas.size()) {
                    datas.remove(this.position);
                }
            } else {
                if (position >= 0 && position < datas.size()) {
                    datas.get(position).setM_rwtypev("2");
                }
            }
            // Runs for every result with request code 0, even when position was out of range and
            // nothing changed.
            mAdapter.setDatas(datas, recylerView);
        }
    }
}
