/*
 * Requests viewport data for a list of ids. Result starts with an empty HashMap of string keys to
 * ServiceData path and thunbnailPath pairs.
 */
package com.selroria.libdisclosure.events;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetViewportEvent {
  public static class RequestParam {
    public List<String> viewportIds;
  }

  public static class Result  {
    public Map<String, ServiceData> map = new HashMap<>();
  }

  public static class ServiceData {
    public String path;
    public String thunbnailPath;
  }

}
