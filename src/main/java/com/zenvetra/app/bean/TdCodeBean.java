/*
 * Holds eleven String properties for one record, each exposed through a plain getter and setter
 * with no validation, so every property is null until it is set. The fields are declared in two
 * groups, the second after most of the accessors. Java allows members in any order, so this
 * placement has no effect.
 */
package com.zenvetra.app.bean;

/**
 * 二维码数据bean
 */
public class TdCodeBean {
    private String barcodeid;
    private String isunit;
    private String deptname;
    private String contact;
    private String phone;

    public String getBarcodeid() {
        return barcodeid;
    }

    public void setBarcodeid(String barcodeid) {
        this.barcodeid = barcodeid;
    }

    /**
     * isunit is a String, not a boolean, and no value is checked here.
     */
    public String getIsunit() {
        return isunit;
    }

    public void setIsunit(String isunit) {
        this.isunit = isunit;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * This getter comes before the field declaration it reads, which compiles because a field's
     * scope covers the whole class body.
     */
    public String getEquipmodelname() {
        return equipmodelname;
    }

    public void setEquipmodelname(String equipmodelname) {
        this.equipmodelname = equipmodelname;
    }

    public String getIntropath() {
        return intropath;
    }

    public void setIntropath(String intropath) {
        this.intropath = intropath;
    }

    public String getDtailmsg() {
        return dtailmsg;
    }

    public void setDtailmsg(String dtailmsg) {
        this.dtailmsg = dtailmsg;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getSynx() {
        return synx;
    }

    public void setSynx(String synx) {
        this.synx = synx;
    }

    private String equipmodelname;
    private String intropath;
    private String dtailmsg;
    private String picpath;
    private String synx;
    /**
     * httppre is stored on its own; nothing in this class joins it with intropath or picpath.
     */
    private String httppre;

    public String getHttppre() {
        return httppre;
    }

    public void setHttppre(String httppre) {
        this.httppre = httppre;
    }
}
