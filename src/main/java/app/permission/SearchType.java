/*
 * Twelve search kinds; the constants carry no fields or methods.
 */
package app.permission;

public enum SearchType {
    SEARCH_COMP,
    SEARCH_DOC,
    SEARCH_NODE,
    SEARCH_DYNAMIC,
    SEARCH_CONTACTS,
    SEARCH_LABEL,
    SEARCH_FOLDER,
    SEARCH_DWG,
    SEARCH_PDF_DRAWING,
    SEARCH_PROJ_MONITOR,
    SEARCH_DEPT_MONITOR,
    SEARCH_MINEFOLLOW_DEPT
}
