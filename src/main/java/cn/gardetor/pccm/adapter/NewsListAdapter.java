/*
 * Binds message rows from MessageListResponse.ResBean: an icon chosen by type, an optional status
 * mark, a check button shown only in edit mode, and title, content and time text. Taps are
 * reported by position to an OnItemClickListener. setDatas stores the list and passes the redraw
 * to the LoadMoreRecylerView handed in; until then the list is null and getItemCount returns 0.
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
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.response.MessageListResponse;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsListViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Null until setDatas runs; held by reference, so changes to the beans show only after another
     * refresh.
     */
    private List<MessageListResponse.ResBean> mList;
    private OnItemClickListener mListener;

    public NewsListAdapter(Context context, OnItemClickListener listener) {
        mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    public void setDatas(List<MessageListResponse.ResBean> list, LoadMoreRecylerView recyclerView) {
        mList = list;
        recyclerView.notifyDataSetChanged();
    }

    @Override
    public NewsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_news_list, parent, false);
        return new NewsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsListViewHolder holder, final int position) {
        MessageListResponse.ResBean bean = mList.get(position);
        // Type "1" gets one icon and every other value, null included, gets the other; the
        // constant-first equals keeps null from throwing.
        if ("1".equals(bean.getType())) {
            holder.ivImage.setImageResource(R.drawable.wdtzlb_emil);
        } else {
            holder.ivImage.setImageResource(R.drawable.group_1);
        }
        // The status mark is shown only when getM_rwtypev() is exactly "1"; any other value, or
        // null, hides it and frees its space.
        if ("1".equals(bean.getM_rwtypev())) {
            holder.ivStatus.setVisibility(View.VISIBLE);
        } else {
            holder.ivStatus.setVisibility(View.GONE);
        }
        // Edit mode and selection are read from each bean. A caller that flips isEditState or
        // isSelected on the beans must refresh before the rows change.
        holder.ivCheckbtn.setVisibility(bean.isEditState() ? View.VISIBLE : View.GONE);
        holder.ivCheckbtn.setSelected(bean.isSelected());
        holder.tvTitle.setText(bean.getM_title());
        holder.tvContent.setText(bean.getM_centent());
        holder.tvTime.setText(bean.getM_create());
        // Reports the position from this bind; with a null listener the tap is ignored.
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
        return mList != null ? mList.size() : 0;
    }

    /**
     * A non-static inner class, so onBindViewHolder can reach its private fields. Each id looked
     * up here must exist in item_news_list, or findViewById returns null and the next setText or
     * setVisibility throws.
     */
    class NewsListViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage, ivStatus, ivCheckbtn;
        private TextView tvTitle, tvContent, tvTime;

        public NewsListViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_item_newslist);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_newslist_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_item_newslist_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_newslist_time);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_item_status);
            ivCheckbtn = (ImageView) itemView.findViewById(R.id.iv_checkbtn);
        }
    }
}
