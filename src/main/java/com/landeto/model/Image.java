/*
 * Image record tied to a post. The constructor used decides hasTitle: true when a title is given,
 * and false otherwise, which leaves Title null.
 */
package com.landeto.model;

public class Image {
    public int Id;
    public String Url;
    public String Title;
    public int PostId;
    public Boolean hasTitle;

    public Image(int id, String title, String url, int postId) {
        Id = id;
        Title = title;
        Url = url;
        PostId = postId;
        hasTitle = true;
    }

    public Image(int id, String url, int postId) {
        Id = id;
        Url = url;
        PostId = postId;
        hasTitle = false;
    }
}
