/*
 * Immutable holder for one guide entry's id, title, link and date; the id is stored but has no
 * getter, so only title, link and date can be read back.
 */
package com.jl.sxcitizencard.bean;

public class GuideBean {
    private String id;
    private String title;
    private String link;
    private String date;

    public GuideBean(String id, String title, String link, String date) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }
}
