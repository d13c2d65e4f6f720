/*
 * Binds one row per PxjdListBean: a name, an enrolment-year label, and up to six progress counters
 * filled from the bean's course entries, matched by course name. refreshDatas stores the list and
 * passes the redraw to the LoadMoreRecylerView handed in, and getItemCount stays 0 while the list
 * is null. Taps are reported by position to an OnItemClickListener.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.PxjdListBean;
import cn.gardetor.pccm.itype.OnItemClickListener;
import cn.gardetor.pccm.ui.view.LoadMoreRecylerView;
import cn.gardetor.pccm.viewholder.PxjdViewHolder;

import java.util.List;

public class PxjdAdapter extends RecyclerView.Adapter<PxjdViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Null until refreshDatas runs; held by reference.
     */
    private List<PxjdListBean> mList;
    private OnItemClickListener listener;

    public PxjdAdapter(Context context, OnItemClickListener listener) {
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Notifies through the given view rather than this adapter's own notify methods.
     */
    public void refreshDatas(List<PxjdListBean> list, LoadMoreRecylerView recyclerView) {
        mList = list;
        recyclerView.notifyDataSetChanged();
    }


    @Override
    public PxjdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_pxjd_list, parent, false);
        PxjdViewHolder viewHolder = new PxjdViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PxjdViewHolder holder, final int position) {
        PxjdListBean bean = mList.get(position);
        holder.tvname.setText(bean.getName());
        // A fixed label is followed by getGrade(), so a null grade shows as the text "null".
        holder.tvYear.setText("入学年份：" + bean.getGrade());

        // Reads the same bean as above, so this equals bean.getCourse().
        List<PxjdListBean.CourseBean> course = mList.get(position).getCourse();
        // The counters start from the layout's "0", since a recycled row still holds another
        // person's values.
        holder.tvkslz_total.setText("0");
        holder.tvkslz_complete.setText("0");
        holder.tvlccz_total.setText("0");
        holder.tvlccz_complete.setText("0");
        holder.tvjxdk_total.setText("0");
        holder.tvjxdk_complete.setText("0");
        holder.tvjxcf_complete.setText("0");
        holder.tvxstl_complete.setText("0");
        holder.tvblxx_total.setText("0");
        holder.tvblxx_complete.setText("0");
        // A null or empty course list skips the counters entirely, and they stay at "0".
        if(course!=null && course.size()>0){
            for (int i = 0; i < course.size(); i++) {
                PxjdListBean.CourseBean item = course.get(i);
                // A switch on a String throws NullPointerException when getName() returns null, so
                // every course entry needs a name. Names matching no case are ignored, and when
                // two entries share a name the later one wins. Two cases fill only a completion
                // count, because their rows have no total field.
                switch (item.getName()) {
                    case "科室轮转完成进度":
                        holder.tvkslz_total.setText(item.getTotal());
                        holder.tvkslz_complete.setText(item.getComplete());
                        break;
                    case "临床操作完成进度":
                        holder.tvlccz_total.setText(item.getTotal());
                        holder.tvlccz_complete.setText(item.getComplete());
                        break;
                    case "教学大课完成进度":
                        holder.tvjxdk_total.setText(item.getTotal());
                        holder.tvjxdk_complete.setText(item.getComplete());
                        break;
                    case "教学查房完成数":
                        holder.tvjxcf_complete.setText(item.getComplete());
                        break;
                    case "学术讨论完成数":
                        holder.tvxstl_complete.setText(item.getComplete());
                        break;
                    case "病例信息完成进度":
                        holder.tvblxx_total.setText(item.getTotal());
                        holder.tvblxx_complete.setText(item.getComplete());
                        break;

                }
            }
        }



        // Reports the position from this bind; a null listener leaves the tap unhandled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

}
