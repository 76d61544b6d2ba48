/*
 * Serves as the response for setting the supported push channels; it adds nothing beyond the
 * status inherited from RestMethod.ResponseStatus.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

public class PushEntity {

  /**
   * 设置支持的推送通道返回
   */
  public static class SetSupportChannelResult extends RestMethod.ResponseStatus {
  }
}
