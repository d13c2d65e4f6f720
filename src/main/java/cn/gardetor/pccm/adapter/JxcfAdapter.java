/*
 * Shows two kinds of record, JxcfListBean and XstlListBean, in one list with a shared row layout,
 * and reports the tapped row's position to an OnItemClickListener. JxcfListBean rows get a status
 * tag whose background and text colour follow the record's type; XstlListBean rows hide the tag.
 * Both kinds hide the time and type views and reuse the hospital label and value to show a time.
 * Data arrives through refreshDatas together with the list view that shows it.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.JxcfListBean;
import cn.gardetor.pccm.bean.XstlListBean;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.viewholder.JxcfViewHolder;

import java.util.List;

public class JxcfAdapter extends RecyclerView.Adapter<JxcfViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;
    /**
     * Object-typed so both record classes can share it; onBindViewHolder tells them apart with
     * instanceof.
     */
    private List<Object> mList;

    public JxcfAdapter(Context mContext, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mListener = mListener;
    }

    /**
     * 刷新列表
     */
    public void refreshDatas(List<Object> mList, LoadMoreRecylerView recylerView) {
        // Kept by reference; the given LoadMoreRecylerView is asked to refresh rather than this
        // adapter.
        this.mList = mList;
        recylerView.notifyDataSetChanged();

    }


    @Override
    public JxcfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_jxcf_list, parent, false);
        return new JxcfViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JxcfViewHolder holder, final int position) {
        Object obj = mList.get(position);
        if(obj instanceof JxcfListBean){
            // Tag visibility and white text are reset on each bind, because a holder last used for
            // an XstlListBean row or an expired row would otherwise keep a hidden tag or grey
            // text.
            holder.tvSign.setVisibility(View.VISIBLE);
            holder.ivStateBg.setVisibility(View.VISIBLE);
            holder.tvSign.setTextColor(0xffffffff);
            // 隐藏时间和类型
            holder.timeView.setVisibility(View.GONE);
            holder.tvtime.setVisibility(View.GONE);
            holder.typeView.setVisibility(View.GONE);
            holder.tvtype.setVisibility(View.GONE);
            JxcfListBean bean = (JxcfListBean)obj;
            holder.titleView.setText(bean.getTitle());
            holder.nameView.setText(bean.getTeach_name());
            // The hospital label is reused as a "教学时间" (teaching time) label, with the record's
            // time as its value.
            holder.tvhospital.setText("教学时间");
            holder.hospitalView.setText(bean.getTime());
            holder.tvSign.setText(bean.getType());

            // The type text picks the tag background for not signed in, expired and signed in;
            // only expired also turns the text grey.
            switch(bean.getType()){
                case "未签到":
                    holder.ivStateBg.setImageResource(R.drawable.bianqian_hong);
                    break;
                case "已过期":
                    holder.ivStateBg.setImageResource(R.drawable.bianqian_hui);
                    holder.tvSign.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    break;
                case "已签到":
                    holder.ivStateBg.setImageResource(R.drawable.bianqian_lan);
                    break;
                default:
                    break;
            }
        }else if(obj instanceof XstlListBean){
            // Discussion records carry no status, so the tag and its background are hidden, and
            // the label becomes "讨论时间" (discussion time).
            holder.tvSign.setVisibility(View.GONE);
            holder.ivStateBg.setVisibility(View.GONE);
            // 隐藏时间和类型
            holder.timeView.setVisibility(View.GONE);
            holder.tvtime.setVisibility(View.GONE);
            holder.typeView.setVisibility(View.GONE);
            holder.tvtype.setVisibility(View.GONE);
            XstlListBean bean = (XstlListBean)obj;
            holder.titleView.setText(bean.getTitle());
            holder.nameView.setText(bean.getName());
            holder.tvhospital.setText("讨论时间");
            holder.hospitalView.setText(bean.getTime());

        }

        // The listener gets the position captured at this bind, whichever record type that row
        // holds.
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
}
