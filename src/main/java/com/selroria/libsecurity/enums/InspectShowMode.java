/*
 * Defines three plain constants, Add, Detail and Edit, with no fields or behavior.
 */
package com.selroria.libsecurity.enums;

/**
 * 巡检页面显示模式：添加、详情、编辑
 */
public enum InspectShowMode {
    Add,
    Detail,
    Edit;
}
