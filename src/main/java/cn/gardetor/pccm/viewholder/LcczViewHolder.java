/*
 * Caches one list row's views, six TextViews and the iv_state_bg ImageView, looked up once when
 * the holder is created.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class LcczViewHolder extends RecyclerView.ViewHolder {
    public TextView tvStatue;
    public TextView tvTeacherType;
    public TextView tvTime;
    public TextView tvKSName;
    public TextView tvName;
    public TextView tvlzyf;
    public ImageView ivStatue;

    public LcczViewHolder(View itemView) {
        super(itemView);
        tvStatue = itemView.findViewById(R.id.sign);
        tvTime = itemView.findViewById(R.id.tv_lzyf);
        tvKSName = itemView.findViewById(R.id.title);
        tvName = itemView.findViewById(R.id.name);
        // tvTeacherType reads R.id.tvname and tvTime reads R.id.tv_lzyf, as in KslzViewHolder.
        tvTeacherType = itemView.findViewById(R.id.tvname);
        ivStatue = itemView.findViewById(R.id.iv_state_bg);
        tvlzyf = itemView.findViewById(R.id.tvlzyf);
        // The label is set once at creation, so binding code only sets values; the layout must
        // contain R.id.tvlzyf or this call throws a NullPointerException.
        tvlzyf.setText("操作时间");
    }
}
