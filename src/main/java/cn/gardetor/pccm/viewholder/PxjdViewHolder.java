/*
 * Caches the TextViews of one summary row: a name, a year and count fields for several record
 * types. kslz, lccz, jxdk and blxx each have a total and a completed count, while jxcf and xstl
 * have only a completed count, so a binder has no total view for those two. All twelve views are
 * found once when the holder is created.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class PxjdViewHolder extends RecyclerView.ViewHolder {

    public TextView tvname;
    public TextView tvYear;
    public TextView tvkslz_total;
    public TextView tvkslz_complete;
    public TextView tvlccz_total;
    public TextView tvlccz_complete;
    public TextView tvjxdk_total;
    public TextView tvjxdk_complete;
    public TextView tvjxcf_complete;
    public TextView tvxstl_complete;
    public TextView tvblxx_total;
    public TextView tvblxx_complete;


    public PxjdViewHolder(View itemView) {
        super(itemView);
        tvname = itemView.findViewById(R.id.tv_name);
        tvYear = itemView.findViewById(R.id.tv_year);
        tvkslz_complete = itemView.findViewById(R.id.tv_complete_kslz);
        tvkslz_total = itemView.findViewById(R.id.tv_total_kslz);
        tvlccz_complete = itemView.findViewById(R.id.tv_complete_lccz);
        tvlccz_total= itemView.findViewById(R.id.tv_total_lccz);
        tvjxdk_complete = itemView.findViewById(R.id.tv_complete_jxdk);
        tvjxdk_total = itemView.findViewById(R.id.tv_total_jxdk);
        tvjxcf_complete = itemView.findViewById(R.id.tv_complete_jxcf);
        tvxstl_complete = itemView.findViewById(R.id.tv_complete_xstl);
        tvblxx_complete = itemView.findViewById(R.id.tv_complete_blxx);
        tvblxx_total = itemView.findViewById(R.id.tv_total_blxx);
    }
}
