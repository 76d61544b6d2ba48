/*
 * Plain mutable holder for a page's name, its index and the page total.
 */
package app.drawing;

public class DwgPageInfo {
    public String name;
    public int total;
    public int index;
}
