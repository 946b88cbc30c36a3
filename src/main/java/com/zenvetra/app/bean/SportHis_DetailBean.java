/*
 * Holds five String properties for one record, each with a plain getter and setter. Nothing is
 * validated, and every field starts as null.
 */
package com.zenvetra.app.bean;

public class SportHis_DetailBean {
    private String sportItem;
    private String mbnh;
    private String sportType;
    private String stage;
    /**
     * worth and stage are kept as text, so no numeric format is checked or converted here.
     */
    private String worth;

    public String getSportItem() {
        return sportItem;
    }

    public void setSportItem(String sportItem) {
        this.sportItem = sportItem;
    }

    public String getMbnh() {
        return mbnh;
    }

    public void setMbnh(String mbnh) {
        this.mbnh = mbnh;
    }

    public String getSportType() {
        return sportType;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getWorth() {
        return worth;
    }

    public void setWorth(String worth) {
        this.worth = worth;
    }
}
