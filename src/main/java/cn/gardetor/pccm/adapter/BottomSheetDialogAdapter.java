/*
 * Shows a mixed list of objects as one button per row in a bottom sheet, labelling each button by
 * the object's type and handing the clicked object itself back to the listener. The caller
 * supplies the list through setDatas; until then the list is null and no rows are shown.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.BaseInfoBean;
import cn.gardetor.pccm.bean.ScoreBean;
import cn.gardetor.pccm.itype.BottomSheetDialogOnItemClickListener;
import cn.gardetor.pccm.response.TypeListResponse;
import cn.gardetor.pccm.viewholder.BaseInfoViewHolder;

import java.util.List;

public class BottomSheetDialogAdapter extends RecyclerView.Adapter<BaseInfoViewHolder>{
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held as Object so one adapter can show plain strings and several bean types;
     * onBindViewHolder picks the label with instanceof.
     */
    private List<Object> mList;
    private BottomSheetDialogOnItemClickListener listener;

    public BottomSheetDialogAdapter(Context context, BottomSheetDialogOnItemClickListener listener){
        this.mContext = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, then redraws every row.
     */
    public void setDatas(List<Object> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public BaseInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = inflater.inflate(R.layout.itme_bottom_sheet_dialog,parent,false);
        return new BaseInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseInfoViewHolder holder, final int position) {
        Object obj = mList.get(position);
        // Strings are shown as they are; each bean type is shown by its getTitle value.
        if(obj instanceof String){
            holder.btn.setText(obj.toString());
        }else if(obj instanceof BaseInfoBean.Education){
            holder.btn.setText(((BaseInfoBean.Education)obj).getTitle());
        }else  if(obj instanceof BaseInfoBean.Academic){
            holder.btn.setText(((BaseInfoBean.Academic)obj).getTitle());
        }else  if(obj instanceof ScoreBean){
            holder.btn.setText(((ScoreBean)obj).getTitle());
        }else  if(obj instanceof TypeListResponse.ResBean){
            holder.btn.setText(((TypeListResponse.ResBean)obj).getTitle());
        }

        // A click listener is set on every bind because holders are reused for other items; it
        // passes the bound object, not its position.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBottomItemClick(obj);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list, the state before setDatas is first called, counts as zero rows.
        return mList != null ? mList.size():0;
    }


}
