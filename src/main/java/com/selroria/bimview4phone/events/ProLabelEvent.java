package com.selroria.bimview4phone.events;

import java.io.Serializable;
import java.util.List;

/**
 * Project label (floor/class alias) tree.
 */
public class ProLabelEvent {

    /** One node of the alias tree: name is the raw value, value the alias shown. */
    public static class Node implements Serializable {
        public String name;
        public String value;
        public int type;
        public List<Node> children;
    }
}
