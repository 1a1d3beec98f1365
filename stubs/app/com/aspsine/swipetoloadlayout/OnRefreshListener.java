// Stand-in written for this project; replaces com.aspsine:SwipeToLoadLayout's OnRefreshListener.
// Not the original library.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
