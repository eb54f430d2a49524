package de.talnolor.hci.model;

/** Error code of a result frame; OK on success. The names follow the client's task result statuses. */
public enum HCIServiceError {
    OK,
    REQUEST_INVALID,
    REQUEST_UNSUPPORTED,
    ONLINE_MATCH_FAILED,
    LOCATIONS_TOO_CLOSE,
    TRIPSEARCH_EMPTY_RESULT,
    SCROLL_NOT_POSSIBLE,
    SOT_RECONSTRUCTION_FAILED,
    CGI_FAIL
}
