/*
 * Holds a row's btn_content Button, the same id BaseInfoViewHolder uses, found once at creation
 * for an adapter to bind.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class UserInfoViewHolder extends RecyclerView.ViewHolder {
    public Button btn;
    public UserInfoViewHolder(View itemView) {
        super(itemView);
        btn = (Button)itemView.findViewById(R.id.btn_content);
    }
}
