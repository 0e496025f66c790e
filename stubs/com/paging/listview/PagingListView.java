// Stand-in for PagingListView (com.paging.listview, not served by Maven): a ListView that shows a
// loading footer while more items are expected.
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.FrameLayout;

import java.util.List;

public class PagingListView extends ListView {

    private final FrameLayout loadingView;

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        loadingView.addView(progress, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        if (hasMoreItems) {
            if (getFooterViewsCount() == 0) addFooterView(loadingView, null, false);
        } else if (getFooterViewsCount() > 0) {
            removeFooterView(loadingView);
        }
    }

    /** Ends a page load: adds the new items when the adapter is an ArrayAdapter, and updates the footer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (newItems != null && adapter instanceof ArrayAdapter) ((ArrayAdapter) adapter).addAll(newItems);
    }
}
