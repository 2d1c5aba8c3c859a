/*
 * Mutable holder passed through AllianceListener.onLoadView. It carries a type code, the channel's
 * page object of generic type T, and the content item currently shown. Every field has a plain
 * getter and setter and stays at its Java default, 0 or null, until set.
 */
package com.fn.sdk.api.contentalliance;

/**
 * 内容联盟页面：item 为渠道页面（如 Fragment），contentItem 为当前内容
 */
public class FnContentAllianceData<T> {
    private int type;
    private T item;
    private ContentItem contentItem;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public ContentItem getContentItem() {
        return contentItem;
    }

    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    /**
     * Static nested class, so an item can be created without an enclosing FnContentAllianceData.
     * Its id is null and the numeric fields are 0 until their setters run.
     */
    public static class ContentItem {
        private String id;
        private int materialType;
        private int position;
        private long videoDuration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getMaterialType() {
            return materialType;
        }

        public void setMaterialType(int materialType) {
            this.materialType = materialType;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public long getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(long videoDuration) {
            this.videoDuration = videoDuration;
        }
    }
}
