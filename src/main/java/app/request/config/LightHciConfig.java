package app.request.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ConfigFlags;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_GisRoute;

/**
 * The HCI request config of the light requests (a single section's route and the like).
 */
public class LightHciConfig extends HciRequestConfig {

    public LightHciConfig(@Nullable String version, @Nullable String language, @Nullable AuthConfig auth, @Nullable ConfigFlags flags, @Nullable ClientInfo client) {
        super(version, language, auth, flags, client);
    }

    /**
     * @return a request for the route of the section with the given context (its
     * KeyedSection.getContextText)
     */
    @NonNull
    public HCIRequest createRequest(@NonNull String gisContext) {
        HCIServiceRequest_GisRoute route = new HCIServiceRequest_GisRoute();
        route.setGisCtx(gisContext);
        return createRequest(route, HCIServiceMethod.GIS_ROUTE);
    }
}
