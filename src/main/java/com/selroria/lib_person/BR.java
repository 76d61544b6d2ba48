/*
 * Integer ids that Android data binding uses for this module's bindable names, passed to calls
 * such as setVariable or notifyPropertyChanged. _all, 0, stands for every property at once. Each
 * other name gets one id, numbered 1 upward in alphabetical order, so a name added in between
 * shifts the ids after it.
 */
package com.selroria.lib_person;

// CHECKSTYLE:OFF
public class BR {
    public static final int _all = 0;

    public static final int adapter = 1;

    public static final int chosenFloor = 2;

    public static final int chosenGridName = 3;

    public static final int deptPopWinShowing = 4;

    public static final int dialogFragment = 5;

    public static final int floorPopWinShowing = 6;

    public static final int inspectionAdapter = 7;

    public static final int isExistSupervisionData = 8;

    public static final int isSaveEnabled = 9;

    public static final int item = 10;

    public static final int mediaAdapter = 11;

    public static final int modifyPasswordViewModel = 12;

    public static final int newPasswordText = 13;

    public static final int oldPasswordText = 14;

    public static final int path = 15;

    public static final int personInfo = 16;

    public static final int projectPopWinShowing = 17;

    public static final int referenceValue = 18;

    public static final int saveBtnText = 19;

    public static final int sectionPopWinShowing = 20;

    public static final int tip = 21;

    public static final int viewModel = 22;
}
