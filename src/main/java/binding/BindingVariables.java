package binding;

/**
 * The data-binding variable ids of the binding classes, under the names those classes use. Each
 * is the id that {@link BR} gives the same variable.
 */
public class BindingVariables {
    public static final int all = BR._all;
    public static final int adapter = BR.adapter;
    public static final int chosenFloor = BR.chosenFloor;
    public static final int chosenGridName = BR.chosenGridName;
    public static final int floorPopWinShowing = BR.floorPopWinShowing;
    public static final int referenceValue = BR.referenceValue;

    public static final int ADAPTER = BR.adapter;
    public static final int DIALOG_FRAGMENT = BR.dialogFragment;
    public static final int IS_EXIST_SUPERVISION_DATA = BR.isExistSupervisionData;
    public static final int PATH = BR.path;
}
