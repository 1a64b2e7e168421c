// Stands in for Baidu's location SDK: options are not acted on.
package com.baidu.location;

public class LocationClientOption {
    public void setCoorType(String coorType) {}
    public void setScanSpan(int scanSpan) {}
    public void setOpenGps(boolean openGps) {}
    public void setIgnoreKillProcess(boolean ignoreKillProcess) {}
    public void SetIgnoreCacheException(boolean ignoreCacheException) {}
    public void setEnableSimulateGps(boolean enableSimulateGps) {}
}
