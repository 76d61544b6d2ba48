/*
 * Plain event types for group chat actions (renaming, leaving, muting) and for passing a chosen
 * quality check item or inspection option back to a caller. Each result class only keeps the
 * parameter object it is given.
 */
package com.selroria.libmodulebridge.events;

public class RNSendMsgEvent {


  /*修改群名称*/
  public static class UpdateGroupNameEvent {
    // 群id
    public String targetId;
    public Integer epid;
    public String userId;
    public String groupName;
    /**
     * Defaults to false when not set, unlike the Integer epid, which defaults to null.
     */
    public boolean sendGroupNotificationMessage;
  }

  /*退出群*/
  public static class LeaveGroupEvent {
    // 群id
    public String targetId;
    public Integer epid;
    public String userId;
  }

  /*消息免打扰*/
  public static class SetMuteEvent {
    // 会话id
    public String targetId;
    public Integer epid;
    public String userId;
    public boolean muteStatus;
    // 群聊的类型: GROUP , PRIVATE
    public String conversationType;
  }




  public static class QualityCheckSelectParam{
    public String checkContent;

    public String checkId;

    public String subCheckId;

    public String subCheckContent;

    public String explain;
  }

  public static class QualityCheckSelectResult{
    /**
     * Keeps the given object itself, so later changes to the parameter show through the result.
     */
    public QualityCheckSelectResult(QualityCheckSelectParam param){
      this.param=param;
    }
    public QualityCheckSelectParam param;
  }

  public static class InspectOptionSelectParam{
    public String checkDesc;

    public String checkOptionContent;
    public String checkOptionId;

    public String checkDescId;

    public String checkSubentryId;

    public String checkSubentryContent;

    public String reformRequest;

    public String lawBasisContent;
  }



  public static class InspectOptionSelectResult{
    public InspectOptionSelectResult(InspectOptionSelectParam param){
      this.param=param;
    }
    public InspectOptionSelectParam param;
  }
}
