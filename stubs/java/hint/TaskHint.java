// Stand-in for TaskHint of the jeek calendar library (the project imports it from package `hint`), which no
// registry serves: calendar views that mark days having tasks; a Point is one marked day (zero-based month, day,
// dot colour).
package hint;

import java.util.List;

public interface TaskHint {

    class Point {
        public final int month;
        public final int day;
        public final int color;

        public Point(int month, int day, int color) {
            this.month = month;
            this.day = day;
            this.color = color;
        }

        public boolean sameDay(Point other) {
            return other != null && other.month == month && other.day == day;
        }
    }

    void setTaskHintPoint(List<Point> points);
}
