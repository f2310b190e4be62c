// Stand-in for the VPN core's Timber tree: logs to the Android log.
package c.b.a

import timber.log.Timber

class f_2 : Timber.DebugTree()
