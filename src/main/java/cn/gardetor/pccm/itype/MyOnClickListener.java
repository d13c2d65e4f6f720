/*
 * No-argument click listener; implementers get no view or item data.
 */
package cn.gardetor.pccm.itype;

public interface MyOnClickListener {
    void onMyClick();
}
