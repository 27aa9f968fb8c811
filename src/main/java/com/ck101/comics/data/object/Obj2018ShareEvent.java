package com.ck101.comics.data.object;

/**
 * A share request from the event web page: the link and hashtag to share and the feed it belongs
 * to.
 */
public class Obj2018ShareEvent {

    private String feed_id;
    private String link;
    private String hashtag;

    public String getFeed_id() {
        return feed_id;
    }

    public String getLink() {
        return link;
    }

    public String getHashtag() {
        return hashtag;
    }
}
