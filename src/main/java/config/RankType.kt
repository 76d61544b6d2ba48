package config

/** Which exam ranking the person dashboard shows: the first five or the last five. */
enum class RankType {
    FIRST_FIVE,
    LAST_FIVE
}
