// Stand-in for the VPN core's service state; started is true while a connection is wanted.
package modules.vpn.core.service

enum class ConnectState(val started: Boolean = false) {
    Idle,
    Connecting(true),
    Connected(true),
    Stopping,
    Stopped,
}
