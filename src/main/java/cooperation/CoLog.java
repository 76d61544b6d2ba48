/*
 * Maps the operations logged from a collaboration detail page to their Chinese function names,
 * read through getValue.
 */
package cooperation;

/**
 * Functions logged from a collaboration's detail page.
 */
public final class CoLog {

    private CoLog() {
    }

    public enum Function {
        EDIT_CO("编辑协作"),
        CHECK_MODEL("查看模型"),
        LOOK_DYNA("查看动态"),
        DELETE_CO("删除协作");

        private final String value;

        Function(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
