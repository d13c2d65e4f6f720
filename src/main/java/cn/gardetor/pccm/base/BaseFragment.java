/*
 * Fragment counterpart of the activity base. onCreateView inflates the shared title-bar layout and
 * finds its views, then calls setTitleBar. When getLayoutResId is non-zero, it inflates that
 * layout into ll_content and passes ll_content to initView. It then makes this fragment the click
 * listener of all four bar controls and passes any arguments bundle to getArguments. Subclasses
 * must supply onClick, because this abstract class declares the interface but does not implement
 * it.
 */
package cn.gardetor.pccm.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.gardetor.pccm.R;

abstract public class BaseFragment extends Fragment implements View.OnClickListener {
    private TextView titleView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container, because the fragment host adds the returned view itself.
        View view = inflater.inflate(R.layout.layout_base_title_bar,container,false);
        initViews(view);
        setTitleBar();
        int layoutResId = getLayoutResId();
        if(layoutResId != 0){
            setContentLayout(layoutResId);
            initView(ll_content);
        }
        // Unlike the activity base, this wires the left and right text views and both images, so
        // onClick must tell them apart.
        setOnClickListener();
        // The arguments are null when the fragment was created without a bundle, and the hook is
        // then skipped.
        Bundle args = getArguments();
        if(args != null){
            getArguments(args);
        }
        return view;
    }

    private void setOnClickListener() {
        left_img.setOnClickListener(this);
        left_tv.setOnClickListener(this);
        right_img.setOnClickListener(this);
        right_tv.setOnClickListener(this);
    }

    public ViewGroup title_bar_root;
    private TextView left_tv;
    private TextView right_tv;
    private ImageButton left_img;
    private ImageButton right_img;
    public LinearLayout ll_content;
    private void initViews(View rootView) {
        title_bar_root = rootView.findViewById(R.id.title_bar_root);
        ll_content = rootView.findViewById(R.id.ll_content);
        titleView = rootView.findViewById(R.id.center_tv);
        left_tv = rootView.findViewById(R.id.left_tv);
        right_tv = rootView.findViewById(R.id.right_tv);
        left_img = rootView.findViewById(R.id.left_img);
        right_img = rootView.findViewById(R.id.right_img);
    }

    private void setContentLayout(int layoutResId) {
        // The host activity is available here because onCreateView runs only while the fragment is
        // attached.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(layoutResId, ll_content, false);
        ll_content.addView(view);
    }

    abstract public void getArguments(Bundle bundle);

    abstract public void initView(View view);

    abstract public void setTitleBar();

    abstract public int getLayoutResId();

    protected void hideTitleBar(){
        if (title_bar_root.getVisibility() == View.VISIBLE) {
            title_bar_root.setVisibility(View.GONE);
        }
    }

    protected ViewGroup getTitleBarLayout(){
        return title_bar_root;
    }

    protected void setTopTitle(boolean show, String title){
        titleView.setVisibility(show?View.VISIBLE:View.GONE);
        titleView.setText(title);
    }

    protected void setLeft_img(boolean show, int imgId){
        left_img.setVisibility(show?View.VISIBLE:View.GONE);
        left_img.setImageResource(imgId);
    }

    protected void setLeft_tv(boolean show, String text){
        left_tv.setVisibility(show?View.VISIBLE:View.GONE);
        left_tv.setText(text);
    }

    /**
     * An imgId of 0 falls back to a default drawable. For example, setRight_img(true, 0) shows
     * shouye_gerenzhongxin.
     */
    public void setRight_img(boolean show, int imgId){
        right_img.setVisibility(show?View.VISIBLE:View.GONE);
        if (imgId != 0) {
            right_img.setImageResource(imgId);
        } else {
            right_img.setImageResource(R.drawable.shouye_gerenzhongxin);
        }
    }

    protected void setRight_tv(boolean show, String text){
        right_tv.setVisibility(show?View.VISIBLE:View.GONE);
        right_tv.setText(text);
    }

    protected View getLeft_img(){
        return left_img;
    }

    /**
     * Returns TextView rather than View, so callers can set text without a cast.
     */
    protected TextView getLeft_tv(){
        return left_tv;
    }

    protected View getRight_img(){
        return right_img;
    }

    protected TextView getRight_tv(){
        return right_tv;
    }

}
