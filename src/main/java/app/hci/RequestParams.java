package app.hci;

/**
 * Placeholder for the data-model/HCI developer: the parameters of a server request, only as a
 * type for BaseFragment.
 */
public interface RequestParams {
}
