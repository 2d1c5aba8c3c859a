// Stand-in for the Anythink SDK's download-confirm info.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
