/*
 * Ad placements; each positionKey selects a config entry and suffixes counter keys.
 */
package ad.placement

enum class Placement(val positionKey: String) {
    Launch("position_l"),
    Connect("position_c"),
    Result("position_r"),
    Home("position_h"),
    Back("position_b");

}
