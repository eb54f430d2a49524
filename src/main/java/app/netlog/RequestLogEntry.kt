/*
 * Holds one logged HTTP request with its response. Equality and hashing compare the response bytes
 * by content and ignore the time.
 */
package app.netlog

data class RequestLogEntry(
        @JvmField val id: String,
        @JvmField val time: String,
        @JvmField val requestBody: String?,
        val httpMethod: String,
        val requestHeaders: Map<String, String>?,
        @JvmField var response: ByteArray?,
        var responseHeaders: Map<String, String>?,
        @JvmField val url: String
) {
    // time is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestLogEntry

        if (id != other.id) return false
        if (url != other.url) return false
        if (requestBody != other.requestBody) return false
        if (httpMethod != other.httpMethod) return false
        if (requestHeaders != other.requestHeaders) return false
        // Arrays compare by reference under ==, so the bytes are checked with contentEquals. Two
        // null responses count as equal.
        if (response != null) {
            if (other.response == null) return false
            if (!response!!.contentEquals(other.response!!)) return false
        } else if (other.response != null) return false
        if (responseHeaders != other.responseHeaders) return false

        return true
    }

    /**
     * This mixes the same fields as equals, leaving out time, so entries that are equal always
     * share a hash. The byte array contributes through contentHashCode.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (requestBody?.hashCode() ?: 0)
        result = 31 * result + httpMethod.hashCode()
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        result = 31 * result + (response?.contentHashCode() ?: 0)
        result = 31 * result + (responseHeaders?.hashCode() ?: 0)
        return result
    }
}
