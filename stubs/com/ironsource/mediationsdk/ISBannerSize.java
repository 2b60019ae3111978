// Stand-in for the IronSource SDK's ISBannerSize: the banner sizes the callers ask for.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {
    }
}
