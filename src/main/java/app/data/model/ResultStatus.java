package app.data.model;

/**
 * The state of a task whose result a {@link Resource} carries.
 */
public enum ResultStatus
{
    SUCCESS, ERROR, LOADING
}
