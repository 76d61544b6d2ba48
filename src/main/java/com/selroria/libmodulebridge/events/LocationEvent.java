/*
 * Holds a location request made of province, city and county names, and a response status that
 * adds one Common.DynamicGroup.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;

public class LocationEvent {
  public static class LocationParam{
    public String provinceName;
    public String cityName;
    public String countyName;
  }
  public static class LocationResult extends RestMethod.ResponseStatus {
    public Common.DynamicGroup dynamicGroup;
  }
}
