/*
 * Carries the picture markers returned for cooperation identifiers, each with an id, name, type
 * and colour. It also holds a map of PicMarker entries keyed by integer. Param only asks whether
 * to refresh.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetCooperationIdentifyEvent extends RestMethod.ResponseStatus {
  public static class PicMarker implements Serializable {
    public int id;
    public String name;
    public int type;
    public String color;
  }

  public static class Param {

    public boolean isRefresh;
  }
  public List<PicMarker> result;
  public Map<Integer, PicMarker> identifyMap;
}
