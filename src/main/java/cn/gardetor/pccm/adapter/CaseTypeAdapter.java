/*
 * Lists case types by their info text, one row each, and passes the tapped row's position to an
 * OnItemClickListener. refreshData replaces the whole list and redraws every row; until it is
 * called nothing is shown.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.CaseListResponse;
import cn.gardetor.pccm.viewholder.DropdownViewHolder;

import java.util.List;

public class CaseTypeAdapter extends RecyclerView.Adapter<DropdownViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CaseListResponse.ResBean> mList;
    private OnItemClickListener mListener;

    public CaseTypeAdapter(Context mContext, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public DropdownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_casetype, parent, false);
        return new DropdownViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DropdownViewHolder holder, final int position) {
        // Only getInfo is shown here; ids play no part, unlike in DropdownAdapter.
        holder.tvCaseType.setText(mList.get(position).getInfo());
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
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    public void refreshData(List<CaseListResponse.ResBean> mList) {
        // The list is kept by reference, so later edits the caller makes to it show only after
        // another notify.
        this.mList = mList;
        notifyDataSetChanged();
    }
}
