/*
 * Caches the five TextViews and the iv_state_bg ImageView of one list row, so an adapter can bind
 * them without repeated lookups. The constructor is the only place each field is tied to its
 * layout id, so read it to learn which view a field shows.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class JxdkViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView titleView;
    public TextView addressView;
    public TextView timeView;
    public TextView signView;
    public ImageView ivsign;


    public JxdkViewHolder(View itemView) {
        super(itemView);
        signView = (TextView) itemView.findViewById(R.id.sign);
        titleView = (TextView) itemView.findViewById(R.id.title);
        addressView = (TextView) itemView.findViewById(R.id.time);
        timeView = (TextView) itemView.findViewById(R.id.hospital);
        nameView = (TextView) itemView.findViewById(R.id.name);
        ivsign = itemView.findViewById(R.id.iv_state_bg);
    }
}
