/*
 * Holds a row's tv_casetype TextView, found once at creation so binding need not search the view
 * tree again.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class CaseTypeViewHolder extends RecyclerView.ViewHolder{
    public TextView tvCaseType;
    public CaseTypeViewHolder(View view){
        super(view);
        tvCaseType = view.findViewById(R.id.tv_casetype);
    }
}
