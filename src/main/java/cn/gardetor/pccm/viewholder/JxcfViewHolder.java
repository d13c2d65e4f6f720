/*
 * Caches the views of one list row so the adapter can fill them without searching again. Besides
 * the label and value text pairs, it holds tvSign and the ivStateBg image.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

/**
 * Views of one item_jxcf_list row. The tv* fields are labels, the *View fields their values.
 */
public class JxcfViewHolder extends RecyclerView.ViewHolder {

    public TextView tvSign;
    public ImageView ivStateBg;
    public TextView titleView;
    public TextView nameView;
    public TextView tvtime;
    public TextView timeView;
    public TextView tvtype;
    public TextView typeView;
    public TextView tvhospital;
    public TextView hospitalView;

    /**
     * Each field gets the view with the matching id in the inflated row. An id that the layout
     * lacks leaves its field null.
     */
    public JxcfViewHolder(View itemView) {
        super(itemView);
        tvSign = itemView.findViewById(R.id.sign);
        ivStateBg = itemView.findViewById(R.id.iv_state_bg);
        titleView = itemView.findViewById(R.id.title);
        nameView = itemView.findViewById(R.id.name);
        tvtime = itemView.findViewById(R.id.tv_time);
        timeView = itemView.findViewById(R.id.time);
        tvtype = itemView.findViewById(R.id.tv_type);
        typeView = itemView.findViewById(R.id.type);
        tvhospital = itemView.findViewById(R.id.tv_hospital);
        hospitalView = itemView.findViewById(R.id.hospital);
    }
}
