/*
 * Runs a connection timer that ticks once per second, adding one to the view model's counter and
 * publishing it as hours, minutes and seconds.
 */
package app.activity.connect

import com.valsator.freevpn.ui.main.MainViewModel
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * Never returns and stops only when its coroutine is cancelled. connectedSeconds 3725 shows
 * "01:02:05".
 */
suspend fun updateTimer(viewModel: MainViewModel) {
    delay(1000)
    while (true) {
        viewModel.connectedSeconds += 1
        val totalSeconds = viewModel.connectedSeconds
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        // Hours are not wrapped, so 360000 seconds shows as "100:00:00", wider than two digits.
        val hours = totalSeconds / 3600
        viewModel.statusMessage.value = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        delay(1000)
    }
}
