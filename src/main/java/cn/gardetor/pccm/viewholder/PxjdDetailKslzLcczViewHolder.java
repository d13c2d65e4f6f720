/*
 * Caches the views of one detail row: the title, score and type texts, the arraw ImageView, the
 * ll_content LinearLayout and the rl_expand RelativeLayout. The casts fix the view classes the
 * layout must use for these ids; a different class there throws ClassCastException when the holder
 * is built.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class PxjdDetailKslzLcczViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView scoreView;
    public TextView typeView;
    public ImageView arrawView;
    public LinearLayout ll_content;
    public RelativeLayout rl_expand;

    public PxjdDetailKslzLcczViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView.findViewById(R.id.title);
        scoreView = (TextView)itemView.findViewById(R.id.score);
        typeView = (TextView)itemView.findViewById(R.id.type);
        arrawView = (ImageView)itemView.findViewById(R.id.arraw);
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        rl_expand = (RelativeLayout) itemView.findViewById(R.id.rl_expand);
    }
}
