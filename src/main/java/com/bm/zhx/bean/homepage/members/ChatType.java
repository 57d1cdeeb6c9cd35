/*
 * Collects one outgoing chat message before it is put into a socket frame. Each type uses only
 * some of the fields. The rest keep their defaults: null for strings and 0 for numbers.
 */
package com.bm.zhx.bean.homepage.members;

/**
 * A chat message to send, before it is put into the socket frame. type is text, voice, img,
 * requestDeviceData, doctorOrderTime or popularArticle; the other fields belong to one of them.
 */
public class ChatType {

    private String type;
    /**
     * textContent and src are null unless set, so a reader cannot assume a String for every type.
     */
    private String textContent;
    private String src;
    /**
     * A long here, while the received ChatsBean keeps timestamps as strings, so the two are not
     * interchangeable without converting.
     */
    private long timestamp;
    /**
     * time, width and height are ints that stay 0 when unset, so an unset value cannot be told
     * apart from a real zero.
     */
    private int time;
    private int width;
    private int height;
    /**
     * title, link and id stay null unless the caller sets them for the type that uses them.
     */
    private String title;
    private String link;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
