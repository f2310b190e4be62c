package app.activity.connect

// Helper to invoke the callback
internal class InvokeCallback(private val delegate: () -> Unit) : () -> Unit {
    /**
     * Forwards to the delegate unchanged and adds no behavior of its own.
     */
    override fun invoke() = delegate()
}
