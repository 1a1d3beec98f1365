/*
 * Callback for a click on a list entry, given its view and position.
 */
package com.jl.sxcitizencard.util;

import android.view.View;

/**
 * 条目点击事件
 */

public interface OnItemClickListener {
    void onItemClick(View view,int postion);
}
