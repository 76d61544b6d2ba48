/*
 * Pairs a public name with a checked flag; both default to null and false.
 */
package app.common;

import java.io.Serializable;

public class NamedFlag implements Serializable {
    public String name;
    public boolean checked;
}
