// Stand-in for the ads SDK's preconditions.
package c.e.b.c.d

object a {
    fun <T> i(value: T?, message: Any): T = value ?: throw NullPointerException(message.toString())
}
