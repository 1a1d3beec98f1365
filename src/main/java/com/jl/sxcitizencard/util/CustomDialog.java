/*
 * Dialog whose theme and content layout are fixed in the constructor, so its views can be looked
 * up right after creation.
 */
package com.jl.sxcitizencard.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 显示指定布局的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int style, int layout) {
        super(context, style);
        setContentView(layout);
    }
}
