/*
 * Listener passed through clickIosItem; receives the clicked item's index.
 */
package com.jl.sxcitizencard.util;

public interface OnSheetMyItemClickListner {
	/**点击item，传入位置*/
	void onClickItem(int which);
}
