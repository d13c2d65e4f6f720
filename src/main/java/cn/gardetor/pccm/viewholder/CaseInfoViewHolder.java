/*
 * Holds the time, name and number TextViews of one case-info row. They are looked up once when the
 * holder is built, so binding a row needs no further search of the view tree.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

/**
 * Views of one item_caseinfo row.
 */
public class CaseInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTime;
    public TextView tvName;
    public TextView tvNum;

    public CaseInfoViewHolder(View itemView) {
        super(itemView);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvName = itemView.findViewById(R.id.tv_name);
        tvNum = itemView.findViewById(R.id.tv_num);
    }
}
