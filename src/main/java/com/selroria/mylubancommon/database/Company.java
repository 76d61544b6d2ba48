/*
 * Plain entity for one row of the COMPANY table: a nullable Long id and two strings, built by
 * CompanyDao through the three-argument constructor and refreshed through the setters.
 */
package com.selroria.mylubancommon.database;

public class Company {

    /**
     * Null until the row is inserted, when CompanyDao writes back the row id SQLite assigned.
     */
    private Long CompanyID;
    private String CompanyName;
    private String ServerEnterpriseId;

    public Company() {
    }

    public Company(Long CompanyID) {
        this.CompanyID = CompanyID;
    }

    public Company(Long CompanyID, String CompanyName, String ServerEnterpriseId) {
        this.CompanyID = CompanyID;
        this.CompanyName = CompanyName;
        this.ServerEnterpriseId = ServerEnterpriseId;
    }

    public Long getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(Long CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getServerEnterpriseId() {
        return ServerEnterpriseId;
    }

    public void setServerEnterpriseId(String ServerEnterpriseId) {
        this.ServerEnterpriseId = ServerEnterpriseId;
    }

}
