/*
 * Holds a listed company's profile: name, main business, short introduction, industry, issue price
 * and volume, legal representative and listing date. Every field is a String stored and returned
 * as given, so prices and volumes carry whatever units and formatting the source used.
 */
package com.jalrevo.moerfinance.core.preferencestock.profile;

public class StockProfile {

    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    private String businessMajor;

    public String getBusinessMajor() {
        return businessMajor;
    }

    public void setBusinessMajor(String businessMajor) {
        this.businessMajor = businessMajor;
    }

    private String briefIntro;

    public String getBriefIntro() {
        return briefIntro;
    }

    public void setBriefIntro(String briefIntro) {
        this.briefIntro = briefIntro;
    }

    private String industry;

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * Text, not a number: parse it before any arithmetic. It stays null until setIssuePrice is
     * called.
     */
    private String issuePrice;

    public String getIssuePrice() {
        return issuePrice;
    }

    public void setIssuePrice(String issuePrice) {
        this.issuePrice = issuePrice;
    }

    private String issueVolume;

    public String getIssueVolume() {
        return issueVolume;
    }

    public void setIssueVolume(String issueVolume) {
        this.issueVolume = issueVolume;
    }

    private String legalRepresentative;

    public String getLegalRepresentative() {
        return legalRepresentative;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        this.legalRepresentative = legalRepresentative;
    }

    /**
     * A date kept as text, with no parsing or format check.
     */
    private String listDate;

    public String getListDate() {
        return listDate;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }
}
