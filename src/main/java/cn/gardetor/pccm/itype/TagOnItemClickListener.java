/*
 * Callback through which TagViewHolder reports a tag the user newly selected.
 */
package cn.gardetor.pccm.itype;

import cn.gardetor.pccm.bean.TagCateBean;

/**
 * @desc 标签点击事件回调
 */
public interface TagOnItemClickListener
{

    void onTagClickCallback(TagCateBean tag);

}
