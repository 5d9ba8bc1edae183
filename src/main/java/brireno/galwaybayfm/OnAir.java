/*
 * Holds one on-air item (numeric id, title, content text, now-playing text and an optional Bitmap
 * image), all read and written through getters and setters. It can be Java-serialized, but a
 * deserialized copy always comes back with a null image.
 */
package brireno.galwaybayfm;

import android.graphics.Bitmap;

import java.io.Serializable;

public class OnAir implements Serializable {
    private int id;
    private String title;
    private String content;
    private String nowPlaying;
    // A Bitmap can't be serialized, so the image is left out of the serialized form.
    private transient Bitmap image;

    /**
     * Defaults mark an unset item: id -1, empty strings and no image.
     */
    public OnAir() {
        this.id = -1;
        this.nowPlaying = "";
        this.content = "";
        this.title = "";
        this.image = null;
    }

    /**
     * nowPlaying starts empty and image null; both are filled later through their setters.
     */
    public OnAir(int id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.image = null;
        this.nowPlaying = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getimage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getNowPlaying() {
        return nowPlaying;
    }

    public void setNowPlaying(String nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    /**
     * Includes the image through Bitmap's own toString, or null when no image is set.
     */
    @Override
    public String toString() {
        return "OnAir{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", nowPlaying='" + nowPlaying + '\'' +
                ", id=" + id +
                ", image=" + image + '}';
    }
}
