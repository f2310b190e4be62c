package com.valsator.freevpn

import com.google.android.gms.ads.AdActivity
import com.valsator.freevpn.ui.main.MainActivity
import com.valsator.freevpn.ui.result.ResultActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun starts() {
        ShadowLog.stream = System.out
        val host = AppHost().launch()
        host.runUntilTop(AdActivity::class.java).onBackPressed()
        val main = host.runUntilTop(MainActivity::class.java)
        host.run(1500)
        println("MAIN " + AppHost.texts(main.window.decorView))
        main.binding.connectState.performClick()
        host.step()
        println("foreign " + host.foreign)
        host.answerForeign(android.app.Activity.RESULT_OK)
        val t0 = System.currentTimeMillis()
        host.runUntilTop(AdActivity::class.java, 30000).onBackPressed()
        println("took " + (System.currentTimeMillis() - t0))
        println("MAIN " + AppHost.texts(main.window.decorView))
        val result = host.runUntilTop(ResultActivity::class.java)
        host.run(2000)
        println("RESULT " + AppHost.texts(result.window.decorView))
    }
}
