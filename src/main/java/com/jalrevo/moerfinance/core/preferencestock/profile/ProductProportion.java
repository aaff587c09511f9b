/*
 * Holds one product line's income figures as text: the project name, its main operating income and
 * its year-on-year growth rate. Each is stored and returned unchanged.
 */
package com.jalrevo.moerfinance.core.preferencestock.profile;

public class ProductProportion {

    /**
     * Text, not a number; it stays null until set.
     */
    private String growRateYoy;

    public String getGrowRateYoy() {
        return growRateYoy;
    }

    public void setGrowRateYoy(String growRateYoy) {
        this.growRateYoy = growRateYoy;
    }

    private String project;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    private String mainOperIncome;

    public String getMainOperIncome() {
        return mainOperIncome;
    }

    public void setMainOperIncome(String mainOperIncome) {
        this.mainOperIncome = mainOperIncome;
    }
}
