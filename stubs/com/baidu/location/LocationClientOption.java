// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (no registry here serves the SDK).
// It keeps the scan span, the time between two answers of a started client.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
