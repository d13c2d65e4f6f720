/*
 * Listener receiving a clicked item as a plain Object; implementers cast it.
 */
package cn.gardetor.pccm.itype;

public interface BottomSheetDialogOnItemClickListener {

    void onBottomItemClick(Object bean);
}
