// Stand-in for ScheduleState of the jeek calendar library (the project imports it from package `schedule`), which
// no registry serves: whether the schedule layout shows the whole month (OPEN) or one week (CLOSE).
package schedule;

public enum ScheduleState {
    OPEN, CLOSE
}
