/*
 * Declares the error, timeout and bidding callbacks shared by ad listeners; onError is overloaded,
 * and one form also carries a list of AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface AdEventListener {
   void onError(String orderId, int code, String message);
   void onTimeOut(String orderId, int code, String message);
   void onBiddingSuccess(List<ChannelEntry> bidList);
   void onError(String orderId, int code, String message, List<AdBean> adBeanList);
}
