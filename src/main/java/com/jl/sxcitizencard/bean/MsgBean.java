/*
 * Holds a message's title, time text and image string. The constructor takes them in the order
 * title, time, image, and the time is read and written through getTime and setTime.
 */
package com.jl.sxcitizencard.bean;

public class MsgBean {
    private String img;
    private String timeTv;
    private String tltle;

    public MsgBean(String tltle, String timeTv, String img) {
        this.img = img;
        this.tltle = tltle;
        this.timeTv = timeTv;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTime(String timeTv) {
        this.timeTv = timeTv;
    }

    public void setTltle(String tltle) {
        this.tltle = tltle;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return timeTv;
    }

    public String getTltle() {
        return tltle;
    }
}
