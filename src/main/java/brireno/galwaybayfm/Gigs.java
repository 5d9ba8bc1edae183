/*
 * Holds one gig guide page as id, title, content and modified time, but only the content is read
 * back, through getContent.
 */
package brireno.galwaybayfm;

/**
 * The gig guide page.
 */
public class Gigs {
    private int id;
    private String title;
    private String content;
    private String modified;

    public Gigs(int id, String title, String content, String modified) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.modified = modified;
    }

    public String getContent() {
        return content;
    }
}
