package com.torvolio.ad.wxapi;

/** Where WeChat answers the page's pay request; handled as WXEntryActivity handles answers. */
public class WXPayEntryActivity extends WXEntryActivity {
}
