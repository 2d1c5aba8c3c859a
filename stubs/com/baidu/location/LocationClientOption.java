// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (no registry here serves the SDK).
package com.baidu.location;

public class LocationClientOption {
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
