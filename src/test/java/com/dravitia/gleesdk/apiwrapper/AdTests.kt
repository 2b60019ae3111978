package com.dravitia.gleesdk.apiwrapper

import com.alibaba.fastjson.JSON
import com.dravitia.gleesdk.GleeActivity
import org.cocos2dx.javascript.TestApp
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app with the manifest naming only the given ad provider's keys (null drops a key). */
fun startWith(vararg keys: Pair<String, String?>): GleeActivity {
    meta(*keys)
    return TestApp.start()
}

/** The manifest's ad keys: TT's as shipped, the others dropped, then the given ones. */
fun meta(vararg keys: Pair<String, String?>) {
    val app = RuntimeEnvironment.getApplication()
    val meta = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
    for ((k, v) in listOf("IRONSOURCE_ADVERTS_APPKEY" to null, "ADTIMING_ADVERTS_APPKEY" to null) + keys) {
        if (v == null) meta.remove(k) else meta.putString(k, v)
    }
}

fun assertJson(expected: String, actual: String?) = assertEquals(JSON.parse(expected), JSON.parse(actual))

fun call(action: String, data: String): String? = TestApp.call(action, data)

fun event(name: String): String? = TestApp.events("ironsrc:$name").lastOrNull()

/** The names of the "ironsrc:" events the script got, in order, from the index-th on. */
fun eventsFrom(index: Int): List<String> =
    TestApp.received("emit ironsrc:").map { it.substringBefore(' ') }.drop(index)

fun eventCount(): Int = TestApp.received("emit ironsrc:").size
