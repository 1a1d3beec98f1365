/*
 * Holds a department duty id, a department id and a title. All three are set by the constructor
 * and can be changed through setters. Nothing is validated, so any value, including null, is kept.
 */
package com.jl.sxcitizencard.bean;

public class LoginBean {
    private String dept_duty_id;
    private String dept_id;
    private String title;

    public LoginBean(String dept_duty_id, String dept_id, String title) {
        this.dept_duty_id = dept_duty_id;
        this.dept_id = dept_id;
        this.title = title;
    }

    public void setDept_duty_id(String dept_duty_id) {
        this.dept_duty_id = dept_duty_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDept_duty_id() {
        return dept_duty_id;
    }

    public String getDept_id() {
        return dept_id;
    }
}
