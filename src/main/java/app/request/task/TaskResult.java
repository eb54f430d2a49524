/*
 * Result of a task: a Status code, a message and an optional description. NONE is the only success
 * status, and isSuccess and isFailure both test for it. Every other constant, CANCELLED included,
 * counts as a failure. The two-argument constructor leaves description null.
 */
package app.request.task;

public class TaskResult {

    /**
     * The declared order fixes each constant's ordinal, so inserting a constant changes the
     * ordinal of every constant after it.
     */
    public enum Status {
        NONE,
        CANCELLED,
        UNKNOWN,
        UPDATE_REQUIRED,
        AUTHENTIFICTAION,
        REQUEST_INVALID,
        REQUEST_INCOMPLETE,
        REQUEST_UNSUPPORTED,
        REQUEST_SEARCHMODE_IMPOSSIBLE,
        DEVICE_OFFLINE,
        SERVER_CONNECTION_ERROR,
        INTERNAL_STORAGE_ERROR,
        ONLINE_MATCH_FAILED,
        NO_RESPONSE,
        RESPONSE_EMPTY,
        RESULT_INVALID,
        RESULT_REQUEST_OUTDATED,
        P2W_FAILED,
        SOT_ERROR,
        SOT_BEFORE_START,
        SOT_AFTER_ARRIVAL,
        SOT_ALTERNATIVES_AT_DESTINATION,
        SOT_TRAIN_CANCELLED,
        SOT_RECONSTRUCTION_FAILED,
        SOT_EARLY,
        SOT_LATE,
        SCROLL_NOT_POSSIBLE,
        TRIPSEARCH_EMPTY_RESULT,
        TRAINSEARCH_EMPTY_RESULT,
        H_200,
        H_390,
        H_410,
        H_455,
        H_460,
        H_480,
        H_481,
        H_482,
        H_500,
        H_887,
        H_888,
        H_889,
        H_890,
        H_891,
        H_892,
        H_895,
        H_899,
        H_900,
        H_901,
        H_9220,
        H_9230,
        H_9240,
        H_9250,
        H_9260,
        H_9280,
        H_9300,
        H_9320,
        H_9360,
        H_9380,
        H_9400,
        CGI_FAIL,
        CGI_MEMORY,
        CGI_COMMUNICATION,
        CGI_VERSION,
        CLOUD_WRITE_ERROR,
        CLOUD_READ_ERROR,
        CLOUD_PARSE_ERROR,
        HAMM,
        HAMM_LOAD,
        LOCATIONS_TOO_CLOSE,
        INVALID_CAPTCHA_TOKEN,
        GRAPH,
        SUB_GRAPH,
        VIEW,
        PLANRT_TOO_OLD,
        ;
    }

    /**
     * Status code; NONE means success.
     */
    public Status status;
    /**
     * Status or error message.
     */
    public String message;
    /**
     * Additional description, may be null.
     */
    public CharSequence description;

    /**
     * Whether this result indicates success.
     */
    public boolean isSuccess() {
        // A null status counts as a failure here, since it is not NONE.
        return status == Status.NONE;
    }

    public boolean isFailure() {
        return status != Status.NONE;
    }

    public TaskResult(Status status, String message) {
        this.status = status;
        this.message = message;
        this.description = null;
    }

    /**
     * description can be any CharSequence, so styled text is kept; TaskException formats it with
     * %s, which uses its toString.
     */
    public TaskResult(Status status, String message, CharSequence description) {
        this.status = status;
        this.message = message;
        this.description = description;
    }
}
