/*
 * Shows case types as a dropdown in which the row whose id matches a chosen id is marked with a
 * check drawable and a highlight colour. refreshData sets the list and the chosen id together and
 * redraws every row; taps report the row position to an OnItemClickListener.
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

public class DropdownAdapter extends RecyclerView.Adapter<DropdownViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CaseListResponse.ResBean> mList;
    private OnItemClickListener mListener;
    /**
     * Id of the row to mark; a null id, or one missing from the list, marks no row, since equals
     * then never matches.
     */
    private String mSelectId;

    public DropdownAdapter(Context mContext, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public DropdownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_dropdown,parent,false);
        return new DropdownViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DropdownViewHolder holder, final int position) {
        // Both branches set drawable and colour so that a recycled holder that was marked before
        // is cleared when bound to another row.
        if(mList.get(position).getId().equals(mSelectId)){
            // The check drawable goes in the third slot, the right side of the text; the other
            // three sides get none.
            holder.tvCaseType.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.duihao,0);
            holder.tvCaseType.setTextColor(mContext.getResources().getColor(R.color.color_00A2E1));
        }else{
            holder.tvCaseType.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            holder.tvCaseType.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
        holder.tvCaseType.setText(mList.get(position).getInfo());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * For example, with ids "1", "2", "3" and selectId "2", only the second row gets the check and
     * color_00A2E1; the others use color_666666.
     */
    public void refreshData(List<CaseListResponse.ResBean> mList, String selectId) {
        this.mList = mList;
        this.mSelectId = selectId;
        notifyDataSetChanged();
    }
}
