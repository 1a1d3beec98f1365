/*
 * Builds a bottom-anchored, full-width vertical list inside a Dialog. setSheetItems adds one text
 * row per item followed by a cancel row, and show displays the result. Each item row reports that
 * item's own index to the listener, then dismisses the dialog.
 */
package com.jl.sxcitizencard.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.bean.SheetItem;

import java.util.List;

/**
 * 仿iOS底部选择框, 点击条目时传回条目自己的序号
 */
public class IosDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout sheetLayout;

    public IosDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.customDialog);
        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.setBackgroundColor(Color.WHITE);
        dialog.setContentView(sheetLayout);
        // Anchors the window to the bottom edge at full screen width, with its height fitting the
        // rows.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rows are appended, not replaced, so calling this twice shows both lists and two cancel rows;
     * an empty list leaves only the cancel row.
     */
    public void setSheetItems(List<SheetItem> sheetItems, final OnSheetMyItemClickListner listener) {
        for (final SheetItem item : sheetItems) {
            addItem(item.getName()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets SheetItem.getIndex, not the row position, so two items
                    // with the same index report the same number.
                    listener.onClickItem(item.getIndex());
                    dialog.dismiss();
                }
            });
        }
        addItem("取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private TextView addItem(String name) {
        TextView textView = new TextView(context);
        textView.setText(name);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        // Raw pixel padding: 30 above and 30 below each row.
        textView.setPadding(0, 30, 0, 30);
        sheetLayout.addView(textView);
        return textView;
    }

    public void show() {
        dialog.show();
    }
}
