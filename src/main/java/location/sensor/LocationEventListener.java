package location.sensor;

/**
 * Location Provider API
 *
 * @see CachedLocation
 * @see LocationLoader
 * @see CompassService
 */
public interface LocationEventListener
{
    /**
     * location providers may not always get a fix, so we have to provide meaningful hints
     */
    enum LocationError
    {
        /**
         * error state without further details
         */
        ERR_NOT_AVAILABLE,
        /**
         * no provider could be found for a given request
         */
        ERR_NO_PROVIDER,
        /**
         * LocationRequestHandler shows its own hint only for ERR_NO_PROVIDER; every other value,
         * this one included, gets the platform's "not found" message.
         */
        ERR_NO_SERVICE,
        /**
         * if a location fetch fails because of denied permissions
         */
        PERMISSION_DENIED,
        SERVICE_DISCONNECTED
    }

    /**
     * @param point most recent valid location
     *
     */
    void onLocation(GeoFix point);


    /**
     * invoke when service reports an error
     */
    void onError(LocationError error);

    /**
     * callback signature, called when an operation is complete
     */
    void onComplete();

}
