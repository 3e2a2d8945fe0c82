/*
 * Plain mutable record describing one media entry, with all fields public.
 */
package com.obrotix.videoshow.videoslide.advert;

public class MediaItem {
    public int id;
    public String path;
    public String mimeType;
    public String thumbnail;
    public String title;
    public int type;
}
