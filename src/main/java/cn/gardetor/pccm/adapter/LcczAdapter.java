/*
 * Shows a list of LcczListBean.ListBean rows, each with a status badge, a time, a category name
 * and two teacher fields, and reports taps by position to an OnItemClickListener. The caller
 * supplies the list through refreshDatas, which passes the redraw request to the
 * LoadMoreRecylerView given with it. Until that first call getItemCount reports 0, so
 * onBindViewHolder never reads the null list.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.LcczListBean;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.viewholder.LcczViewHolder;

import java.util.List;

public class LcczAdapter extends RecyclerView.Adapter<LcczViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Set only by refreshDatas and held by reference; null until the first call.
     */
    private List<LcczListBean.ListBean> mList;
    private OnItemClickListener mListener;

    public LcczAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /**
     * Stores the list and asks the given view, not this adapter, to announce the change.
     */
    public void refreshDatas(List<LcczListBean.ListBean> list, LoadMoreRecylerView recyclerView) {
        mList = list;
        recyclerView.notifyDataSetChanged();
    }

    @Override
    public LcczViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_kslz_lccz_list, parent, false);
        LcczViewHolder viewHolder = new LcczViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(LcczViewHolder holder, final int position) {
        LcczListBean.ListBean listBean = mList.get(position);
        // Both colours are reset on every bind because only the "已失效" branch turns the status text
        // grey, and a recycled row would otherwise keep that grey.
        holder.tvStatue.setTextColor(Color.WHITE);
        holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_3f3f3f));
        holder.tvStatue.setText(listBean.getType());
        // The badge image is picked by exact match on the type string. Calling equals on the
        // constant means a null type matches no branch instead of throwing.
        if ("待确认".equals(listBean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_hong);
        } else if ("已驳回".equals(listBean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_huang);
        } else if ("已失效".equals(listBean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_hui);
            holder.tvStatue.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if ("已完成".equals(listBean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_shenhui);
        }
        holder.tvTime.setText(listBean.getTime());
        holder.tvKSName.setText(listBean.getCatename());
        holder.tvName.setText(listBean.getTeacher_name());
        holder.tvTeacherType.setText(listBean.getTeacher_type());
        // The listener reports the position captured at this bind, and a null listener makes taps
        // do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is the state before refreshDatas.
        return mList != null ? mList.size() : 0;
    }
}
