/*
 * A ResponseStatus whose result carries share details for one collaboration. isSign and
 * isCollaborator are boxed, so null can be told apart from false or zero.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.lubanmobile.job.RestMethod;

public class GetCoDetailShareEvent extends RestMethod.ResponseStatus {

  public CoShareDetails result;

  public static class CoShareDetails {
    public String coid;
    public String name;
    public String status;
    public Integer isSign;//是否签到
    public Boolean isCollaborator;//用户是否是协作人
    public String url;
  }
}
