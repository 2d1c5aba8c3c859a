/*
 * Collects the ads of one load group as pairs of a request tag and an AdBean, and reports whether
 * any of them has reached a given state in a TaskStateTracker. The loader adds each ad as it
 * starts it. On timeout, the loader walks the live list from get() to mark each entry as timed
 * out. checkStatusGroupDataInChannelStatusBean picks one of four checks by flag and stops at the
 * first matching ad.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载器使用的分组容器，记录组内每个广告的 adAction 与 AdBean
 */
public class AdGroupData {

    /**
     * Flag values for checkStatusGroupDataInChannelStatusBean. Any other value matches no case, so
     * the method returns false.
     */
    public static final int GROUP_CHECK_TIMEOUT = 1;
    public static final int GROUP_CHECK_COMPLETE = 2;
    public static final int GROUP_CHECK_IS_ERROR = 3;
    public static final int GROUP_CHECK_ERROR_OR_COMPLETE = 4;

    /**
     * Created lazily by add or get, so it stays null until one of those runs.
     */
    private List<AdItemEntry> items;

    /**
     * Synchronized so that ads started from several threads can be recorded. Entries keep their
     * insertion order.
     */
    public synchronized void add(String adAction, AdBean adBean) {
        if (items == null) {
            items = new ArrayList<AdItemEntry>();
        }

        AdItemEntry entry = new AdItemEntry(adAction, adBean);
        items.add(entry);
    }

    /**
     * 按 flag 检查组内是否有广告处于超时、完成或出错状态，任意一个满足即返回 true
     *
     * @param statusBean
     * @param flag
     */
    public boolean checkStatusGroupDataInChannelStatusBean(TaskStateTracker statusBean, int flag) {
        // With no entries, whether the list was never created or is empty, no ad can match, so
        // every flag yields false.
        if (items == null) {
            return false;
        }

        int len = items.size();

        if (len == 0) {
            return false;
        }

        // Each case scans in insertion order and returns on the first hit. Example: with
        // GROUP_CHECK_ERROR_OR_COMPLETE and entries A (still loading) and B (failed), A fails both
        // checks, B passes isError, and the result is true.
        switch (flag) {
            case GROUP_CHECK_TIMEOUT:
                for (int i = 0; i < len; i++) {
                    AdItemEntry item = items.get(i);
                    // 判断广告是否超时
                    if (statusBean.isTimeOut(
                            item.getAdBean().getChannelName(), item.getAdAction(),
                            item.getAdBean().getThirdAppId(),
                            item.getAdBean().getThirdAppId())
                    ) {
                        return true;
                    }
                }
                break;
            case GROUP_CHECK_COMPLETE:
                for (int i = 0; i < len; i++) {
                    AdItemEntry item = items.get(i);
                    // 判断广告是否完成
                    if (statusBean.getComplete(
                            item.getAdBean().getChannelName(), item.getAdAction(),
                            item.getAdBean().getThirdAppId(),
                            item.getAdBean().getThirdAppId())
                    ) {
                        return true;
                    }
                }
                break;
            case GROUP_CHECK_IS_ERROR:
                for (int i = 0; i < len; i++) {
                    AdItemEntry item = items.get(i);
                    // 判断广告是否错误
                    if (statusBean.isError(
                            item.getAdBean().getChannelName(), item.getAdAction(),
                            item.getAdBean().getThirdAppId(),
                            item.getAdBean().getThirdAppId())
                    ) {
                        return true;
                    }
                }
                break;
            case GROUP_CHECK_ERROR_OR_COMPLETE:
                for (int i = 0; i < len; i++) {
                    AdItemEntry item = items.get(i);
                    // 判断广告是否错误或完成
                    if (statusBean.isError(
                            item.getAdBean().getChannelName(), item.getAdAction(),
                            item.getAdBean().getThirdAppId(),
                            item.getAdBean().getThirdAppId())
                            ||
                            statusBean.getComplete(
                                    item.getAdBean().getChannelName(), item.getAdAction(),
                                    item.getAdBean().getThirdAppId(),
                                    item.getAdBean().getThirdAppId())
                    ) {
                        return true;
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Returns the backing list itself, creating it when needed, so callers see later additions and
     * can change it.
     */
    public List<AdItemEntry> get() {
        if (this.items == null) {
            this.items = new ArrayList<AdItemEntry>();
        }
        return this.items;
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its enclosing AdGroupData.
     */
    public class AdItemEntry {
        private String adAction;
        private AdBean adBean;

        public AdItemEntry(String adAction, AdBean adBean) {
            super();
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
}
