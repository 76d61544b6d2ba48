/*
 * Groups a list of named check flags with a list of attribute values.
 */
package app.common;

import com.selroria.mylubancommon.events.MultiCompInfoEvent;

import java.util.List;

public class ItemBundle {
    public List<NamedFlag> items;
    public List<MultiCompInfoEvent.AttrVal> attrVals;
}
