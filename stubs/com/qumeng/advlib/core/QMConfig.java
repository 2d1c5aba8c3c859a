// Stand-in for the Qumeng SDK's init config (com.qumeng.advlib.core.QMConfig).
package com.qumeng.advlib.core;

import android.content.Context;

public class QMConfig {

    public static class Builder {
        public QMConfig build(Context context) {
            return new QMConfig();
        }
    }
}
