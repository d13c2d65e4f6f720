/*
 * Lists sign-in records with title, address, time and teacher name, plus a status tag whose text
 * is the record's type and whose background is chosen from that type. Taps report the row position
 * to an OnItemClickListener, and data arrives through refreshDatas together with the list view
 * that shows it.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.JxdkBeanList;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.viewholder.JxdkViewHolder;

import java.util.List;

public class JxdkAdapter extends RecyclerView.Adapter<JxdkViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;
    private List<JxdkBeanList.ListBean> mList;

    public JxdkAdapter(Context mContext, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mListener = mListener;
    }

    /**
     * 刷新列表
     */
    public void refreshDatas(List<JxdkBeanList.ListBean> mList, LoadMoreRecylerView recylerView) {
        // Keeps the list by reference and refreshes through the given LoadMoreRecylerView, not
        // this adapter.
        this.mList = mList;
        recylerView.notifyDataSetChanged();

    }


    @Override
    public JxdkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_jxdk_list, parent, false);
        return new JxdkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JxdkViewHolder holder, final int position) {
        JxdkBeanList.ListBean bean = mList.get(position);
        String statu = bean.getType();
        holder.signView.setText(statu);
        // White is set before the switch because only the expired case changes it; without this, a
        // holder recycled from an expired row would keep grey text.
        holder.signView.setTextColor(0xffffffff);
        // Not signed in and not completed share one background, while signed in, completed and
        // expired each have their own, and expired also greys the text. For example, "已完成"
        // (completed) gets bianqian_shenhui with white text.
        switch (statu) {
            case "未签到":
                holder.ivsign.setImageResource(R.drawable.bianqian_hong);
                break;
            case "已签到":
                holder.ivsign.setImageResource(R.drawable.bianqian_lan);
                break;
            case "未完成":
                holder.ivsign.setImageResource(R.drawable.bianqian_hong);
                break;
            case "已完成":
                holder.ivsign.setImageResource(R.drawable.bianqian_shenhui);
                break;
            case "已过期":
                holder.ivsign.setImageResource(R.drawable.bianqian_hui);
                holder.signView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                break;
            default:
        }
        holder.titleView.setText(bean.getTitle());
        holder.addressView.setText(bean.getAddress());
        holder.timeView.setText(bean.getTime());
        holder.nameView.setText(bean.getTeacher_name());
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
