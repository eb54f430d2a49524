package app.crash;

/**
 * What CrashReporter posts about an uncaught exception (serialized with Gson under
 * "crashReport"): its stack trace and its message.
 */
public final class CrashReport {

    public final String stackTrace;
    public final String message;

    public CrashReport(String stackTrace, String message) {
        this.stackTrace = stackTrace;
        this.message = message;
    }
}
