/*
 * Generic holder that finds child views by id on first use and caches them in a SparseArray, which
 * is also stored as the item view's tag. Any layout can be bound through it without a dedicated
 * holder class; getView() is the only lookup path.
 */
package cn.gardetor.pccm.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MyViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViewHolder;
    private View convertView;

    public MyViewHolder(View itemView) {
        super(itemView);
        this.convertView = itemView;
        if (mViewHolder == null) {
            mViewHolder = new SparseArray<View>();
            itemView.setTag(mViewHolder);
        }
    }

    public static MyViewHolder create(Context context, int layoudId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so RecyclerView adds the view itself; parent only supplies the
        // layout params.
        View inflate = inflater.inflate(layoudId, parent, false);
        return new MyViewHolder(inflate);
    }

    public static MyViewHolder create(View view) {
        return new MyViewHolder(view);
    }

    public <T extends View> T getView(int viewId) {
        View view = mViewHolder.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            mViewHolder.put(viewId, view);
        }
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller, and a
        // missing id caches null, so the search repeats on every call.
        return (T) view;
    }
}
