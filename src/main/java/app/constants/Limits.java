/*
 * Holds two shared int constants, one and ten, for other code to reference.
 */
package app.constants;

public class Limits {

    public final static int ONE = 1;

    public final static int TEN = 10;
}
