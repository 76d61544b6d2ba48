/*
 * Shared integer constants: one, and sixteen written in hex.
 */
package app.common.constants;

/**
 * 数字常量
 */
public class NumericConstants {
    public static final int ONE = 1;
    public static final int SIXTEEN = 0x10;
}
