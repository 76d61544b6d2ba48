/*
 * Stores and reads a per-type history of search keywords in a local database table. recordSearch
 * inserts a new keyword with a hit count of 1 or bumps the count and time of an existing one, then
 * trims this type's rows once the table grows large. querySearchHistory returns up to 8 newest
 * keywords of one type that start with the typed text, and getSearchHistory turns them into plain
 * strings. Database errors are logged and swallowed.
 */
package app.permission;

import app.util2.Logger;
import app.util2.Utils;

import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.KeywordSearch;
import com.selroria.mylubancommon.database.KeywordSearchDao;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    public static List<String> getSearchHistory(String keyWord, int searchType) {

        List<String> keywordSearches = new ArrayList<>();
        // A null result, which querySearchHistory returns after a database error, leads to an
        // empty list rather than a failure.
        List<KeywordSearch> historyList = SearchHistory.querySearchHistory(keyWord, searchType);
        if (historyList != null) {

            for (KeywordSearch history : historyList) {
                keywordSearches.add(history.getKeyword());
            }
        }

        return keywordSearches;
    }

    public static List<KeywordSearch> querySearchHistory(String keyWord, int searchType) {
        try {
            KeywordSearchDao keywordSearchDao = BVPhoneDBHelper.getInstance().getKeywordSearchDaoDao();
            // Type and row limit are written into the clause as numbers, while the keyword is
            // bound to "?". For keyWord "ab" and type 2, rows of type 2 whose keyword starts with
            // "ab" come back newest first, at most 8.
            final String clause = String.format("where %s=%d and %s like ? order by %s DESC limit %d;",
                    KeywordSearchDao.Properties.SearchType.columnName, searchType,
                    KeywordSearchDao.Properties.Keyword.columnName,
                    KeywordSearchDao.Properties.LastSearchTime.columnName, 8);

            // 关键字以参数绑定，按前缀匹配
            return keywordSearchDao.queryRaw(clause, keyWord + "%");

        } catch (Exception e) {
            Logger.error("SearchMgr", Logger.stackTraceToString(e));
            // Callers get null on failure, not an empty list.
            return null;
        }
    }

    public static void recordSearch(String keyWord, int searchType) {
        // Null or empty keywords are never stored.
        if (keyWord == null || keyWord.isEmpty())
            return;
        try {
            KeywordSearchDao keywordSearchDao = BVPhoneDBHelper.getInstance().getKeywordSearchDaoDao();
            final KeywordSearch keywordSearch = keywordSearchDao.queryBuilder()
                    .where(KeywordSearchDao.Properties.Keyword.eq(keyWord),
                            KeywordSearchDao.Properties.SearchType.eq(searchType))
                    .unique();
            if (keywordSearch == null) {
                KeywordSearch news = new KeywordSearch();
                news.setKeyword(keyWord);
                news.setHitCount(1);
                news.setSearchType(searchType);
                news.setLastSearchTime(Utils.nowDateTime());
                keywordSearchDao.insert(news);

                // count() covers every search type, while the delete below touches only this
                // type's rows.
                if (keywordSearchDao.count() < 200) {
                    return;
                }

                // 记录过多时只保留该类型最近的记录
                final String clause = String.format("delete from %s where %s = ? and %s not in "
                                + "(select %s from %s where %s = %d order by %s DESC limit %d)",
                        "KEYWORD_SEARCH", KeywordSearchDao.Properties.SearchType.columnName,
                        KeywordSearchDao.Properties.Id.columnName,
                        KeywordSearchDao.Properties.Id.columnName, "KEYWORD_SEARCH",
                        KeywordSearchDao.Properties.SearchType.columnName, searchType,
                        KeywordSearchDao.Properties.LastSearchTime.columnName, 8);

                // Keeps this type's 8 most recent rows by search time and deletes its others;
                // other types are untouched.
                keywordSearchDao.getDatabase().execSQL(clause, new Object[]{searchType});
            } else {
                // A repeated keyword of the same type is updated in place rather than stored
                // twice.
                keywordSearch.setHitCount(keywordSearch.getHitCount() + 1);
                keywordSearch.setLastSearchTime(Utils.nowDateTime());
                keywordSearchDao.update(keywordSearch);
            }
        } catch (Exception e) {
            Logger.error("SearchMgr", Logger.stackTraceToString(e));
        }
    }

    public static void clearSearchHistory() {
        try {
            KeywordSearchDao keywordSearchDao = BVPhoneDBHelper.getInstance().getKeywordSearchDaoDao();
            // Removes history of every search type, not one.
            keywordSearchDao.deleteAll();
        } catch (Exception e) {
            Logger.error("SearchMgr", Logger.stackTraceToString(e));
        }
    }
}
