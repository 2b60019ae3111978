/*
 * Exercises the ironsrc: actions with the TT keys left as the manifest ships them and the other
 * providers' keys dropped, so reward and full-screen videos come from the TT wrappers. Tests read
 * the TTAdNative log for load requests and check, for both video kinds, the availability replies
 * and the order of the events each show emits. The reward video is loaded on request, while the
 * full-screen video loads itself when asked for availability and again after each show.
 */
package com.dravitia.gleesdk.apiwrapper

import com.dravitia.gleesdk.GleeActivity
import com.dravitia.gleesdk.apiwrapper.ttad.TTAdFullscreenAd
import org.cocos2dx.javascript.TestApp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pangle's reward and full-screen videos answering the script's IronSource actions. */
@RunWith(RobolectricTestRunner::class)
class TTAdTest {
    @Test
    fun rewardVideoLoadsShowsReloadsAndKeepsTheAdItHolds() {
        val activity = startWith()
        assertEquals("", call("ironsrc:IronSource.init", "{}"))
        assertEquals("", call("ironsrc:IronSource.setRewardedVideoListener", "{}"))
        call("ironsrc:IronSource.loadRewardVideoAd", """{"placementId":"p1"}""")
        // A load logs its placement and a user id built as "1001_" followed by
        // GleeActivity.USER_ID.
        assertEquals("loadRewardVideoAd p1 1001_" + GleeActivity.USER_ID, TestApp.logs("TTAdNative").last())
        assertJson("""{"method":"onRewardedVideoAvailabilityChanged","params":{"available":true}}""",
            event("onRewardedVideoAvailabilityChanged"))
        assertEquals("""{"available":true}""", call("ironsrc:IronSource.isRewardedVideoAvailable", "{}"))
        // The held ad is kept; the empty slot is used from the next load on, which fails.
        call("ironsrc:IronSource.loadRewardVideoAd", """{"placementId":""}""")
        var from = eventCount()
        assertEquals("", call("ironsrc:IronSource.showRewardedVideo", "{}"))
        // A reward show emits start, reward and close; the ad is then used up and availability
        // reads false.
        assertEquals(listOf("onRewardedVideoAdStarted", "onRewardedVideoAdRewarded", "onRewardedVideoAdClosed"),
            eventsFrom(from))
        assertEquals("""{"available":false}""", call("ironsrc:IronSource.isRewardedVideoAvailable", "{}"))

        call("ironsrc:IronSource.loadRewardVideoAd", """{"placementId":"p2"}""")
        // Finishing the activity before the show makes it fail, and the freshly loaded ad is not
        // left available after that failure.
        activity.finish()
        from = eventCount()
        call("ironsrc:IronSource.showRewardedVideo", "{}")
        assertEquals(listOf("onRewardedVideoAdShowFailed"), eventsFrom(from))
        assertEquals("""{"available":false}""", call("ironsrc:IronSource.isRewardedVideoAvailable", "{}"))
    }

    @Test
    fun fullScreenVideoLoadsShowsReloadsAndReportsLoadErrors() {
        startWith()
        call("ironsrc:IronSource.init", "{}")
        // The static full-screen ad is cleared so the first availability check finds none; that
        // check answers false but starts a load, whose availability and cached events follow at
        // once.
        TTAdFullscreenAd.mttFullVideoAd = null
        assertEquals("{}", call("ironsrc:IronSource.setFullScreenVideoListener", "{}"))
        var from = eventCount()
        assertEquals("""{"available":false}""", call("ironsrc:IronSource.isFullScreenVideoAvailable", "{}"))
        assertEquals(listOf("onFullScreenVideoAvailabilityChanged", "onFullScreenVideoAdCached"), eventsFrom(from))
        assertEquals("""{"available":true}""", call("ironsrc:IronSource.isFullScreenVideoAvailable", "{}"))
        from = eventCount()
        assertEquals("{}", call("ironsrc:IronSource.showFullScreenVideo", "{}"))
        // After closing, the full-screen video reloads by itself, so availability and cached
        // events trail each show.
        assertEquals(listOf("onFullScreenVideoAdStarted", "onFullScreenVideoAdComplete", "onFullScreenVideoAdClosed",
            "onFullScreenVideoAvailabilityChanged", "onFullScreenVideoAdCached"), eventsFrom(from))

        // An empty full-screen app id, taken up by calling init again, makes the next load emit a
        // show-failed event with code 40000 and the load error's message.
        meta("TTAD_FULLSCREEN_ADVERT_APPID" to "")
        call("ironsrc:IronSource.init", "{}")
        assertEquals("{}", call("ironsrc:IronSource.loadFullScreenVideoAd", "{}"))
        assertJson("""{"method":"onFullScreenVideoAdShowFailed","params":{"code":40000,"message":"code id is empty"}}""",
            event("onFullScreenVideoAdShowFailed"))
    }
}
