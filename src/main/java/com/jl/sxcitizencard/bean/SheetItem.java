/*
 * Immutable action-sheet entry: the label shown and the index IosDialog passes back when the entry
 * is tapped.
 */
package com.jl.sxcitizencard.bean;

public class SheetItem {
    private String name;
    private int index;

    public SheetItem(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
