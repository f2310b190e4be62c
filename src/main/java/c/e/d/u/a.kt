/*
 * Declares an empty singleton object that has no members.
 */
package c.e.d.u

object a
