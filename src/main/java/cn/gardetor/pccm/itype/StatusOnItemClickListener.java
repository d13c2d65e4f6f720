/*
 * Item click listener that passes the clicked StatuListBean to its implementer.
 */
package cn.gardetor.pccm.itype;

import cn.gardetor.pccm.bean.StatuListBean;

public interface StatusOnItemClickListener {
    void onItemClick(StatuListBean bean);
}
