/*
 * Holds a row's btn_content Button, looked up once when the holder is created, for an adapter to
 * bind.
 */
package cn.gardetor.pccm.viewholder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardetor.pccm.R;

public class BaseInfoViewHolder extends RecyclerView.ViewHolder {
    public Button btn;
    public BaseInfoViewHolder(View itemView) {
        super(itemView);
        btn = (Button)itemView.findViewById(R.id.btn_content);
    }
}
