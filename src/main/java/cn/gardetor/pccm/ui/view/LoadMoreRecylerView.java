/*
 * Wraps the adapter it is given in FooterAdapter, which adds one footer row when load-more is
 * enabled and shows text chosen by mFooterState. onScrolled watches for the footer becoming the
 * last visible child while the state is 3. It then switches to the loading state and posts a
 * refresh and the loadMore callback. The caller must later call setFooterViewState with 2, 3 or 6;
 * until then, no further loads fire.
 */
package cn.gardetor.pccm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a load-more footer row after the adapter's items. Footer states: 2 no more
 * data, 3 more to load, 6 empty list. loadMore is called once when the footer shows in state 3.
 */
public class LoadMoreRecylerView extends RecyclerView {

    /**
     * A view type value the wrapped adapter must not use itself; if it did, that row would be
     * built and bound as the footer.
     */
    private static final int TYPE_FOOTER = -100;
    /**
     * Not one of the states a caller sets; the view sets it itself when a load starts.
     */
    private static final int STATE_LOADING = 1;

    public interface OnRecyerViewLastItemListener {
        void loadMore();
    }

    private OnRecyerViewLastItemListener mListener;
    private FooterAdapter mFooterAdapter;
    private boolean mFooterEnable;
    /**
     * Starts at 0, which shows blank footer text and never triggers loading.
     */
    private int mFooterState;

    public LoadMoreRecylerView(Context context) {
        super(context);
    }

    public LoadMoreRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every adapter is wrapped, so getAdapter returns the wrapper, not the adapter passed in.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        mFooterAdapter = new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    public void setOnRecylerViewLastItemListener(OnRecyerViewLastItemListener listener) {
        mListener = listener;
    }

    public void setFooterLoadMoreEnable(boolean enable) {
        mFooterEnable = enable;
        // Enabling or disabling changes the item count by one, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void setFooterViewState(int state) {
        mFooterState = state;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the wrapped adapter and the footer.
     */
    public void notifyDataSetChanged() {
        // Does nothing if no adapter has been set yet.
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Loading needs a listener, an enabled footer, state 3 and at least one visible child.
        if (mListener == null || !mFooterEnable || mFooterState != 3 || getChildCount() == 0) {
            return;
        }
        View last = getChildAt(getChildCount() - 1);
        // Checks whether the last visible child is the footer. For example, 10 items plus the
        // footer give a count of 11, so the footer is at position 10.
        if (getChildAdapterPosition(last) == mFooterAdapter.getItemCount() - 1) {
            // Shows "loading" until the caller sets the next state, so one page is asked once.
            mFooterState = STATE_LOADING;
            // The refresh and callback are posted because RecyclerView rejects adapter changes
            // made while it is scrolling.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    mListener.loadMore();
                }
            });
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        private Adapter mAdapter;

        FooterAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getItemCount() {
            // Adds one row only when the footer is enabled, so getItemViewType reaches the footer
            // check only in that case.
            return mAdapter.getItemCount() + (mFooterEnable ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below the wrapped count are passed through unchanged, so the wrapped
            // adapter sees its own indexes.
            return position == mAdapter.getItemCount() ? TYPE_FOOTER : mAdapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            // Converts 12 dp to pixels; at density 3.0 that is 36 px of padding above and below.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setTextColor(0xff999999);
            // An empty anonymous subclass, because ViewHolder is abstract.
            return new ViewHolder(footer) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Non-footer rows are bound by the wrapped adapter at the same position.
            if (getItemViewType(position) != TYPE_FOOTER) {
                mAdapter.onBindViewHolder(holder, position);
                return;
            }
            String text;
            // Text comes from the state at bind time, so the footer changes only when the list is
            // refreshed after the state changes.
            switch (mFooterState) {
                case STATE_LOADING:
                    text = "正在加载...";
                    break;
                case 2:
                    text = "没有更多数据了";
                    break;
                case 3:
                    text = "上拉加载更多";
                    break;
                case 6:
                    text = "暂无数据";
                    break;
                default:
                    text = "";
                    break;
            }
            ((TextView) holder.itemView).setText(text);
        }
    }
}
