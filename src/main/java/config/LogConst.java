/*
 * Maps the loggable operations on a rectification form to the Chinese function names written into
 * operation logs.
 */
package config;

/**
 * 操作日志常量：记录用户操作时使用的功能名称。
 */
public class LogConst {

    /** 整改单详情中可记录的操作，function 为日志里的功能名称 */
    public enum OperateFunction {
        REFORM_SUBMIT("提交整改"),
        REFORM_RESUBMIT("再次提交整改"),
        REFORM_DELETE("删除整改"),
        REFORM_CANCEL("撤销整改"),
        REFORM_BACK("退回整改"),
        REFORM_COPY("抄送整改"),
        REFORM_COMMENT("评论整改"),
        REFORM_LOOK_FORM("查看整改单");

        /**
         * The text stored in the log, read through getFunction; the constant's name itself is not
         * logged.
         */
        private final String function;

        OperateFunction(String function) {
            this.function = function;
        }

        public String getFunction() {
            return function;
        }
    }
}
