/*
 * Groups the walk-range circles with flags for showing them and their toggle button, plus an icon
 * resource name, and compares configurations by value over all four fields.
 */
package de.talnolor.maps.pojo

class WalkCircleConf {

    var enabled: Boolean = true

    var showToggleButton: Boolean = true

    var iconResName: String = "haf_map_walkrange"

    var circles: List<WalkCircle?> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WalkCircleConf

        if (enabled != other.enabled) return false
        if (showToggleButton != other.showToggleButton) return false
        if (iconResName != other.iconResName) return false
        // List equality is ordered and element-wise through WalkCircle.equals, so the same circles
        // in another order make two configurations unequal.
        if (circles != other.circles) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enabled.hashCode()
        result = 31 * result + showToggleButton.hashCode()
        result = 31 * result + iconResName.hashCode()
        result = 31 * result + circles.hashCode()
        return result
    }
}
