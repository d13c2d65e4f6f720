/*
 * Shows a list of tags in a flow layout placed inside a given LinearLayout, with one tag selected
 * at a time. The constructor replaces the container's children with the inflated tag layout and
 * keeps its TagFlowLayout. setTagAdapter binds a list and preselects currentPosition. It also
 * installs a click handler that moves the selection and, for a different position, reports the tag
 * to the listener. Each tag shows its title followed by complete and total counts. Spacing is 6dp
 * on API 24 and above and 12dp below.
 */
package cn.gardetor.pccm.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardetor.pccm.R;
import cn.gardetor.pccm.bean.TagCateBean;
import cn.gardetor.pccm.itype.TagOnItemClickListener;
import cn.gardetor.pccm.utils.CommonUtil;

import com.flowlayout.library.FlowLayout;
import com.flowlayout.library.TagAdapter;
import com.flowlayout.library.TagFlowLayout;

import java.util.List;

/**
 * @desc 标签流布局
 */
public class TagViewHolder
{

    private Activity mContext;
    private TagOnItemClickListener listener;
    private LinearLayout ll_tags;
    private TagFlowLayout flowLayout;

    private MyTagAdapter adapter; // 标签流的适配器
    /**
     * Index of the selected tag. It starts at 0, so the first tag is preselected, and it carries
     * over between setTagAdapter calls.
     */
    private int currentPosition = 0;


    public TagViewHolder(Context mContext, LinearLayout view, TagOnItemClickListener listener)
    {
        // The cast needs an Activity; any other Context type throws ClassCastException here.
        this.mContext = (Activity) mContext;
        this.listener = listener;
        this.ll_tags = view;
        addFlowView();

    }

    /**
     * 添加该布局
     */
    private void addFlowView()
    {
        // Clearing the container first leaves exactly one tag layout in it, even when several
        // holders are built on the same LinearLayout.
        ll_tags.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_tag_layout, null);
        flowLayout = view.findViewById(R.id.flowlayout);

        ll_tags.addView(view);

    }

    /**
     * 设置可见性
     */
    public void setTagVisible(boolean flag)
    {
        flowLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void setTagViewParams()
    {
        // VERSION_CODES.N is API 24. From there on, right and bottom padding are 6dp, and below it
        // they are 12dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            flowLayout.setPadding(0, 0, CommonUtil.dip2px(mContext, 6),
                    CommonUtil.dip2px(mContext,6));
        }
        else
        {
            flowLayout.setPadding(0, 0, CommonUtil.dip2px(mContext, 12),
                    CommonUtil.dip2px(mContext,12));
        }
    }

    public void setTagAdapter(List<TagCateBean> tags)
    {

        // An adapter is built even for a null or empty list, but it is attached to the layout only
        // when the list has items. The click handler is set in every case.
        adapter = new MyTagAdapter(tags);
        if (tags != null && tags.size() > 0)
        {
            setTagViewParams();
            // Because currentPosition survives earlier calls, choosing index 2 and then setting a
            // new list preselects index 2 in the new list.
            flowLayout.setAdapter(adapter);
            // 设置要选中的某一个item
            adapter.setSingleSelectedList(currentPosition);
        }

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                // The highlight moves on every tap, including a tap on the tag already selected.
                adapter.setSingleSelectedList(position);
                // The listener hears only about a changed position. currentPosition is updated
                // only when a listener exists, so with a null listener it stays at its old value.
                if (currentPosition != position)
                {
                    if (listener != null)
                    {
                        // tags is the list given to this setTagAdapter call.
                        listener.onTagClickCallback(tags.get(position));
                        currentPosition = position;
                    }
                }
                return true;
            }
        });
    }

    /**
     * 返回当前点击的位置
     */
    public int getCurrentPosition()
    {
        // Gives the last position reported to the listener, or 0 before any such tap.
        return currentPosition;
    }

    /**
     * Adapter that inflates one TextView for each TagCateBean.
     */
    private class MyTagAdapter extends TagAdapter<TagCateBean>
    {

        public MyTagAdapter(List<TagCateBean> tags)
        {
            super(tags);
        }

        @Override
        public View getView(FlowLayout parent, int position, TagCateBean tag)
        {
            // 加载Tag布局
            TextView tagView = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_tag_layout, parent, false);

            //设置布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left and top margins match the padding set in setTagViewParams: 6dp from API 24
            // and 12dp below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                params.setMargins(CommonUtil.dip2px(mContext, 6),CommonUtil.dip2px(mContext, 6), 0, 0);
            }
            else
            {
                params.setMargins(CommonUtil.dip2px(mContext, 12),CommonUtil.dip2px(mContext, 12), 0, 0);
            }

            // After the params, the text is set. For example, title A with complete 3 and count 5
            // reads "A(3/5)".
            tagView.setLayoutParams(params);

            //设置数据
            tagView.setText(tag.getTitle() + "(" + tag.getComplete_num() +"/" + tag.getCount_num() + ")" );

            return tagView;
        }


    }

}
