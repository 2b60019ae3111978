package com.dravitia.gleesdk.apiwrapper.ttad;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Base of the reward video listeners; TTAdImpl overrides every event.
 */
public abstract class TTAdRewardVideoAdCompat implements TTRewardVideoAd.RewardAdInteractionListener {
}
