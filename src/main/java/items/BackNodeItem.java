package items;

import com.selroria.lib_process_inspection.data.BackNodeInfo;

/** The node an approval is sent back to (退回至). */
public class BackNodeItem extends OptionItem {
    public void setBackNode(BackNodeInfo node) {
        setValue(node);
        setValueText(node == null ? null : node.getNodeName());
    }
}
