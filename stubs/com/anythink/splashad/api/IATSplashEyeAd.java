// Stand-in for the Anythink SDK's splash-eye ad type.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
