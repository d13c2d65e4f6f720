/*
 * Listener that hands the selected StatuListBean back to its caller.
 */
package cn.gardetor.pccm.itype;

import cn.gardetor.pccm.bean.StatuListBean;

public interface PopWindowClickListener {
    void popWindowClickCallback(StatuListBean bean);
}
