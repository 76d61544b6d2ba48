/*
 * Carries the name of a route to open, set through the constructor.
 */
package com.selroria.mylubancommon.events;

public class RNJumpEvent {

  public String routeName;

  public RNJumpEvent(String routeName) {
    this.routeName = routeName;
  }


}
