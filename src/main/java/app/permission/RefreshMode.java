/*
 * Three modes, DEFAULT, REFRESH and LOAD, with no fields or methods.
 */
package app.permission;

public enum RefreshMode {
    DEFAULT, REFRESH, LOAD;


}
