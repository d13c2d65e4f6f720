/*
 * Shows a single-choice list of StatuListBean names and marks each item whose select flag is set.
 * A tap moves the flag from the item at mCurrentSelectPosition to the tapped one, redraws the
 * list, then passes the tapped bean to a StatusOnItemClickListener. setDatas must run first,
 * because it sets both the list and the index that the tap logic reads.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.StatuListBean;
import cn.gardetor.pccm.itype.StatusOnItemClickListener;

import java.util.List;

public class StatusPopAdapter extends RecyclerView.Adapter<StatusPopAdapter.PopWindowViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so select flags changed by taps are written into the caller's beans.
     */
    private List<StatuListBean> mList;
    private StatusOnItemClickListener listener;
    /**
     * Index of the item last marked selected. setDatas points it at the new list's flagged item, or
     * at 0 when none is flagged.
     */
    private int mCurrentSelectPosition=0;

    public StatusPopAdapter(Context context, StatusOnItemClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * Scans every item, so if several are flagged the last one wins; for example, flags false,
     * true, true give index 2. With no flag set, the index stays 0.
     */
    public void setDatas(List<StatuListBean> list) {
        mList = list;
        mCurrentSelectPosition = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                mCurrentSelectPosition = i;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public PopWindowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_status_pop, parent, false);
        PopWindowViewHolder holder = new PopWindowViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(PopWindowViewHolder holder, final int position) {
        final StatuListBean statuListBean = mList.get(position);
        holder.textView.setText(statuListBean.getName());
        // Only the bean's flag decides the mark, so the mark follows mList rather than
        // mCurrentSelectPosition.
        if (statuListBean.isSelect()) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old flag is cleared before the new one is set, so tapping the row that is
                // already selected leaves it selected. The stored index is valid because a tap can
                // only come from a row that exists in the current list.
                mList.get(mCurrentSelectPosition).setSelect(false);
                mList.get(position).setSelect(true);
                mCurrentSelectPosition = position;
                // A full refresh redraws both the row that lost the mark and the row that gained
                // it before the listener is told.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(statuListBean);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * A non-static inner class, so onBindViewHolder can read its private views. The ids text and
     * sign must exist in item_status_pop.
     */
    class PopWindowViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView statusView;

        public PopWindowViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            statusView = (ImageView) itemView.findViewById(R.id.sign);

        }
    }
}
