/*
 * Holds one schedule post: title, content, date, slug and picture address are fixed by the
 * constructor. The Bitmap stays null until setImage is called, so the text can be shown before the
 * picture arrives.
 */
package brireno.galwaybayfm;

import android.graphics.Bitmap;

/**
 * One post of the schedule category. image is not set here and stays null until setImage.
 */
public class Schedules {
    private int id;
    private String title;
    private String content;
    private Bitmap image;
    private String date;
    private String slug;
    /**
     * Address of the picture, kept alongside the Bitmap field image that setImage fills.
     */
    private String urlImage;

    public Schedules(int id, String title, String content, String date, String slug, String urlImage) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
        this.slug = slug;
        this.urlImage = urlImage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getimage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public String getSlug() {
        return slug;
    }

    public String getUrlImage() {
        return urlImage;
    }
}
