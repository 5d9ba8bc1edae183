package brireno.galwaybayfm;

import android.graphics.Bitmap;

/**
 * One podcast episode; url is its audio file. image is not set here and stays null until setImage.
 */
public class Podcast {
    private int id;
    private String title;
    private String url;
    private String date;
    private String urlImage;
    private Bitmap image;

    public Podcast(int id, String title, String url, String date, String urlImage) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
        this.urlImage = urlImage;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public Bitmap getimage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
