/*
 * Lists hospital entries by title using the teacher-list row layout, and reports the tapped row's
 * position to an OnItemClickListener. The entrance string given at construction decides whether a
 * tips line appears under the final row; data arrives through setDatas together with the list view
 * that shows it.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.HospitalListResponse;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;

import java.util.List;

public class HospitalListAdapter extends RecyclerView.Adapter<HospitalListAdapter.HospitalListViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;
    private List<HospitalListResponse.ResBean> mList;

    /**
     * Entrance tag from the caller; only the value "ENTRANCE_TEACHERLIST_LCCZ" changes what is
     * shown.
     */
    private String mEntrance;

    public HospitalListAdapter(Context mContext, OnItemClickListener mListener,String entrance) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mEntrance = entrance;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the list by reference and asks the given LoadMoreRecylerView to refresh, not this
     * adapter.
     */
    public void setDatas(List<HospitalListResponse.ResBean> mList, LoadMoreRecylerView recyclerView) {
        this.mList = mList;
        recyclerView.notifyDataSetChanged();
    }


    @Override
    public HospitalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_teacher_list, parent, false);
        return new HospitalListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HospitalListViewHolder holder, final int position) {
        // Tips show only on the last row and only for that entrance: with five items, position 4
        // shows them and positions 0 to 3 hide them. The else branch is needed because holders are
        // reused across positions.
        if(position == mList.size() - 1 && "ENTRANCE_TEACHERLIST_LCCZ".equals(mEntrance)){
            holder.tvTips.setVisibility(View.VISIBLE);
        }else{
            holder.tvTips.setVisibility(View.GONE);
        }
        holder.tvName.setText(mList.get(position).getTitle());
        // The status view is cleared on every bind, so this adapter shows no status text.
        holder.tvStatus.setText("");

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
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    class HospitalListViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvStatus;
        TextView tvTips;
        RelativeLayout rlItemTeacherList;

        public HospitalListViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_teacherlist_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_item_teacherlist_status);
            rlItemTeacherList = (RelativeLayout) itemView.findViewById(R.id.rl_item_teacherlist);
            tvTips = (TextView)itemView.findViewById(R.id.tv_item_teacherlist_tips);
        }
    }
}
