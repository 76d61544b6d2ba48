/*
 * Extends the add-inspection parameter with offline fields; dbId is the local row id, filled in
 * when a record is loaded.
 */
package com.selroria.libsecurity.offline;

import com.selroria.libsecurity.jobparam.SecurityInspectEvent;

public class OfflineSecurityInspectParam extends SecurityInspectEvent.AddSecurityInspectParam
{
	public Long dbId = null;

	public String deptName;
	public String inspcetPerson;
	public String checkTypeName;
	public SecurityInspectEvent.ProjCategory projCategory;
}
