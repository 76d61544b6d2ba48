/*
 * Search fragment base that holds only a keyword, which is empty until setKeyword is called.
 */
package com.selroria.mylubancommon.ui.fragment;

/**
 * <p>
 * 通用搜索界面。<br/>
 * <p/>
 */
public class MyLubanSearchFragment extends BVBaseFragment {

    protected String keyword = "";

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
