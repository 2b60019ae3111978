// Stand-in for the Baidu single-game SDK's DKPlatformSettings: the SDK modes.
package com.duoku.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_BASIC, SDK_PAY
    }
}
