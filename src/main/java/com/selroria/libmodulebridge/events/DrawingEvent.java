/*
 * Holds DwgAddProcessResult, a plain holder of a document id, a process name and a serial number.
 */
package com.selroria.libmodulebridge.events;

public class DrawingEvent {

  public static class DwgAddProcessResult {
    public String docId; // 文档id
    public String processName; // 流程名称
    public String serialNum; // 流程编号
  }
}
