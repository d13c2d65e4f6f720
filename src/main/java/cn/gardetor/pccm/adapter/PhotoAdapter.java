/*
 * Shows a grid of images that Glide loads from a list of string sources, one cell per string.
 * refreshDatas swaps the list and redraws through the adapter's own notifyDataSetChanged; before
 * that the count is 0.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.viewholder.PhotoViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Null until refreshDatas runs; each entry is handed to Glide as its load source.
     */
    private List<String> mList;

    public PhotoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void refreshDatas(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_image_grid, parent, false);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);
        return photoViewHolder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Glide ties the request to the context's lifecycle. When a recycled holder is rebound,
        // the new request replaces the earlier one on the same view, so an old image does not land
        // in the wrong cell.
        String url = mList.get(position);
        Glide.with(context)
                .load(url)
                .into(holder.photoView);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


}
