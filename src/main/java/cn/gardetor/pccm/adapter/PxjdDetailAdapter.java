/*
 * Shows one trainee's progress detail as a header row followed by one row per course of a
 * PxjdBean. Position 0 uses the user header holder, and every later position p binds course index
 * p - 1. Courses with id "1" or "2" build a collapsible list of sub-rows that opens and closes by
 * tapping. All other courses show a single score with the completed count in colour. refreshDatas
 * replaces the bean and redraws everything.
 */
package cn.gardetor.pccm.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.PxjdBean;
import cn.gardetor.pccm.utils.CommonUtil;
import cn.gardetor.pccm.viewholder.PxjdDetailKslzLcczViewHolder;
import cn.gardetor.pccm.viewholder.PxjdDetailUserViewHolder;

import java.util.List;

public class PxjdDetailAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private PxjdBean mPxjdBean;
    /**
     * Written as a side effect of getItemViewType and not read anywhere else in this class;
     * layouts are chosen from the returned value.
     */
    private int type;//0:用户信息type  1:课程进度type


    public PxjdDetailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    /**
     * The bean is held by reference, so later changes to it show only after another refresh.
     */
    public void refreshDatas(PxjdBean pxjdBean) {
        mPxjdBean = pxjdBean;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 0 inflates the header layout, and every other value gets the course layout.
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.item_pxjd_detail_user, viewGroup, false);
            return new PxjdDetailUserViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_pxjd_detail_kslz_lccz, viewGroup, false);
            return new PxjdDetailKslzLcczViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Branches on the holder's own view type: the list may ask for other positions' types
        // before it binds this one.
        if (viewHolder.getItemViewType() == 0) {
            PxjdDetailUserViewHolder holder = (PxjdDetailUserViewHolder) viewHolder;
            holder.nameView.setText(mPxjdBean.getName());
            holder.nameView2.setText(mPxjdBean.getGrade());
        } else {
            PxjdDetailKslzLcczViewHolder holder = (PxjdDetailKslzLcczViewHolder) viewHolder;

            // Offset by one for the header row, so position 1 reads course 0.
            PxjdBean.CourseBean item = mPxjdBean.getCourse().get(position - 1);

            // Ids "4" and "5" fall through to the same result as any other id except "6", which
            // alone gets a fixed title.
            if ("4".equals(item.getId()) || "5".equals(item.getId())) {
                holder.titleView.setText(item.getName());
            } else if ("6".equals(item.getId())) {
                holder.titleView.setText("病例信息完成进度");
            } else {
                holder.titleView.setText(item.getName());
            }

            // Cleared and collapsed because holders are recycled, so sub-rows and the expanded
            // state from an earlier bind would otherwise carry over. getId() must be non-null,
            // since equals is called on it below.
            holder.ll_content.removeAllViews();
            holder.ll_content.setVisibility(View.GONE);
            holder.titleView.setSelected(false);
            holder.arrawView.setImageResource(R.drawable.arraw_bottom);
            if (item.getId().equals("1") || item.getId().equals("2")) {
                //展开
                holder.arrawView.setVisibility(View.VISIBLE);
                holder.scoreView.setVisibility(View.GONE);
                holder.ll_content.removeAllViews();
                // Each entry becomes one inflated sub-row added to ll_content in list order; a
                // null or empty list leaves the section empty but still expandable.
                List<PxjdBean.CourseBean.ListBean> list = item.getList();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        PxjdBean.CourseBean.ListBean listBean = list.get(i);
                        View rootView = mInflater.inflate(R.layout.item_pxjd_detail_content, holder.ll_content, false);
                        RelativeLayout rl_tips = rootView.findViewById(R.id.rl_tips);
                        TextView tvType = rootView.findViewById(R.id.type);
                        TextView tvTitle = rootView.findViewById(R.id.title);
                        TextView tvScore = rootView.findViewById(R.id.score);
                        View footerLine = rootView.findViewById(R.id.footer_line);
                        tvTitle.setText(listBean.getTitle());
                        // getComplete() must be non-null, since its length sets the span end. The
                        // coloured count is appended first, then "/" and the total: complete "2"
                        // and total "5" show "2/5" with only "2" coloured.
                        String complete = listBean.getComplete();
                        Spannable spannable = new SpannableString(complete);
                        spannable.setSpan(new ForegroundColorSpan(CommonUtil.getResources().getColor(R.color.color_FE8208)), 0, complete.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvScore.append(spannable);
                        tvScore.append("/" + listBean.getTotal());
                        // The separator line is hidden only under the last sub-row; for example,
                        // with three entries indices 0 and 1 keep it and index 2 drops it.
                        if (i == list.size() - 1) {
                            footerLine.setVisibility(View.GONE);

                        } else {
                            footerLine.setVisibility(View.VISIBLE);

                        }

                        // Only the first sub-row can show the column header, and only at positions
                        // 1 and 2, labelled "科室" and "操作类型". A first sub-row at any other position
                        // keeps the header visibility set in the layout.
                        if (i == 0) {
                            if (position == 1) {
                                rl_tips.setVisibility(View.VISIBLE);
                                tvType.setText("科室");
                            } else if (position == 2) {
                                rl_tips.setVisibility(View.VISIBLE);
                                tvType.setText("操作类型");

                            }
                        } else {
                            rl_tips.setVisibility(View.GONE);

                        }
                        holder.ll_content.addView(rootView);
                    }
                }

                // The toggle chooses by ll_content's current visibility. Because every bind resets
                // the section to collapsed, the first tap after binding always expands it.
                holder.rl_expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.ll_content.getVisibility() == View.VISIBLE) {
                            holder.ll_content.setVisibility(View.GONE);
                            holder.titleView.setSelected(false);
                            holder.arrawView.setImageResource(R.drawable.arraw_bottom);
                        } else {
                            holder.ll_content.setVisibility(View.VISIBLE);
                            holder.titleView.setSelected(true);
                            holder.arrawView.setImageResource(R.drawable.arraw_top);

                        }
                    }
                });
            } else {
                //不展开
                holder.scoreView.setText("");
                holder.ll_content.setVisibility(View.GONE);
                holder.arrawView.setVisibility(View.GONE);
                holder.scoreView.setVisibility(View.VISIBLE);
                String complete = String.valueOf(item.getComplete());
                Spannable completeSpannable = new SpannableString(complete);

                completeSpannable.setSpan(new ForegroundColorSpan(CommonUtil.getResources().getColor(R.color.color_FE8208)),
                        0, complete.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.scoreView.append(completeSpannable);
                holder.scoreView.append("/" + item.getTotal());

                // Names containing "教学查房" or "学术讨论" replace the score with the count alone:
                // complete 3 and total 10 show "3" instead of "3/10". getName() must be non-null
                // here.
                if (item.getName().contains("教学查房") || item.getName().contains("学术讨论")) {
                    holder.scoreView.setText("");
                    String countSpan = item.getComplete() + "";
                    Spannable countSpannable = new SpannableString(countSpan);
                    countSpannable.setSpan(new ForegroundColorSpan(CommonUtil.getResources().getColor(R.color.color_FE8208)),
                            0, countSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.scoreView.append(countSpannable);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // No rows until refreshDatas supplies a bean. A null course list still shows the header,
        // and four courses give five rows.
        if (mPxjdBean == null) return 0;
        List<PxjdBean.CourseBean> course = mPxjdBean.getCourse();
        return course == null ? 1 : 1 + course.size();

    }
}
