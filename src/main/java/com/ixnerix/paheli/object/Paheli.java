/*
 * Plain holder whose two fields are public; id has no getter, so readers use the field directly.
 */
package com.ixnerix.paheli.object;

/**
 * One riddle of the content table, or one stored bookmark: id takes the main_id column and text
 * takes the text_value column.
 */
public class Paheli {
    public String id;
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(String id) {
        this.id = id;
    }
}
