/*
 * Holds one ad slot's settings as parsed from a placement's config list.
 */
package ad.control

class AdEntry(
    val adId: String,
    val priority: Int,
    val timeLimit: Int,
    val expireTime: Int,
    val adType: String
) {
}
