/*
 * Keeps a list of (action label, ad bean) pairs and asks a TaskStateTracker whether any of them
 * has reached a chosen state. add appends pairs to a list that is created on first use.
 * checkStatusGroupDataInChannelStatusBean walks that list in insertion order and stops at the
 * first item that matches. get exposes the same list, so entries added through it are also seen by
 * later checks.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class AdGroupManager {
    /**
     * Selectors for the checkType argument of checkStatusGroupDataInChannelStatusBean; any other
     * value matches no case and the check returns false.
     */
    public final static int GROUP_CHECK_TIMEOUT = 1;
    public final static int GROUP_CHECK_COMPLETE = 2;
    public final static int GROUP_CHECK_IS_ERROR = 3;
    public final static int GROUP_CHECK_ERROR_OR_COMPLETE = 4;

    /**
     * Pairs the action label with the ad bean it belongs to; the tracker queries are keyed from
     * both.
     */
    public class AdGroupItem {
        private String adAction;
        private AdBean adBean;

        public AdGroupItem(String adAction, AdBean adBean) {
            this.adAction = adAction;
            this.adBean = adBean;
        }

        public String getAdAction() {
            return adAction;
        }

        public AdBean getAdBean() {
            return adBean;
        }

        public void setAdAction(String adAction) {
            this.adAction = adAction;
        }

        public void setAdBean(AdBean adBean) {
            this.adBean = adBean;
        }
    }

    /**
     * Stays null until add or get first creates it; the status check treats null the same as
     * empty.
     */
    private List<AdGroupItem> items;

    /**
     * Synchronized on this manager; the list is created lazily, and duplicate or null arguments
     * are stored as given.
     */
    public synchronized void add(String adAction, AdBean adBean) {
        if (items == null)
            items = new ArrayList<>();

        AdGroupItem item = new AdGroupItem(adAction, adBean);
        items.add(item);
    }

    /**
     * Returns true as soon as one item satisfies the selected condition, otherwise false. Example
     * with GROUP_CHECK_TIMEOUT and items [A not timed out, B timed out]: A returns false, B
     * returns true, and nothing after B is queried. With no items it returns false without
     * touching trackerKit. Because size is read once, items appended during the loop are not
     * visited.
     */
    public boolean checkStatusGroupDataInChannelStatusBean(TaskStateTracker trackerKit, int checkType) {
        if (items == null)
            return false;

        int size = items.size();
        if (size == 0)
            return false;

        switch (checkType) {
            case GROUP_CHECK_TIMEOUT:
                for (int i = 0; i < size; i++) {
                    AdGroupItem item = items.get(i);
                    if (trackerKit.isTimeOut(
                            item.getAdBean().getChannelName(),
                            item.getAdAction(),
                            item.getAdBean().getThirdAppId(),
                            item.getAdBean().getThirdAppId()
                    ))
                        return true;
                }
                break;
            case GROUP_CHECK_COMPLETE:
                for (int i = 0; i < size; i++) {
                    AdGroupItem item = items.get(i);
                    if (trackerKit.getComplete(
                            item.getAdBean().getChannelName(),
                            item.getAdAction(),
                            item.getAdBean().getThirdAppId(),
                            item.getAdBean().getThirdAppId()
                    ))
                        return true;
                }
                break;
            case GROUP_CHECK_IS_ERROR:
                for (int i = 0; i < size; i++) {
                    AdGroupItem item = items.get(i);
                    if (trackerKit.isError(
                            item.getAdBean().getChannelName(),
                            item.getAdAction(),
                            item.getAdBean().getThirdAppId(),
                            item.getAdBean().getThirdAppId()
                    ))
                        return true;
                }
                break;
            // isError is asked first; getComplete runs only for an item that is not in error,
            // because of the short-circuit ||.
            case GROUP_CHECK_ERROR_OR_COMPLETE:
                for (int i = 0; i < size; i++) {
                    AdGroupItem item = items.get(i);
                    if (
                            trackerKit.isError(
                                    item.getAdBean().getChannelName(),
                                    item.getAdAction(),
                                    item.getAdBean().getThirdAppId(),
                                    item.getAdBean().getThirdAppId()
                            )
                                    || trackerKit.getComplete(
                                    item.getAdBean().getChannelName(),
                                    item.getAdAction(),
                                    item.getAdBean().getThirdAppId(),
                                    item.getAdBean().getThirdAppId()
                            )
                    )
                        return true;
                }
                break;
        }


        return false;
    }

    /**
     * Returns the internal list itself, creating an empty one if needed, so changes made by the
     * caller affect later status checks.
     */
    public List<AdGroupItem> get() {
        if (items == null)
            items = new ArrayList<>();
        return items;
    }
}
