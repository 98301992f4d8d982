package com.talnotec.app.common;

/**
 * Location of one link inside a piece of text. start and end are offsets into that text.
 */
public class UrlIndexes {

    /**
     * where the link starts (inside the text)
     */
    public int start;

    /**
     * where the link ends (inside the text)
     */
    public int end;

    /**
     * http, ftp, etc.
     */
    public String protocol = "";

    /**
     * original url for the link inside the text
     */
    public String url;
}
