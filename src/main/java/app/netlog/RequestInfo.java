/*
 * Mutable holder for the four request fields that LogLoadTask parses from the info file, with
 * equals, hashCode and toString that all compare or print every one of those fields.
 */
package app.netlog;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RequestInfo {
    public String time;
    public String url;
    public String httpMethod;
    public Map<String, String> headers;

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RequestInfo) {
                RequestInfo other1 = (RequestInfo) other;
                // Two objects are equal only when all four fields match under Intrinsics.areEqual.
                if (Intrinsics.areEqual(time, other1.time) && Intrinsics.areEqual(url, other1.url) && Intrinsics.areEqual(httpMethod, other1.httpMethod) && Intrinsics.areEqual(headers, other1.headers)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int code;
        String str1 = time;
        if (str1 != null) {
            code = str1.hashCode();
        } else {
            code = 0;
        }

        // Each field's hash, or 0 for null, is folded in with the multiplier 31. With time "a"
        // (hash 97) and the other fields null, the result is 97·31 = 3007, then 93217, then
        // 2889727.
        int result = code * 31;
        String str2 = url;
        if (str2 != null) {
            code = str2.hashCode();
        } else {
            code = 0;
        }

        int resultCode = (result + code) * 31;
        String str3 = httpMethod;
        if (str3 != null) {
            code = str3.hashCode();
        } else {
            code = 0;
        }

        resultCode = (resultCode + code) * 31;
        Map map = headers;
        if (map != null) {
            code = map.hashCode();
        } else {
            code = 0;
        }

        return resultCode + code;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RequestInfo(time=");
        // Null fields are printed as null, for example RequestInfo(time=null, url=...,
        // httpMethod=GET, headers={...}).
        return sb.append(time).append(", url=").append(url).append(", httpMethod=").append(httpMethod).append(", headers=").append(headers).append(")").toString();
    }
}
