/*
 * Binds case records to rows showing creation time, patient and case number, and reports the
 * tapped row's position to an OnItemClickListener. Data arrives through refreshDatas, which also
 * takes the list view that displays the rows.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.CaseInfoListResponse;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.viewholder.CaseInfoViewHolder;

import java.util.List;

public class CaseInfoAdapter extends RecyclerView.Adapter<CaseInfoViewHolder> {
    private LayoutInflater mInflater;
    private List<CaseInfoListResponse.ResBean> mList;
    private OnItemClickListener mListener;

    public CaseInfoAdapter(Context mContext, OnItemClickListener mListener) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mListener = mListener;
    }

    /**
     * 刷新列表
     */
    public void refreshDatas(List<CaseInfoListResponse.ResBean> mList, LoadMoreRecylerView recylerView) {
        // The list is kept by reference, and the refresh is requested through the given
        // LoadMoreRecylerView rather than through this adapter's own notify call.
        this.mList = mList;
        recylerView.notifyDataSetChanged();
    }


    @Override
    public CaseInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_caseinfo, parent, false);
        return new CaseInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CaseInfoViewHolder holder, final int position) {
        CaseInfoListResponse.ResBean bean = mList.get(position);
        holder.tvTime.setText(bean.getCreate_time());
        holder.tvName.setText(bean.getPatient());
        holder.tvNum.setText(bean.getCase_number());
        // The listener gets the position captured at this bind, not the bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before refreshDatas is first called the list is null, which counts as zero rows.
        return mList != null ? mList.size() : 0;
    }
}
