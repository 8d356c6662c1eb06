package com.gallarix.resparking.member.helper;

/**
 * A list entry: the text shown, with a tag (such as a row id) kept beside it.
 */
public class StringWithTag {
    public String string;
    public Object tag;

    public StringWithTag(String string, Object tag) {
        this.string = string;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return string;
    }
}
