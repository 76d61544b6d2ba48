package com.selroria.mylubancommon.database;

public class KeywordSearch {

    private Long id;
    private String keyword;
    /**
     * Boxed and null until set. setHitCount(getHitCount() + 1) on a fresh instance throws
     * NullPointerException while unboxing.
     */
    private Integer hitCount;
    private Integer searchType;
    /**
     * Held as text. This class does no parsing or time comparison on it.
     */
    private String lastSearchTime;

    public KeywordSearch() {
    }

    public KeywordSearch(Long id) {
        this.id = id;
    }

    public KeywordSearch(Long id, String keyword, Integer hitCount, Integer searchType, String lastSearchTime) {
        this.id = id;
        this.keyword = keyword;
        this.hitCount = hitCount;
        this.searchType = searchType;
        this.lastSearchTime = lastSearchTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getHitCount() {
        return hitCount;
    }

    public void setHitCount(Integer hitCount) {
        this.hitCount = hitCount;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    public String getLastSearchTime() {
        return lastSearchTime;
    }

    public void setLastSearchTime(String lastSearchTime) {
        this.lastSearchTime = lastSearchTime;
    }

}
