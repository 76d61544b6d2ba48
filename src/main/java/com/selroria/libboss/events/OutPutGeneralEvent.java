/*
 * Holds the response types for the output overview: one result carries two total output amounts,
 * and the other lists department location records along with map markers. Markers are grouped
 * under integer keys. Each marker carries a coordinate, a label and the department records
 * gathered under it, so a marker can show one point for several departments.
 */
package com.selroria.libboss.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OutPutGeneralEvent {
  public static class GetOutPutGeneralDataResult extends RestMethod.ResponseStatus{
    public OutPutGeneralInfo outPutGeneralInfo;
  }

  public static class OutPutGeneralInfo {
    /**
     * <pre>业主对我司总产值</pre>
     */
    public double allPlanMoney;
    /**
     * <pre>我司对业主总产值</pre>
     */
    public double allFaceMoney;

  }

  public static class GetAllDeptLocationInfoResult extends RestMethod.ResponseStatus{
    public List<DeptLocationInfo> infoList;
    /**
     * Each integer key maps to its own list of markers; the map field has no initializer and stays
     * null until set.
     */
    public Map<Integer,List<OutPutMapMarkerInfo>> markers;
  }

  /**
   * Most numeric fields here are boxed, so any of them can be null when unset. Start and end dates
   * come both as display text and as a Long.
   */
  public static class DeptLocationInfo implements Serializable{
    public String id;
    public String parentId;
    public String name;
    public Integer status;
    public String startDateStr;
    public Long startDate;
    public String endDateStr;
    public Long endDate;
    public String location;
    public String cityName;
    public String provinceName;
    public Integer provinceId;
    public Integer cityId;
    public String countyCoordinate;
    public String proviceCoordinate;
    public String cityCoordinate;
    public String countyName;
    public Integer countyId;
    public Double area;
    public String statusName;
    public Integer epid;
    public String logo;
    /**
     * 合同类型 1:总包 2：分包
     */
    public Integer contractType;
    public String mileage;
    /**
     * logo地址
     */
    public String logoUrl;

    /**
     * 管理员姓名
     */
    public String managerName;
    public String mobile;

    public String remarks;
  }

  public static class OutPutMapMarkerInfo {
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;
    public String text;

    public List<DeptLocationInfo> deptInfoList;

    /**
     * Leaves latitude and longitude at 0.0, and text and deptInfoList null.
     */
    public OutPutMapMarkerInfo() {
    }

    /**
     * Does not set deptInfoList, which stays null until assigned.
     */
    public OutPutMapMarkerInfo(double latitude, double longitude, String text) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.text = text;
    }
  }

}
