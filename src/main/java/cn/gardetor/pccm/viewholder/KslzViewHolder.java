/*
 * Caches one list item's views, five TextViews and the iv_state_bg ImageView, looked up once at
 * creation. The layout must contain all six ids; a missing one leaves its field null, and binding
 * code then fails when it uses that field.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class KslzViewHolder extends RecyclerView.ViewHolder {

    public TextView tvRoundRobinType;
    public TextView tvTitle;
    public TextView tvTime;
    public TextView tvStatue;
    public TextView tvName;
    public ImageView ivStatue;

    public KslzViewHolder(View itemView) {
        super(itemView);
        tvRoundRobinType = itemView.findViewById(R.id.tvname);
        tvTitle = itemView.findViewById(R.id.title);
        tvStatue = itemView.findViewById(R.id.sign);
        tvTime = itemView.findViewById(R.id.tv_lzyf);
        tvName = itemView.findViewById(R.id.name);
        ivStatue = itemView.findViewById(R.id.iv_state_bg);
    }
}
