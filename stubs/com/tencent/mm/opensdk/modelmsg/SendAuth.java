// Stand-in for the WeChat SDK's SendAuth: the sign-in request with its scope and state.
package com.tencent.mm.opensdk.modelmsg;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
