package com.bravavik.android.news;

/**
 * One news row of the feed list.
 */
public class NewsItem {
    private String title;

    public NewsItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
