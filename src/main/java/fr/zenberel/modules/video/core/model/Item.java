/*
 * Holds the fields that videos and playlists share, and defines identity by id alone, so two items
 * of the same concrete class with equal ids compare and hash as equal. Converters fill it either
 * through the full constructor or through the no-argument constructor and the setters.
 * getBestThumbnail later picks an entry from the thumbnail map by closeness of width.
 */
package fr.zenberel.modules.video.core.model;

import fr.zenberel.modules.common.utils.Logger;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Abstract class regroupant les informations des Videos et Playlists
 */
public abstract class Item implements Serializable {
    /**
     * Sole field read by equals and hashCode; a null id equals only another null id.
     */
    private String id;
    private String title;
    private String description;
    private DateTime publishedDate;
    private Map<Thumbnail.Quality,Thumbnail> thumbnails;
    /**
     * Platform label that Video.getURL compares against the Dailymotion label to choose the embed
     * address.
     */
    private String plateforme;

    public Item(){
    }

    /**
     * Handles the basic data for Item objects (Video and Playlist)
     * @param id
     * @param title
     * @param description
     * @param publishedDate
     * @param thumbnails
     */
    protected Item(String id, String title, String description, DateTime publishedDate,Map<Thumbnail.Quality,Thumbnail> thumbnails,String plateforme) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.publishedDate = publishedDate;
        this.thumbnails = thumbnails;
        this.plateforme = plateforme;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // getClass rather than instanceof keeps a Video and a Playlist with the same id unequal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Item item = (Item) o;

        if (id != null ? !id.equals(item.id) : item.id != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals; a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DateTime getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(DateTime publishedDate) {
        this.publishedDate = publishedDate;
    }

    public Map<Thumbnail.Quality, Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Map<Thumbnail.Quality, Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getPlateforme() {
        return plateforme;
    }

    public void setPlateforme(String plateforme) {
        this.plateforme = plateforme;
    }

    /**
     * Retourne la thumbnail de la taille la plus prêt de width.
     * @param width : largeur souhaité
     * @return la thumbnail
     */
    public Thumbnail getBestThumbnail(int width) {

        // This starting value is kept only if the map is empty, because the first loop pass always
        // replaces it while minDelta is still null.
        Thumbnail bestThumbnail = thumbnails.get(Thumbnail.Quality.DEFAULT_QUALITY);
        Integer minDelta = null;

        for (Thumbnail thumbnail : getThumbnails().values()) {
            int delta = Math.abs(thumbnail.getWidth() - width);
            // Strict less-than keeps the first thumbnail seen on a tie; with widths 120, 240, 360
            // and 480 and a wanted width of 300, both 240 and 360 give a delta of 60, and
            // whichever the map iterates first wins.
            if (minDelta==null || delta < minDelta) {
                minDelta = delta;
                bestThumbnail = thumbnail;
            }
        }
        Logger.debug("Selected thumbnail %s",bestThumbnail);
        return bestThumbnail;
    }
}
