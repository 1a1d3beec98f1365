// Stand-in written for this project; replaces com.aspsine:SwipeToLoadLayout's OnLoadMoreListener.
// Not the original library.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
