/*
 * Holds the settings of one walk-range circle (a radius in meters and in minutes, an optional text
 * resource name and a zoom range) and gives it value equality over all five fields.
 */
package de.talnolor.maps.pojo

class WalkCircle {

    var meterRadius: Float = 0f

    var minuteRadius: Float = 0f

    var textResName: String? = null

    var minZoomLevel: Float = 0f

    var maxZoomLevel: Float = 0f

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WalkCircle

        if (meterRadius != other.meterRadius) return false
        if (minuteRadius != other.minuteRadius) return false
        if (minZoomLevel != other.minZoomLevel) return false
        if (maxZoomLevel != other.maxZoomLevel) return false
        if (textResName != other.textResName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = meterRadius.hashCode()
        result = 31 * result + minuteRadius.hashCode()
        result = 31 * result + minZoomLevel.hashCode()
        result = 31 * result + maxZoomLevel.hashCode()
        // A null textResName adds 0, so two circles without text hash alike when their other
        // fields match.
        result = 31 * result + (textResName?.hashCode()?: 0)
        return result
    }
}
