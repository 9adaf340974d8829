// Stand-in for the Umeng social SDK's UMServiceFactory: hands out share services.
package com.umeng.socialize.controller;

/** Creates share services. */
public final class UMServiceFactory {
    private UMServiceFactory() {
    }

    /**
     * Returns a new service (the stand-in ignores {@code descriptor}). Each call gives a fresh
     * service, so listeners and contents never leak from one screen (or test) to the next.
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
