/*
 * Checks the ironsrc: actions when only the IronSource app key is set, covering init, rewarded
 * video, banner and interstitial. Each test starts the app via start, calls actions by name with
 * JSON arguments, then reads TestApp logs, the emitted ironsrc: events and the static state kept
 * by IronBannerAdvert and IronModules. Event order is checked by taking eventCount before a call
 * and eventsFrom after it.
 */
package com.dravitia.gleesdk.apiwrapper

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.dravitia.gleesdk.apiwrapper.ironsrc.IronBannerAdvert
import com.dravitia.gleesdk.apiwrapper.ironsrc.IronModules
import org.cocos2dx.javascript.TestApp
import org.cocos2dx.lib.GleeBridge
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ConcurrentHashMap

/** IronSource's actions as the script calls them. */
@RunWith(RobolectricTestRunner::class)
class IronSourceTest {
    /**
     * The manifest key "mk" is the one init is expected to use; dropping TTAD_ADVERT_APPID keeps
     * the TT provider from answering.
     */
    private fun start() = startWith("IRONSOURCE_ADVERTS_APPKEY" to "mk", "TTAD_ADVERT_APPID" to null)

    @Test
    fun initStartsOneUnitPerFlagWithTheManifestKey() {
        start()
        // Only modules flagged true are started, in the order given: REWARDED_VIDEO and BANNER
        // each log one init line with mk, the false INTERSTITIAL logs nothing, and the request's
        // appKey "req" is not used.
        assertEquals("", call("ironsrc:IronSource.init",
            """{"appKey":"req","modules":{"REWARDED_VIDEO":true,"INTERSTITIAL":false,"BANNER":true}}"""))
        assertEquals("", call("ironsrc:IronSource.shouldTrackNetworkState", """{"track":true}"""))
        // With no debug field the flag is logged as false.
        assertEquals("", call("ironsrc:IronSource.setAdaptersDebug", "{}"))
        assertEquals("", call("ironsrc:IntegrationHelper.validateIntegration", "{}"))
        assertEquals(listOf("init REWARDED_VIDEO mk", "init BANNER mk", "shouldTrackNetworkState true",
            "setAdaptersDebug false"), TestApp.logs("IronSource"))
        assertEquals(2, TestApp.logs("IntegrationHelper").size)
    }

    @Test
    fun nothingIsRegisteredWhileOff() {
        // Reaches the bridge's private static sActions map by reflection and removes every
        // ironsrc: action, so registrations left by earlier starts cannot answer.
        @Suppress("UNCHECKED_CAST")
        val actions = GleeBridge::class.java.getDeclaredField("sActions").apply { isAccessible = true }
            .get(null) as ConcurrentHashMap<String, *>
        actions.keys.removeIf { it.startsWith("ironsrc:") }
        startWith("TTAD_ADVERT_APPID" to null)
        // With IronModules disabled, registerActions adds nothing back, so both calls below return
        // null.
        IronModules.enabled = false
        IronModules.registerActions()
        assertNull(call("ironsrc:IronSource.init", """{"modules":{}}"""))
        assertNull(call("ironsrc:IronSource.createBanner", "{}"))
    }

    @Test
    fun rewardedVideoPlaysThroughToTheScript() {
        start()
        // The listener is already set when init runs, and the availability event is expected right
        // after init.
        assertEquals("", call("ironsrc:IronSource.setRewardedVideoListener", "{}"))
        call("ironsrc:IronSource.init", """{"modules":{"REWARDED_VIDEO":true}}""")
        assertJson("""{"method":"onRewardedVideoAvailabilityChanged","params":{"available":true}}""",
            event("onRewardedVideoAvailabilityChanged"))
        assertEquals("""{"available":true}""", call("ironsrc:IronSource.isRewardedVideoAvailable", "{}"))
        assertEquals("""{"available":true}""", call("ironsrc:IronSource.loadRewardVideoAd", "{}"))
        val from = eventCount()
        // An unknown placement plays the default one.
        assertEquals("", call("ironsrc:IronSource.showRewardedVideo", """{"placementName":"Nope"}"""))
        // Availability changes twice around the play, once after opening and once after closing,
        // with the reward coming before the close.
        assertEquals(listOf("onRewardedVideoAdOpened", "onRewardedVideoAvailabilityChanged", "onRewardedVideoAdStarted",
            "onRewardedVideoAdEnded", "onRewardedVideoAdRewarded", "onRewardedVideoAdClosed",
            "onRewardedVideoAvailabilityChanged"), eventsFrom(from))
        assertJson("""{"method":"onRewardedVideoAdRewarded","params":{"placementName":"DefaultRewardedVideo"}}""",
            event("onRewardedVideoAdRewarded"))
    }

