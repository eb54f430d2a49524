/*
 * Holds plain fields that Gson fills from the backend configuration JSON, with the snake_case keys
 * mapped through SerializedName. Fields absent from the JSON keep their Java defaults, so the
 * longs read 0 and features stays an empty list. Most getters return a field as it is or test one
 * feature name with hasFeature, which is also what BackendManager uses for its switches. getUrl
 * joins a path to the base URL, and getCrashReportUrl reuses it as its fallback.
 */
package de.rendavia.mticket.backend.structure;

import android.content.Context;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.TickeosLibraryProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * One ticket-shop backend as the app's backend configuration (res/raw/tickeos_backends.json)
 * describes it: its key, the shop's base URL, and the features it offers.
 */
public final class Backend implements Serializable {

    public String key;
    public String name;
    @SerializedName("vu_identifier")
    public String vuIdentifier;
    @SerializedName("application_id")
    public String applicationId;
    @SerializedName("supplier_id")
    public String supplierId;
    @SerializedName("base_url")
    public String baseUrl;
    @SerializedName("time_zone")
    public String timeZone;
    @SerializedName("tms_service")
    public String tmsService;
    @SerializedName("tracking_prefix")
    public String trackingPrefix;
    /** How long a product stays in the cart, in milliseconds. */
    @SerializedName("product_lifetime")
    public long productLifetime;
    /** From this time (epoch milliseconds) on, ticket signatures are checked on display; 0 never. */
    @SerializedName("signature_check_time")
    public long signatureCheckTime;
    @SerializedName("background_name")
    public String backgroundName;
    @SerializedName("browser_purchase_url")
    public String browserPurchaseUrl;
    @SerializedName("browser_product_list_url")
    public String browserProductListUrl;
    /** Where crash reports go, when not under the shop's base URL. */
    @SerializedName("crash_report_url")
    public String crashReportUrl;
    /** Names of the features this backend offers, e.g. "product_list" or "dashboard". */
    public List<String> features = new ArrayList<>();

    /**
     * Guards against a null list, so a backend whose features are null offers no feature at all.
     */
    public boolean hasFeature(String feature) {
        return features != null && features.contains(feature);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getVuIdentifier() {
        return vuIdentifier;
    }

    /**
     * True whenever a vu_identifier is present in the configuration.
     */
    public boolean usesVuIdentifier() {
        return vuIdentifier != null;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * The shop URL of the given path below the backend's base URL.
     */
    public String getUrl(String path) {
        if (baseUrl == null) {
            return null;
        }
        // Puts exactly one slash between the base URL and the path: ".../shop" and ".../shop/"
        // with "tickets" both give ".../shop/tickets".
        return baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }

    public TimeZone getTimeZone() {
        // Without a time_zone the device's zone is used, and an ID that TimeZone does not know
        // gives GMT.
        return timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault();
    }

    public String getTmsService() {
        return tmsService;
    }

    public String getTrackingPrefix() {
        // Returns an empty string rather than null, so callers can concatenate the prefix
        // directly.
        return trackingPrefix != null ? trackingPrefix : "";
    }

    public long getProductLifetime() {
        // 0 when product_lifetime is missing from the configuration.
        return productLifetime;
    }

    public long getSignatureCheckTime() {
        return signatureCheckTime;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public boolean isTrackingEnabled() {
        return hasFeature("tracking");
    }

    public boolean hasProductListFeature() {
        return hasFeature("product_list");
    }

    public boolean hasDashboard() {
        return hasFeature("dashboard");
    }

    public boolean hasFeatureChangeCredentials() {
        return hasFeature("change_credentials");
    }

    public boolean hasFeatureCustomerData() {
        return hasFeature("customer_data");
    }

    public boolean hasLocationPickerFeature() {
        return hasFeature("location_picker");
    }

    public boolean hasJourneyPlannerFeature() {
        return hasFeature("journey_planner");
    }

    public boolean hasExternalJourneyPlannerFeature() {
        return hasFeature("external_journey_planner");
    }

    public boolean hasProductListPager() {
        return hasFeature("product_list_pager");
    }

    public boolean isPurchasableCheckDisabled() {
        return hasFeature("purchasable_check_disabled");
    }

    public boolean isCrashReportEnabled() {
        return hasFeature("crash_report");
    }

    /**
     * Where the app's crash reports are posted.
     */
    public String getCrashReportUrl() {
        // Falls back to the "crashreport" path below the base URL; null when neither a crash
        // report URL nor a base URL is configured.
        return crashReportUrl != null ? crashReportUrl : getUrl("crashreport");
    }

    public boolean isBrowserPurchase() {
        // Only the presence of a browser_purchase_url decides whether purchases go to the web
        // shop.
        return browserPurchaseUrl != null;
    }

    public boolean isBrowserProductList() {
        return browserProductListUrl != null;
    }

    /**
     * The web shop page that sells the product.
     */
    public String getBrowserPurchaseUrl(Context context, TickeosLibraryProduct product) {
        // Call only when isBrowserPurchase is true, since the configured URL is parsed here.
        Uri.Builder builder = Uri.parse(browserPurchaseUrl).buildUpon();
        if (product != null && product.getProductId() != null) {
            // The product id is added as the "product" query parameter, encoded by Uri.Builder;
            // without a product or an id the URL is returned without it.
            builder.appendQueryParameter("product", product.getProductId());
        }
        return builder.build().toString();
    }

    public String getBrowserProductListUrl(Context context) {
        // Returned as configured; the context is not used.
        return browserProductListUrl;
    }
}
