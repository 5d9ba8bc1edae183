package brireno.galwaybayfm;

/**
 * One post of the death notices category, its title already cut by GetDeathNotices.
 */
public class DeathNotices {
    private int id;
    private String title;
    private String content;
    private String modified;

    public DeathNotices(int id, String title, String content, String modified) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.modified = modified;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