    @Test
    fun bannerIsCreatedOnceStyledLoadedShownAndDestroyed() {
        start()
        call("ironsrc:IronSource.init", """{"modules":{"BANNER":true}}""")
        // Clearing the static banner makes loadBanner find none; it then only logs that the banner
        // is not created and still answers an empty string, even for a null argument.
        IronBannerAdvert.banner = null
        assertEquals("", TestApp.call("ironsrc:IronSource.loadBanner", null))
        assertTrue(TestApp.logs("ironsrc").contains("ironsrc:BannerAd not create yet"))

        // createBanner anchors the banner to the bottom of its FrameLayout and uses style.y as the
        // bottom margin, so y 50 gives a margin of 50.
        assertEquals("", call("ironsrc:IronSource.createBanner", """{"style":{"y":50}}"""))
        val banner = IronBannerAdvert.banner!!
        val params = banner.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.BOTTOM, params.gravity)
        assertEquals(50, params.bottomMargin)
        // A second createBanner keeps the same view and ignores its new style; only setBannerStyle
        // moves it.
        call("ironsrc:IronSource.createBanner", """{"style":{"y":9}}""")
        assertSame(banner, IronBannerAdvert.banner)
        assertEquals(50, params.bottomMargin)
        assertEquals("", call("ironsrc:banner.setBannerStyle", """{"y":20}"""))
        assertEquals(20, params.bottomMargin)
        // After layout the banner's bottom edge sits y pixels above the parent's bottom: with y 20
        // and a parent of height h, bottom is h - 20.
        assertEquals((banner.parent as View).height - 20, banner.bottom)

        assertEquals("", call("ironsrc:banner.setBannerListener", "{}"))
        call("ironsrc:IronSource.loadBanner", "")
        assertJson("""{"method":"onBannerAdLoaded"}""", event("onBannerAdLoaded"))
        // An unknown placement fails the banner load with errorCode 509, unlike the rewarded
        // video, which plays its default placement.
        call("ironsrc:IronSource.loadBanner", """{"placementName":"Nope"}""")
        assertTrue(event("onBannerAdLoadFailed")!!.contains(""""errorCode":509"""))

        assertEquals("", call("ironsrc:banner.setVisibility", """{"visible":false}"""))
        assertEquals(View.GONE, banner.visibility)
        call("ironsrc:banner.setVisibility", """{"visible":true}""")
        assertEquals(View.VISIBLE, banner.visibility)
        // destroyBanner detaches the view from its parent and clears the static banner.
        assertEquals("", call("ironsrc:IronSource.destroyBanner", "{}"))
        assertNull(banner.parent)
        assertNull(IronBannerAdvert.banner)
    }

    @Test
    fun interstitialLoadsShowsRewardsAndFailsWhenNotReady() {
        start()
        call("ironsrc:IronSource.init", """{"modules":{"INTERSTITIAL":true}}""")
        // Interstitial actions answer "{}" where the rewarded video actions answer an empty
        // string.
        assertEquals("{}", call("ironsrc:IronSource.setInterstitialListener", "{}"))
        assertEquals("{}", call("ironsrc:IronSource.loadInterstitial", "{}"))
        assertJson("""{"method":"onInterstitialAdReady","params":{}}""", event("onInterstitialAdReady"))
        assertEquals("""{"available":true}""", call("ironsrc:IronSource.isInterstitialReady", "{}"))
        val from = eventCount()
        // The unknown placement still shows, and the interstitial emits a reward event between
        // show success and close.
        assertEquals("{}", call("ironsrc:IronSource.showInterstitial", """{"placementName":"Nope"}"""))
        assertEquals(listOf("onInterstitialAdOpened", "onInterstitialAdShowSucceeded", "onInterstitialAdRewarded",
            "onInterstitialAdClosed"), eventsFrom(from))
        // Showing used up the ad, so the next show fails with errorCode 509.
        assertEquals("""{"available":false}""", call("ironsrc:IronSource.isInterstitialReady", "{}"))
        call("ironsrc:IronSource.showInterstitial", "{}")
        assertTrue(event("onInterstitialAdShowFailed")!!.contains(""""errorCode":509"""))
    }
}
