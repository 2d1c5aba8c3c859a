// Stand-in for the Fox ADX SDK's ad message (com.bravavik.android.view.bean.MessageData), which no registry here serves.
package com.bravavik.android.view.bean;

public class MessageData {
}
