/*
 * Shows teacher entries in a RecyclerView, one row per element of the list handed to setDatas, and
 * reports zero rows until that list is set. Each bound row shows the name and sets a status label
 * and a tips label from the item type and from the entrance string given at construction. Tapping
 * a row passes its position to the listener.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.TeacherListResponse;

import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.TeacherListViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TeacherListResponse.ResBean> mList;
    private OnItemClickListener mListener;
    private String mEntrance;

    public TeacherListAdapter(Context context, OnItemClickListener listener, String entrance) {
        mContext = context;
        mListener = listener;
        mEntrance = entrance;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference rather than a copy, then redraws every row, so later
     * edits to that list appear only after another notify call.
     */
    public void setDatas(List<TeacherListResponse.ResBean>list){
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TeacherListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_teacher_list,parent,false);
        TeacherListViewHolder holder = new TeacherListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherListViewHolder holder, final int position) {
        // The tips label appears only under the last row, and only for the
        // ENTRANCE_TEACHERLIST_LCCZ entrance. With 5 items, only position 4 shows it. The else
        // branch matters because holders are recycled, so a label once made visible must be hidden
        // again.
        if (position == mList.size()-1 && "ENTRANCE_TEACHERLIST_LCCZ".equals(mEntrance)){
            holder.tvTips.setVisibility(View.VISIBLE);
        }else{
            holder.tvTips.setVisibility(View.GONE);
        }
        if ("ENTRANCE_TEACHERLIST_LCCZ".equals(mEntrance)) {
            holder.tvStatus.setVisibility(View.GONE);
        }else {
            // For every other entrance, the status label shows only when the item type is 0.
            if (mList.get(position).getType() == 0){
                holder.tvStatus.setVisibility(View.VISIBLE);
            }else {
                holder.tvStatus.setVisibility(View.GONE);
            }
        }
        holder.tvName.setText(mList.get(position).getName());
        // Each bind replaces the row's earlier listener, and the new one holds the position
        // captured at bind time.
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
        // A null list counts as empty, so the adapter is safe to attach before setDatas is called.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up the row's child views once per inflated row so that binds do not search the view
     * tree again.
     */
    class TeacherListViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvStatus;
        RelativeLayout rlItemTeacherList;
        TextView tvTips;
        public TeacherListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_teacherlist_name);
            tvStatus = itemView.findViewById(R.id.tv_item_teacherlist_status);
            rlItemTeacherList = itemView.findViewById(R.id.rl_item_teacherlist);
            tvTips = itemView.findViewById(R.id.tv_item_teacherlist_tips);
        }
    }
}
