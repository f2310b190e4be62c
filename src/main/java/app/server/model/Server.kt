package app.server.model

import com.valsator.freevpn.R

data class Server(
    val country: String,
    val city: String,
    val ip: String,
    val isSmart: Boolean,
) {
    /**
     * Average ping time in ms; -1 until a ping of this server gets a reply.
     */
    var latency: Int = -1

    /**
     * Smart servers join with a space and others with a hyphen, so FASTEST shows "Fastest Server".
     */
    val displayName: String get() = if (isSmart) {
        "$country $city"
    } else {
        "$country-$city"
    }

    /**
     * Matches the exact country string. Any other spelling falls back to the unknown icon.
     */
    val iconResource: Int get() = when (country) {
        "United States" -> R.mipmap.ic_us
        "United Kingdom" -> R.mipmap.ic_uk
        "France" -> R.mipmap.ic_france
        "Singapore" -> R.mipmap.ic_singapore
        "Germany" -> R.mipmap.ic_germany
        "Fastest" -> R.drawable.ic_smart_server
        else -> R.drawable.ic_unknow
    }

    companion object {
        // Special smart server for fastest connection
        val FASTEST = Server(
            country = "Fastest",
            city = "Server",
            ip = "",
            isSmart = true
        )
    }
}
