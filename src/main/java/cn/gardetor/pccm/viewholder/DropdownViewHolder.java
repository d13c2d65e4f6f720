/*
 * Holds a dropdown row's tv_casetype TextView, the same id CaseTypeViewHolder uses, found once at
 * creation.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class DropdownViewHolder extends RecyclerView.ViewHolder{
    public TextView tvCaseType;
    public DropdownViewHolder(View view){
        super(view);
        tvCaseType = view.findViewById(R.id.tv_casetype);
    }
}
