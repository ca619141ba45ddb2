// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout, not served here): what the
// code and its listeners call on a refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /**
     * false: no load-more while the content is shorter than the layout.
     */
    void setEnableLoadMoreWhenContentNotFull(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void finishRefresh();

    void finishLoadMore();

    /**
     * Ends the load and stops further load-more until the next refresh.
     */
    void finishLoadMoreWithNoMoreData();
}
