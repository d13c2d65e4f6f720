/*
 * Item click listener that reports the click only by an int id.
 */
package cn.gardetor.pccm.itype;

public interface OnItemClickListener {
    void onItemClick(int id);
}
