/*
 * Holds a card's title, content and image address as plain mutable fields; every field stays null
 * until its setter is called.
 */
package syt.qingplus.tv.m7exercise;

/**
 * A plain card: title, content and picture.
 */
public class M7CardModel {
    private String title;
    private String content;
    private String imageUrl;

    public M7CardModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
