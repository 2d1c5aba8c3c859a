// Stand-in for the Dormelor ad SDK (com.dormelor.sdk, a renamed package), which no registry here serves: a report.
package com.dormelor.sdk.event.http.databean;

public class ReportData {

    public ReportData(AdBean bean) {
    }
}
