package com.jalrevo.moerfinance.stockhero.stockdetail.department;

/**
 * Posted on the EventBus by a department's sales list: the stock and list day a row points at,
 * the list's source type, or the department's name.
 */
public class DepartmentEvent {

    private String stockCode;
    private String listDate;
    private String sourceType;
    private String departmentName;

    public DepartmentEvent() {
    }

    public DepartmentEvent(String stockCode, String listDate) {
        this.stockCode = stockCode;
        this.listDate = listDate;
    }

    public DepartmentEvent(String stockCode, String listDate, String sourceType) {
        this(stockCode, listDate);
        this.sourceType = sourceType;
    }

    public DepartmentEvent withSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public DepartmentEvent withDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getListDate() {
        return listDate;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
