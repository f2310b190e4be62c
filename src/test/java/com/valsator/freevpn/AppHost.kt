/*
 * Keeps its own activity stack of controller and intent pairs, plus a set of stopped controllers,
 * and drives each activity through Robolectric's ActivityController. step does the central work:
 * it advances the paused main looper by 20 ms, sleeps the same real time, starts every activity
 * the app asked for, and destroys those that are finishing. run and runUntil repeat step, and
 * runUntil fails the test with an assertion when its condition never comes true.
 */
package com.valsator.freevpn

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/**
 * Plays Android's part around the app, for the tests and the start: Robolectric has created the
 * Application; this starts the activities the app asks for, pausing and stopping the one below,
 * destroys finished ones and hands their result to the one below, and runs the main looper in
 * real-time steps so that the app's threads keep pace with its clock.
 */
class AppHost {
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Ordered bottom to top, with the last pair as the visible activity. Each intent is kept so
     * that its result can go back to the activity below.
     */
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent>>()
    /**
     * Controllers that are already stopped, so pause and stop are not sent twice when the user
     * leaves or when an activity is started or destroyed above them.
     */
    private val stopped = HashSet<ActivityController<out Activity>>()
    /** Screens of other apps (the VPN consent) that the app asked for. */
    val foreign = ArrayList<Intent>()

    /**
     * Throws NoSuchElementException while the stack is empty, so runUntilTop checks that first.
     */
    val top: Activity get() = stack.last().first.get()

    init {
        // Frames follow the clock, so animations take their real time.
        ShadowChoreographer.setPaused(true)
    }

    /** Opens the launcher activity that the manifest names. */
    fun launch() = apply { start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) }

    fun run(millis: Long) {
        // Only whole steps run: 2000 ms gives 100 steps, and 30 ms gives one step with the
        // remainder dropped.
        repeat((millis / STEP).toInt()) { step() }
    }

    fun runUntil(millis: Long = 20000, condition: () -> Boolean) {
        var left = millis
        // The condition is checked before each step, so one that already holds costs no time. With
        // the default 20 000 ms this allows up to 1000 steps, and the assert checks one last time.
        while (!condition() && left > 0) {
            step()
            left -= STEP
        }
        assertTrue("condition not met in $millis ms", condition())
    }

    fun <T : Activity> runUntilTop(type: Class<T>, millis: Long = 20000): T {
        // The emptiness check keeps top from throwing before anything has launched.
        runUntil(millis) { stack.isNotEmpty() && type.isInstance(top) }
        return type.cast(top)
    }

    fun step() {
        // idleFor runs the main-looper tasks due in the next 20 ms of the shadow clock. The sleep
        // then gives the app's other threads the same span of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP))
        Thread.sleep(STEP)
        // Drains every intent recorded since the last step, with null ending the sequence, and
        // starts them in the reverse of the order they were taken, each one on top of the last.
        generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed().forEach(::start)
        // filter makes a copy, so destroy can remove entries from the stack during this loop, and
        // several finishing activities can go in one step.
        stack.filter { it.first.get().isFinishing }.forEach(::destroy)
    }

    /** The user leaves the app: the top activity stops. */
    fun background() {
        // Only the top is paused and stopped here, because start already stopped each activity it
        // covered.
        stack.last().first.pause().stop()
        stopped += stack.last().first
    }

    /** The user comes back to the app. */
    fun foreground() {
        // Restart then resume brings the stopped top back. Dropping it from the stopped set lets a
        // later destroy pause and stop it again.
        stack.last().first.restart().resume()
        stopped -= stack.last().first
    }

    /** Answers the VPN consent screen; the system remembers a consent given. */
    fun answerForeign(resultCode: Int) {
        // A null prepare result makes later VpnService.prepare calls return null, which means no
        // consent screen is needed.
        if (resultCode == Activity.RESULT_OK) ShadowVpnService.setPrepareResult(null)
        // Hands the newest foreign intent back to the top activity as its result; removeAt throws
        // when none was recorded.
        shadowOf(top).receiveResult(foreign.removeAt(foreign.size - 1), resultCode, null)
    }

    private fun start(intent: Intent) {
        val component = intent.component
        // An intent with no component, or one aimed at another package, is not started; it waits
        // in foreign for answerForeign.
        if (component == null || component.packageName != app.packageName) {
            foreign += intent
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<out Activity>
        // The activity below is paused before the new one is created and stopped only after it is
        // set up, which is Android's order. One that is already stopped gets neither call.
        val below = stack.lastOrNull()?.first?.takeUnless { it in stopped }
        below?.pause()
        // setup runs create, start, postCreate, resume and visible on the new activity.
        val controller = Robolectric.buildActivity(type, intent).setup()
        below?.stop()?.also { stopped += it }
        stack += controller to intent
    }

    private fun destroy(entry: Pair<ActivityController<out Activity>, Intent>) {
        val (controller, intent) = entry
        // Only a finished top hands back its result and uncovers the activity below; one finishing
        // lower in the stack just goes.
        val wasTop = stack.last() === entry
        stack.remove(entry)
        if (controller !in stopped) controller.pause()
        val below = stack.lastOrNull()?.first
        if (wasTop && below != null) {
            val finished = shadowOf(controller.get())
            // runCatching ignores a failure to deliver the result, and the activity below still
            // resumes.
            runCatching { shadowOf(below.get()).receiveResult(intent, finished.resultCode, finished.resultIntent) }
            // If the finished activity was stopped, meaning the app is in the background, the
            // activity below stays stopped too.
            if (controller !in stopped) {
                below.restart().resume()
                stopped -= below
            }
        }
        // It leaves the stopped set before destroy, so the set never holds a destroyed controller.
        if (controller !in stopped) controller.stop()
        stopped -= controller
        controller.destroy()
    }

    companion object {
        /**
         * One step, in milliseconds, on both the looper clock and the real sleep; run drops any
         * remainder smaller than this.
         */
        const val STEP = 20L

        /** The texts a screen shows, top to bottom. */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
