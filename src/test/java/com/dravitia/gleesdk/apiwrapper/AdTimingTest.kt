/*
 * Drives the ironsrc: actions with only the AdTiming app key and placement set in the manifest and
 * the TT key dropped, so the AdTiming wrapper answers the script's rewarded-video calls. Each test
 * starts the app through startWith, calls actions as the script would, and checks each call's
 * reply and the ironsrc: events emitted back. Taking eventCount before a show and eventsFrom after
 * it isolates the events that show emitted.
 */
package com.dravitia.gleesdk.apiwrapper

import com.dravitia.gleesdk.apiwrapper.adtiming.AdtVideoAdvert
import org.cocos2dx.javascript.TestApp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AdTiming answering the script's IronSource actions. */
@RunWith(RobolectricTestRunner::class)
class AdTimingTest {
    /**
     * Dropping TTAD_ADVERT_APPID keeps the TT provider from answering; the placement id "pid" is
     * what the reward event later carries as its params.
     */
    private fun start(appKey: String) = startWith("ADTIMING_ADVERTS_APPKEY" to appKey,
        "ADTIMING_ADVERTS_PLACEMENTID" to "pid", "TTAD_ADVERT_APPID" to null)

    @Test
    fun videoPlaysThroughToTheScriptRewardingOnlyWhenFullyWatched() {
        val activity = start("ak")
        assertEquals("", call("ironsrc:IronSource.init", """{"modules":{"REWARDED_VIDEO":true}}"""))
        assertEquals("", call("ironsrc:IronSource.shouldTrackNetworkState", """{"track":true}"""))
        assertEquals("", call("ironsrc:IronSource.setAdaptersDebug", """{"debug":true}"""))
        assertEquals("", call("ironsrc:IntegrationHelper.validateIntegration", "{}"))
        assertEquals(listOf("shouldTrackNetworkState true", "setAdaptersDebug true"), TestApp.logs("IronSource"))
        assertEquals(1, TestApp.logs("IntegrationHelper").size)

        assertEquals("", call("ironsrc:IronSource.setRewardedVideoListener", "{}"))
        assertEquals("""{"available":true}""", call("ironsrc:IronSource.loadRewardVideoAd", "{}"))
        assertJson("""{"method":"onRewardedVideoAvailabilityChanged","params":{"available":true}}""",
            event("onRewardedVideoAvailabilityChanged"))
        assertEquals("""{"available":true}""", call("ironsrc:IronSource.isRewardedVideoAvailable", "{}"))
        var from = eventCount()
        assertEquals("", call("ironsrc:IronSource.showRewardedVideo", "{}"))
        // A full play emits the reward before the close, with no opened or started event in
        // between.
        assertEquals(listOf("onRewardedVideoAdRewarded", "onRewardedVideoAdClosed"), eventsFrom(from))
        assertJson("""{"method":"onRewardedVideoAdRewarded","params":"pid"}""", event("onRewardedVideoAdRewarded"))
        // The shown ad is used up: availability reads false until the next load, and a second show
        // reports a show failure.
        assertEquals("""{"available":false}""", call("ironsrc:IronSource.isRewardedVideoAvailable", "{}"))
        call("ironsrc:IronSource.showRewardedVideo", "{}")
        assertNotNull(event("onRewardedVideoAdShowFailed"))

        // Cut short: closed without a reward.
        call("ironsrc:IronSource.loadRewardVideoAd", "{}")
        // Finishing the activity before the show is what cuts the play short, so only the close
        // follows.
        activity.finish()
        from = eventCount()
        call("ironsrc:IronSource.showRewardedVideo", "{}")
        assertEquals(listOf("onRewardedVideoAdClosed"), eventsFrom(from))
    }

    @Test
    fun failedInitAnswersButLeavesNoVideo() {
        // Clearing the static videoAd keeps an ad held from an earlier test from making the video
        // available.
        AdtVideoAdvert.videoAd = null
        // An empty app key makes the init fail, yet every action still answers; availability stays
        // false and no event is emitted.
        start("")
        assertEquals("", call("ironsrc:IronSource.init", """{"modules":{"REWARDED_VIDEO":true}}"""))
        assertEquals("", call("ironsrc:IronSource.setRewardedVideoListener", "{}"))
        assertEquals("""{"available":false}""", call("ironsrc:IronSource.isRewardedVideoAvailable", "{}"))
        assertEquals("""{"available":false}""", call("ironsrc:IronSource.loadRewardVideoAd", "{}"))
        assertEquals("", call("ironsrc:IronSource.showRewardedVideo", "{}"))
        assertEquals(0, eventCount())
    }
}
