/*
 * Holds one item's R.id.photo ImageView, looked up once when the holder is created, for an adapter
 * to fill.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;
    public PhotoViewHolder(View itemView) {
        super(itemView);
        photoView = (ImageView)itemView.findViewById(R.id.photo);
    }
}
