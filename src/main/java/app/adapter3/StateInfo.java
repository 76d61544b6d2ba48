/*
 * Holds a name and an index paired with a project state.
 */
package app.adapter3;

import com.selroria.bimview4phone.events.GetProjStateEvent;

public class StateInfo {
  public String name;
  public int index;
  public GetProjStateEvent.ProjState state;
}
