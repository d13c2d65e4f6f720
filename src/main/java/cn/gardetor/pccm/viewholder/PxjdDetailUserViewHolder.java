/*
 * Holds the name and name2 TextViews of one row, found once at creation; the layout must contain
 * both ids, otherwise the matching field stays null.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class PxjdDetailUserViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView nameView2;

    public PxjdDetailUserViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView)itemView.findViewById(R.id.name);
        nameView2 = (TextView)itemView.findViewById(R.id.name2);
    }
}
