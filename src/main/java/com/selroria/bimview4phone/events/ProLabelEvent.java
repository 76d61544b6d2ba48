package com.selroria.bimview4phone.events;

import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.lubanmobile.job.RestMethod;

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

    /** The first-level document folders of a department, node or project. */
    public static class LabelListRes extends RestMethod.ResponseStatus {
        public List<DocPathEntity.DocPathTreeBaseResult> docPathList;
        public boolean allPathAuth;
    }
}
