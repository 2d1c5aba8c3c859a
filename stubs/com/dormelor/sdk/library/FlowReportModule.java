// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: the flow ad's reporter.
package com.dormelor.sdk.library;

import android.content.Context;
import android.view.View;

import com.dormelor.sdk.event.http.databean.AdBean;

public class FlowReportModule {
    public String appId;
    public String adId;
    public Context context;
    public SdkListener listener;
    public View closedView;

    public void report(Context context, SdkListener listener, int type, AdBean bean) {
    }
}
