/*
 * Holds one sports story: id, title, content, a display date, slug, image URL and a Bitmap that is
 * set separately. The full constructor rewrites the incoming timestamp into a month-name-and-day
 * label, while setDate stores whatever string it is given unchanged.
 */
package brireno.galwaybayfm;

import android.graphics.Bitmap;

public class Sports {
    private int id;
    private String title;
    private String content;
    private Bitmap image;
    private String date;
    private String slug;
    private String urlImage;

    /**
     * Defaults mark an unset story: id -1, empty strings, no image.
     */
    public Sports() {

        this.id = -1;
        this.urlImage = "";
        this.slug = "";
        this.date = "";
        this.content = "";
        this.title = "";
        this.image = null;
    }

    /**
     * image is not assigned here and stays null until setImage is called.
     */
    public Sports(int id, String title, String content, String date, String slug, String urlImage) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
        this.slug = slug;
        this.urlImage = urlImage;
        // Turns "yyyy-MM-dd ..." into "MONTH dd"
        String[] dateS = date.split(" ");
        dateS = dateS[0].split("-");
        try
        {
            // parseInt reads "03" as 3, so a value of the form yyyy-MM-dd with month 03 and day 07
            // yields "MARCH 07"; the day keeps its leading zero. A month outside 1 to 12 matches
            // no case and leaves the raw date.
            switch (Integer.parseInt(dateS[1]))
            {
                case 1:
                    this.date = "JANUARY " + dateS[2];
                    break;
                case 2:
                    this.date = "FEBRUARY " + dateS[2];
                    break;
                case 3:
                    this.date = "MARCH " + dateS[2];
                    break;
                case 4:
                    this.date = "APRIL " + dateS[2];
                    break;
                case 5:
                    this.date = "MAY " + dateS[2];
                    break;
                case 6:
                    this.date = "JUNE " + dateS[2];
                    break;
                case 7:
                    this.date = "JULY " + dateS[2];
                    break;
                case 8:
                    this.date = "AUGUST " + dateS[2];
                    break;
                case 9:
                    this.date = "SEPTEMBER " + dateS[2];
                    break;
                case 10:
                    this.date = "OCTOBER " + dateS[2];
                    break;
                case 11:
                    this.date = "NOVEMBER " + dateS[2];
                    break;
                case 12:
                    this.date = "DECEMBER " + dateS[2];
                    break;
            }
        }catch (Exception ex)
        {
            // A string without a month and day after the "-" splits (index out of bounds) or a
            // non-numeric month lands here, and the date stays as passed in.
            ex.printStackTrace();
        }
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

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public String getSlug() {
        return slug;
    }
    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getUrlImage() {
        return urlImage;
    }
    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
