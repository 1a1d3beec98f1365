/*
 * Plain data holder for a user record made of 26 coded String fields plus a token, each with a
 * getter and a setter and no validation. Instances start empty from the no-argument constructor
 * and are filled through setters. Because the class is Serializable, the whole object, token
 * included, can be written out and read back as one unit. With no explicit serialVersionUID, Java
 * derives one from the class's fields and non-private methods, so changing them makes copies
 * serialized earlier unreadable.
 */
package com.jl.sxcitizencard.bean;

import java.io.Serializable;

// Serializable user record; field names follow the backend's data codes.
public class UserInfo implements Serializable {
    /**
     * Every coded field is a String and starts as null, so the getter for any field not yet set
     * returns null.
     */
    private String aaa027;
    private String aab001;
    private String aab004;
    private String aab301;
    private String aac002;
    private String aac003;
    private String aac004;
    private String aac005;
    private String aac006;
    private String aac008;
    private String aac011;
    private String aac058;
    private String aac161;
    private String aac066;
    private String aac067;
    private String aac084;
    private String aac100;
    private String aac199;
    private String aae005;
    private String aae006;
    private String aae007;
    private String aae008;
    private String aae140;
    private String aae321;
    private String aae330;
    private String aaz091;

    /**
     * Stored alongside the coded fields, so it is included whenever the object is serialized.
     */
    private String token;


    /**
     * The only constructor, so each field stays null until its setter is called.
     */
    public UserInfo(){
    }

    /**
     * Each setter stores the given reference as it is, null included, and no field depends on
     * another.
     */
    public void setAaa027(String aaa027) {
        this.aaa027 = aaa027;
    }

    public void setAab001(String aab001) {
        this.aab001 = aab001;
    }

    public void setAab004(String aab004) {
        this.aab004 = aab004;
    }

    public void setAab301(String aab301) {
        this.aab301 = aab301;
    }

    public void setAac002(String aac002) {
        this.aac002 = aac002;
    }

    public void setAac003(String aac003) {
        this.aac003 = aac003;
    }

    public void setAac004(String aac004) {
        this.aac004 = aac004;
    }

    public void setAac005(String aac005) {
        this.aac005 = aac005;
    }

    public void setAac006(String aac006) {
        this.aac006 = aac006;
    }

    public void setAac011(String aac011) {
        this.aac011 = aac011;
    }

    public void setAac058(String aac058) {
        this.aac058 = aac058;
    }

    public void setAac161(String aac161) {
        this.aac161 = aac161;
    }

    public void setAac008(String aac008) {
        this.aac008 = aac008;
    }

    public void setAae321(String aae321) {
        this.aae321 = aae321;
    }

    public void setAae005(String aae005) {
        this.aae005 = aae005;
    }

    public void setAae007(String aae007) {
        this.aae007 = aae007;
    }

    public void setAac066(String aac066) {
        this.aac066 = aac066;
    }

    public void setAac067(String aac067) {
        this.aac067 = aac067;
    }

    public void setAac084(String aac084) {
        this.aac084 = aac084;
    }

    public void setAac100(String aac100) {
        this.aac100 = aac100;
    }

    public void setAac199(String aac199) {
        this.aac199 = aac199;
    }

    public void setAae008(String aae008) {
        this.aae008 = aae008;
    }

    public void setAae140(String aae140) {
        this.aae140 = aae140;
    }

    public void setAae330(String aae330) {
        this.aae330 = aae330;
    }

    public void setAaz091(String aaz091) {
        this.aaz091 = aaz091;
    }

    /**
     * Getters return the stored reference without a default, so callers must handle null for unset
     * fields.
     */
    public String getAaa027() {
        return aaa027;
    }

    public String getAab001() {
        return aab001;
    }

    public String getAab004() {
        return aab004;
    }

    public String getAab301() {
        return aab301;
    }

    public String getAac002() {
        return aac002;
    }

    public String getAac003() {
        return aac003;
    }

    public String getAac004() {
        return aac004;
    }

    public String getAac005() {
        return aac005;
    }

    public String getAac006() {
        return aac006;
    }

    public String getAac008() {
        return aac008;
    }

    public String getAac011() {
        return aac011;
    }

    public String getAac058() {
        return aac058;
    }

    public String getAac161() {
        return aac161;
    }

    public String getAac066() {
        return aac066;
    }

    public String getAac067() {
        return aac067;
    }

    public String getAac084() {
        return aac084;
    }

    public String getAae005() {
        return aae005;
    }

    public String getAac199() {
        return aac199;
    }

    public String getAae007() {
        return aae007;
    }

    public String getAac100() {
        return aac100;
    }

    public String getAae008() {
        return aae008;
    }

    public String getAae140() {
        return aae140;
    }

    public String getAae321() {
        return aae321;
    }

    public String getAae330() {
        return aae330;
    }

    public String getAaz091() {
        return aaz091;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * aae006 has its accessors here, after the token's, but they behave like those of the other
     * coded fields.
     */
    public void setAae006(String aae006) {
        this.aae006 = aae006;
    }

    public String getAae006() {
        return aae006;
    }
}
