// Stand-in for the Talnobex SDK's banner options (com.talnobex.common.bean.BannerBean); the code checks it exists and passes null.
package com.talnobex.common.bean;

public class BannerBean {
}
