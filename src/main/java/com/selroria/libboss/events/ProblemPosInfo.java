package com.selroria.libboss.events;

/**
 * The child row under the location section of a problem's detail (item type 6); it shows the
 * location kept on the detail itself, so it carries no data of its own.
 */
public class ProblemPosInfo extends ProblemMultiInfo {

    public ProblemPosInfo() {
        super(6);
    }

    @Override
    public int getLevel() {
        return 2;
    }
}
