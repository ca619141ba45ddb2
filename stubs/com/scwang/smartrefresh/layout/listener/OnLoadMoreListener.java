// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (not served here): called when the user pulls up at,
// or scrolls to, the end of the content.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
