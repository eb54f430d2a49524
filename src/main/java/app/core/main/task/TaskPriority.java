package app.core.main.task;

/**
 * The order in which queued startup tasks run: earlier constants first, tasks of one priority in
 * the order they were queued.
 */
public enum TaskPriority {
    HIGH,
    CLIENTUPDATE,
    NORMAL,
    CRASHLYTICS,
    HISTORY_MIGRATION,
    LOCATION_HISTORY_SYNC,
    RSS_SYNC,
    TUTORIAL,
    SMART_REVIEW,
    LOW,
    RESTART,
    SHUTDOWN
}
