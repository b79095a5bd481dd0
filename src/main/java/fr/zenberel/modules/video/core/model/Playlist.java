/*
 * Extends the shared item with a video count, which the Dailymotion converter takes from the
 * playlist's video count and the YouTube converter from the content details item count; it stays 0
 * when never set.
 */
package fr.zenberel.modules.video.core.model;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Une playlist représente un ensemble de vidéo
 */
public class Playlist extends Item implements Serializable{

    private int videosCount;

    public Playlist() {
        super();
    }

    public Playlist(String id, String title, String description, DateTime publishedDate, Map<Thumbnail.Quality,Thumbnail> thumbnail,String plateforme,int videosCount) {
        super(id,title,description,publishedDate,thumbnail,plateforme);
        this.videosCount = videosCount;
    }

    public int getVideosCount() {
        return videosCount;
    }

    public void setVideosCount(int videosCount) {
        this.videosCount = videosCount;
    }

}
