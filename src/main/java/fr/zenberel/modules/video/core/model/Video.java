/*
 * A video item that adds a playable video id and a duration, and builds an embed address from
 * them: getURL checks the platform label and puts the Dailymotion embed path before the id, or the
 * YouTube path for any other label, including null.
 */
package fr.zenberel.modules.video.core.model;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * La classe Vidéo contient les informations d'une vidéo
 */
public class Video extends Item implements Serializable{

    /**
     * Starts as Period.ZERO, so a video built with the no-argument constructor has a non-null
     * duration until a setter changes it.
     */
    private Period duration = Period.ZERO;
    private String videoId;

    public Video() { }

    public Video(String id, String title, String description, DateTime publishedDate, Map<Thumbnail.Quality,Thumbnail> thumbnail,String plateforme, String videoId,Period duration) {
        super(id,title,description,publishedDate,thumbnail,plateforme);
        this.videoId = videoId;
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Period getDuration() {
        return duration;
    }

    public void setDuration(Period duration) {
        this.duration = duration;
    }

    public String getURL(){
        if("dailymotion".equals(getPlateforme())){
            return "http://www.dailymotion.com/embed/video/"+this.videoId;
        }else{
            return "https://www.youtube.com/v/"+this.videoId;
        }
    }
}
