/*
 * Concrete feed ad that reports AdPlatformType.PLATFORM_NAME as its platform type.
 */
package com.bravavik.android.feed;

import com.bravavik.android.adtype.AdPlatformType;

public class FeedAdImpl extends FeedAdData {

    @Override
    public String currentAdPlatformType() {
        return AdPlatformType.PLATFORM_NAME;
    }
}
