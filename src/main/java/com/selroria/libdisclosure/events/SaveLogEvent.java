/*
 * Holds a log request for a disclosure task. It carries the record, section, department and task
 * ids, an opType code, the source file's uuid, name, extension, md5 and size, and a refSourceId.
 * Result adds no fields.
 */
package com.selroria.libdisclosure.events;

import com.selroria.lubanmobile.job.RestMethod;

public class SaveLogEvent {
  public static class RequestParam {

    public String id;
    public String sectionId;
    public String deptId;
    public int opType;
    public String disclosureTaskId;
    public String sourceUuid;
    public String sourceName;
    public String sourceExtension;
    public String sourceMd5;
    public long sourceSize;
    public String refSourceId;
  }

  public static class Result extends RestMethod.RestResult {

  }
}
