/*
 * Holds either one video entry or a paging footer. The four-string constructor sets Type to ITEM,
 * and the token constructor sets Type to FOOTER and fills only NextPageToken.
 */
package com.landeto.dubsmash.model;

public class Video {
    public String Id;
    public String Title;
    public String Description;
    public String ImageUrl;
    public int Type;
    public static final int ITEM = 0;
    public static final int FOOTER = 1;
    public String NextPageToken;

    public Video(String _id, String _title, String _description, String _imageUrl) {
        Id = _id;
        Title = _title;
        Description = _description;
        ImageUrl = _imageUrl;
        Type = ITEM;
    }

    public Video(String token) {
        NextPageToken = token;
        Type = FOOTER;
    }
}
