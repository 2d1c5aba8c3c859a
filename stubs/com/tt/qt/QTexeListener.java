// Stand-in for the TT-QT SDK (com.tt.qt), which no registry here serves: the task's callback.
package com.tt.qt;

public interface QTexeListener {
    void onComplete();

    void onError(int errCode, String errMsg);

    void onClick();

    void timeOut();
}
