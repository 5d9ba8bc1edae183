/*
 * Holds the current temperature text, a temperature URL string and a Bitmap icon that is set
 * separately.
 */
package brireno.galwaybayfm;

import android.graphics.Bitmap;

public class Weather {

    private String current_temp;
    private String url_temp;
    private Bitmap temp_ico;
    /**
     * Public, static and mutable, so one value is shared by every Weather and any code can
     * reassign it.
     */
    public static String API_KEY = "YOUR_API_KEY";

    public Weather() {
        this.url_temp = "";
        this.current_temp = "";
        temp_ico = null;
    }

    /**
     * temp_ico is not assigned here and stays null until setTemp_ico is called.
     */
    public Weather(String current_temp, String url_temp) {
        this.current_temp = current_temp;
        this.url_temp = url_temp;

    }

    public String getCurrent_temp() {
        return current_temp;
    }

    public void setCurrent_temp(String current_temp) {
        this.current_temp = current_temp;
    }

    public String getUrl_temp() {
        return url_temp;
    }

    public void setUrl_temp(String url_temp) {
        this.url_temp = url_temp;
    }

    public Bitmap getTemp_ico() {
        return temp_ico;
    }

    public void setTemp_ico(Bitmap temp_ico) {
        this.temp_ico = temp_ico;
    }
}
