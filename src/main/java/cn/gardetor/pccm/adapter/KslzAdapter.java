/*
 * Lists rotation records with time, name, category and rotation type, plus a status tag coloured
 * by the record's type. Each bind first fills every view from the bean and makes the tag visible,
 * and later checks then override parts of that. A non-empty data type relabels the second field, a
 * "未申请" (not applied) type blanks the row and hides the tag, and a "未申请" category hides the tag as
 * well. Taps report the row position to an OnItemClickListener.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.KslzListBean;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.viewholder.KslzViewHolder;

import java.util.List;

public class KslzAdapter extends RecyclerView.Adapter<KslzViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;
    private List<KslzListBean.ListBean> mList;

    public KslzAdapter(Context mContext, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mListener = mListener;
    }

    /**
     * 刷新列表
     */
    public void refreshDatas(List<KslzListBean.ListBean> mList, LoadMoreRecylerView recylerView) {
        // Kept by reference; the given LoadMoreRecylerView is asked to refresh rather than this
        // adapter.
        this.mList = mList;
        recylerView.notifyDataSetChanged();

    }


    @Override
    public KslzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_kslz_lccz_list, parent, false);
        return new KslzViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KslzViewHolder holder, final int position) {
        KslzListBean.ListBean bean = mList.get(position);
        holder.tvStatue.setText(bean.getType());
        holder.tvTime.setText(bean.getTime());
        holder.tvName.setText(bean.getName());
        holder.tvTitle.setText(bean.getCateName());
        holder.tvRoundRobinType.setText(bean.getRoundRobinType());
        // Colour and tag visibility are reset on each bind because the later branches change them
        // and holders are reused across rows.
        holder.tvStatue.setTextColor(0xffffffff);
        holder.tvStatue.setVisibility(View.VISIBLE);
        holder.ivStatue.setVisibility(View.VISIBLE);
        // When a data type is present, the rotation-type view becomes the label "轮转类型" (rotation
        // type) and the name view shows the data type in place of the name.
        if (!TextUtils.isEmpty(bean.getData_type())) {
            holder.tvRoundRobinType.setText("轮转类型");
            holder.tvName.setText(bean.getData_type());
        }
        // 按状态设置标签背景
        if ("未申请".equals(bean.getType())) {
            // This runs after the data-type step, so a not-applied record with data type "A" ends
            // with its name view showing "空" (empty) rather than "A", and its title showing "未申请".
            holder.tvTitle.setText("未申请");
            holder.tvName.setText("空");
            holder.tvStatue.setVisibility(View.GONE);
            holder.ivStatue.setVisibility(View.GONE);
        } else if ("进行中".equals(bean.getType())) {
            // In progress, pending confirmation, rejected, awaiting evaluation, invalid and
            // completed each get their own background; only invalid (已失效) also greys the text.
            holder.ivStatue.setImageResource(R.drawable.bianqian_lan);
        } else if ("待确认".equals(bean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_hong);
        } else if ("已驳回".equals(bean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_huang);
        } else if ("待评价".equals(bean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_lv);
        } else if ("已失效".equals(bean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_hui);
            holder.tvStatue.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if ("已完成".equals(bean.getType())) {
            holder.ivStatue.setImageResource(R.drawable.bianqian_shenhui);
        }
        // The category check sits outside the type chain, so a row whose category is "未申请" hides
        // its tag even after its type has set a background.
        if ("未申请".equals(bean.getCateName())) {
            holder.tvStatue.setVisibility(View.GONE);
            holder.ivStatue.setVisibility(View.GONE);
        }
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
        // A null list, the state before refreshDatas is first called, counts as zero rows.
        return mList != null ? mList.size() : 0;
    }
}
