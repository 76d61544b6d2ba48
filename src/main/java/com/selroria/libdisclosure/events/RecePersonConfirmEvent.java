/*
 * Pairs a request holding one task id with a Result that adds no fields.
 */
package com.selroria.libdisclosure.events;

import com.selroria.lubanmobile.job.RestMethod;

public class RecePersonConfirmEvent {
  public static class RequestParam {
    public String taskId;
  }

  public static class Result extends RestMethod.RestResult {

  }
}
