/*
 * Immutable pair of a code and its display name, both set only by the constructor.
 */
package com.jl.sxcitizencard.bean;

public class DataBean {
    private String code;
    private String name;

    public DataBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
