/*
 * Plain entity for one CONSUMPTION_HISTORY row, filled and read by ConsumptionHistoryDao. Every
 * field is a boxed type, so a NULL column stays null instead of becoming zero, and the DAO skips
 * binding null fields.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the CONSUMPTION_HISTORY table.
 */
public class ConsumptionHistory {

    /**
     * Primary key. It is null until the row is inserted, when the DAO's updateKeyAfterInsert
     * writes the new row id back.
     */
    private Long id;
    private Integer enterpriseId;
    private Integer ppid;
    private Integer consumptionType;
    private String templateId;
    private Integer groupOrder;
    private String name;
    private String unit;

    public ConsumptionHistory() {
    }

    /**
     * Key-only constructor; every other field stays null.
     */
    public ConsumptionHistory(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order in which ConsumptionHistoryDao.readEntity passes
     * values. Several parameters share a type, so reordering them here would still compile but
     * silently swap values.
     */
    public ConsumptionHistory(Long id, Integer enterpriseId, Integer ppid, Integer consumptionType, String templateId, Integer groupOrder, String name, String unit) {
        this.id = id;
        this.enterpriseId = enterpriseId;
        this.ppid = ppid;
        this.consumptionType = consumptionType;
        this.templateId = templateId;
        this.groupOrder = groupOrder;
        this.name = name;
        this.unit = unit;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public Integer getPpid() {
        return ppid;
    }

    public void setPpid(Integer ppid) {
        this.ppid = ppid;
    }

    public Integer getConsumptionType() {
        return consumptionType;
    }

    public void setConsumptionType(Integer consumptionType) {
        this.consumptionType = consumptionType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Integer getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(Integer groupOrder) {
        this.groupOrder = groupOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


}
