/*
 * Holds five String values for one entry. They are filled either all at once through the
 * five-argument constructor, or one at a time through setters after the no-argument constructor.
 */
package com.zenvetra.app.bean;

public class prescription_mainBean {

    /**
     * Arguments are assigned in the order they are declared, with no null checks or parsing, so a
     * numeric day or energy value must already be text.
     */
    public prescription_mainBean(String sportPattern, String day, String restflag, String equipType, String goalEnergyConsumption) {
        this.sportPattern = sportPattern;
        this.day = day;
        this.restflag = restflag;
        this.equipType = equipType;
        this.goalEnergyConsumption = goalEnergyConsumption;
    }

    /**
     * Leaves all five fields null, so each getter returns null until its matching setter is
     * called.
     */
    public prescription_mainBean() {
    }
    /**
     * The fields are package-private, so other classes in com.zenvetra.app.bean can read and write
     * them without the accessors.
     */
    String sportPattern;
    String day;
    String restflag;
    String equipType;
    String goalEnergyConsumption;

    public String getSportPattern() {
        return sportPattern;
    }

    public void setSportPattern(String sportPattern) {
        this.sportPattern = sportPattern;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getRestflag() {
        return restflag;
    }

    public void setRestflag(String restflag) {
        this.restflag = restflag;
    }

    public String getEquipType() {
        return equipType;
    }

    public void setEquipType(String equipType) {
        this.equipType = equipType;
    }

    public String getGoalEnergyConsumption() {
        return goalEnergyConsumption;
    }

    public void setGoalEnergyConsumption(String goalEnergyConsumption) {
        this.goalEnergyConsumption = goalEnergyConsumption;
    }
}
