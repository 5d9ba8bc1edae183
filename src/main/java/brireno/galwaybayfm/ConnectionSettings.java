/*
 * Fetches the station's content over HTTP and keeps the app's local settings in one private
 * preferences file. Each Get method runs the same steps: it builds a URL on a host resolved
 * through host, sends a GET with a fresh DefaultHttpClient, parses the JSON body and maps each
 * post into a model object. It then shuts the client's connection manager down. Network and parse
 * failures are caught and printed, so a caller gets null, false or "" instead of an exception. The
 * alarm and help methods read and write keys in the same preferences file, so a value saved by one
 * is what the matching load returns. The methods block on network I/O, so they are meant to be
 * called off the UI thread.
 */
package brireno.galwaybayfm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionSettings {
	/**
	 * The host of an outside server: the one the code names, unless the system property
	 * "server.host" points every server at another host and port.
	 */
	public static String host(String named) {
		return System.getProperty("server.host", named);
	}

	/**
	 * Checks the connection
	 * 
	 * @param ctx
	 *            Context
	 * @return -1 if there is not connection, 0 for Connection Mobile data, 1
	 *         for WiFi connected
	 */
	public static int checkConnection(Context ctx) {
		// Checks the connection
		int conected = -1;
		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// connec será o recurso usado para checar as
		// conexões se estão ON ou OFF
		NetworkInfo[] redes = connec.getAllNetworkInfo();
		// Criando um array para armazenar todas as redes
		for (int i = 0; i < 2 && i < redes.length; i++) {
			if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
				// The value is the platform network type constant, so mobile gives 0 and WiFi
				// gives 1. If both checked entries are connected, the second one wins.
				conected = redes[i].getType();
			}
		}
		return conected;
	}

	/**
	 * Loads de alarm saved in prefs file
	 * 
	 * @param c
	 *            Context
	 * @return Alarm with the hours and minutes
	 */
	public static AlarmSettings loadAlarm(Context c) {
		AlarmSettings alarm;
		SharedPreferences prefs;
		// "MyPreferencesGBFM" is the file that saveAlarm, loadHelp and saveHelp also use. Renaming
		// it in one place would orphan the stored values.
		prefs = c.getSharedPreferences("MyPreferencesGBFM",
				Context.MODE_PRIVATE);
		// -1 marks an alarm that was never saved, since no real hour or minute is negative.
		int hours = prefs.getInt("hours", -1);
		int minutes = prefs.getInt("minutes", -1);
		boolean mon = prefs.getBoolean("monday", false);
		boolean tue = prefs.getBoolean("tuesday", false);
		boolean wed = prefs.getBoolean("wednesday", false);
		boolean thu = prefs.getBoolean("thursday", false);
		boolean fri = prefs.getBoolean("friday", false);
		boolean sat = prefs.getBoolean("saturday", false);
		boolean sun = prefs.getBoolean("sunday", false);
		// Index 0 is Monday and index 6 is Sunday, the same order saveAlarm writes.
		boolean[] days = { mon, tue, wed, thu, fri, sat, sun };
		boolean snooze = prefs.getBoolean("snooze", false);
		long timeSnooze = prefs.getLong("timeSnooze", 0);
		boolean active = prefs.getBoolean("active", false);
		alarm = new AlarmSettings(hours, minutes, days, snooze, timeSnooze,
				active);
		return alarm;
	}

	/**
	 * Saves the alarm settings in prefs file
	 * 
	 * @param c
	 *            Context
	 * @param alarm
	 *            alarm settings to save
	 */
	public static void saveAlarm(Context c, AlarmSettings alarm) {
		SharedPreferences prefs;
		prefs = c.getSharedPreferences("MyPreferencesGBFM",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("hours", alarm.getHour());
		editor.putInt("minutes", alarm.getMinute());
		// getDaysRepeat must hold at least seven entries, or this throws
		// ArrayIndexOutOfBoundsException before anything is committed.
		editor.putBoolean("monday", alarm.getDaysRepeat()[0]);
		editor.putBoolean("tuesday", alarm.getDaysRepeat()[1]);
		editor.putBoolean("wednesday", alarm.getDaysRepeat()[2]);
		editor.putBoolean("thursday", alarm.getDaysRepeat()[3]);
		editor.putBoolean("friday", alarm.getDaysRepeat()[4]);
		editor.putBoolean("saturday", alarm.getDaysRepeat()[5]);
		editor.putBoolean("sunday", alarm.getDaysRepeat()[6]);
		editor.putBoolean("snooze", alarm.isSnooze());
		editor.putLong("timeSnooze", alarm.getTimeSnooze());
		editor.putBoolean("active", alarm.isActive());

		// commit writes synchronously, so loadAlarm sees the new values as soon as this returns.
		editor.commit();
	}

	public static boolean loadHelp(Context c) {
		boolean showHelp;
		SharedPreferences prefs;
		prefs = c.getSharedPreferences("MyPreferencesGBFM",
				Context.MODE_PRIVATE);
		// The default is true, so help shows on first run until saveHelp(false) is stored.
		showHelp = prefs.getBoolean("showHelp", true);
		return showHelp;
	}

	public static void saveHelp(Context c, boolean show) {
		SharedPreferences prefs;
		prefs = c.getSharedPreferences("MyPreferencesGBFM",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("showHelp", show);
		editor.commit();
	}

	/**
	 * Download image from server
	 * 
	 * @param imageHttpAddress
	 * @return image
	 */
	public static Bitmap downloadImage(String imageHttpAddress) {
		URL imageUrl = null;
		Bitmap imagen = null;
		try {
			// A malformed address throws MalformedURLException, which is an IOException, so the
			// method returns null instead of failing.
			imageUrl = new URL(imageHttpAddress.trim());
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.connect();
			InputStream in = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, so callers must
			// handle a null bitmap even after a successful download.
			imagen = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return imagen;
	}

	/**
	 * Gets the news in json format from the server and parse them
	 * 
	 * @return List news
	 */
	public static List<News> GetNews() {
		// Stays null if the request fails, the body is empty or status is not "ok". Otherwise the
		// result is a list, possibly empty.
		List<News> lNews = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://" + host("radio-station.example") + "/?json=get_category_posts&slug=galway-bay-fm-news-desk&count=15&status=publish");
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());
			System.out.println("respuesta getnews:" + respStr);
			if (!respStr.equals("")) {
				JSONObject result = new JSONObject(respStr);
				if (result.getString("status").equals("ok")) {
					JSONArray jSonA = result.getJSONArray("posts");
					lNews = new ArrayList<News>();
					for (int i = 0; i < jSonA.length(); i++) {
						try {
							JSONObject jsonObject = jSonA.getJSONObject(i);
							// The id is the post's array index. A post skipped for a missing
							// field, such as one without a medium thumbnail, leaves a gap in the
							// ids.
							News news = new News(i,
									jsonObject.getString("title"),
									jsonObject.getString("content"),
									jsonObject.getString("excerpt"),
									jsonObject.getString("modified"),
									jsonObject.getString("slug"),
									jsonObject.getJSONObject("thumbnail_images")
											.getJSONObject("medium")
											.getString("url"));
							lNews.add(news);
						} catch (Exception e) {
							System.out.println("GetNewJson  " + e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("GetNews " + e.getMessage());
		}
		// Runs after both success and caught failure, so each call releases its own client.
		httpClient.getConnectionManager().shutdown();

		return lNews;

	}

	/**
	 * 
	 * 
	 * @return .png from the server
	 */
	public static Bitmap imageFrom(String urlImage) {
		return downloadImage(urlImage);
	}

	public static List<Sports> GetSports() {
		List<Sports> lSports = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://" + host("radio-station.example") + "/?json=get_category_posts&slug=sports&count=15&status=publish");
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());
			if (!respStr.equals("")) {
				JSONObject result = new JSONObject(respStr);
				if (result.getString("status").equals("ok")) {
					JSONArray jSonA = result.getJSONArray("posts");
					lSports = new ArrayList<Sports>();
					for (int i = 0; i < jSonA.length(); i++) {
						try {
							JSONObject jsonObject = jSonA.getJSONObject(i);
							Sports sport = new Sports(i,
									jsonObject.getString("title"),
									jsonObject.getString("content"),
									jsonObject.getString("modified"),
									jsonObject.getString("slug"),
									jsonObject.getJSONObject("thumbnail_images")
											.getJSONObject("medium")
											.getString("url"));
							lSports.add(sport);
						} catch (Exception e) {
							System.out.println("GetSportsJson "
									+ e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("GetSport " + e.getMessage());
		}
		httpClient.getConnectionManager().shutdown();

		return lSports;

	}

	public static List<Schedules> GetSchedules() {
		List<Schedules> lSchedules = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://" + host("radio-station.example") + "/?json=get_category_posts&slug=schedule&count=20&status=publish");
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());
			if (!respStr.equals("")) {
				JSONObject result = new JSONObject(respStr);
				if (result.getString("status").equals("ok")) {
					JSONArray jSonA = result.getJSONArray("posts");
					lSchedules = new ArrayList<Schedules>();
					for (int i = 0; i < jSonA.length(); i++) {
						try {
							JSONObject jsonObject = jSonA.getJSONObject(i);
							String title = jsonObject.getString("title");
							// The date is derived from the title as well, as a second copy that is
							// cut differently below.
							String date = jsonObject.getString("title");

							// Keeps only the text before the marker. For example, "Morning Show
							// with Host &#8211; Monday 9am" becomes "Morning Show with Host ".
							if (title.contains("&#8211;")) {
								title = title.substring(0,
										title.indexOf("&#8211;"));
							}
							// The match ignores case and also hits words containing "with". The
							// example becomes "Morning Show " + "<br>" + "with Host ".
							if (title.toLowerCase().contains("with")) {
								String first = title.substring(0, title
										.toLowerCase().indexOf("with"));
								String last = title.substring(title
										.toLowerCase().indexOf("with"));
								title = first + "<br>" + last;
							}
							if (date.contains("&#8211;")) {
								// 7 is the length of "&#8211;", so the date is the text after the
								// marker, here " Monday 9am".
								date = date.substring(date.indexOf("&#8211;") + 7);
							} else {
								// Titles without the marker get the fixed label "SCHEDULE" as
								// their date.
								date = "SCHEDULE";
							}

							// The image comes from the first attachment. A post with no
							// attachments throws here and is skipped.
							Schedules schedule = new Schedules(i, title,
									jsonObject.getString("content"), date,
									jsonObject.getString("slug"), jsonObject
											.getJSONArray("attachments")
											.getJSONObject(0).getString("url"));
							lSchedules.add(schedule);
						} catch (Exception e) {
							System.out
									.println("GetscheduleJson " + e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Getschedule " + e.getMessage());
		}
		httpClient.getConnectionManager().shutdown();

		return lSchedules;

	}

	public static Gigs getGigs() {
		Gigs gigs = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://" + host("radio-station.example") + "/gig-guide/?json=1");
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());

			if (!respStr.equals("")) {
				JSONObject result = new JSONObject(respStr);
				if (result.getString("status").equals("ok")) {
					// The gig guide is a single page, not a list of posts, so at most one Gigs
					// object is built.
					gigs = new Gigs(result.getJSONObject("page").getInt("id"),
							result.getJSONObject("page").getString("title"),
							result.getJSONObject("page").getString("content"),
							result.getJSONObject("page").getString("modified"));
				}
			}
		} catch (Exception ex) {
			System.out.println("GetGigs " + ex.getMessage());
		}
		httpClient.getConnectionManager().shutdown();
		return gigs;

	}

	/**
	 * Death Notices
	 * 
	 * @return list of death notices
	 */
	public static List<DeathNotices> GetDeathNotices() {
		List<DeathNotices> lDeath = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://" + host("radio-station.example") + "/?json=get_category_posts&slug=death-notices&count=20&status=publish");
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());
			if (!respStr.equals("")) {
				JSONObject result = new JSONObject(respStr);
				if (result.getString("status").equals("ok")) {
					JSONArray jSonA = result.getJSONArray("posts");
					lDeath = new ArrayList<DeathNotices>();

					for (int i = 0; i < jSonA.length(); i++) {
						try {
							JSONObject jsonObject = jSonA.getJSONObject(i);
							// Cut the beginning title
							String title = jsonObject.getString("title");
							// Keeps the text after the first ";". Without one, it drops the first
							// word but keeps the leading space. A title with neither throws and
							// the notice is skipped.
							if (title.contains(";")) {
								title = title.substring(title.indexOf(";") + 1);
							} else {
								title = title
										.substring(title.indexOf(" "));
							}
							// Case-insensitive. For example, "Death Notices Galway Area" becomes "
							// Notices Galway Area" and then " Galway Area", which the trim below
							// turns into "Galway Area".
							if (title.toLowerCase().contains("notices")) {
								title = title.trim().substring(
										title.trim().indexOf(" "));
							}

							DeathNotices dNotices = new DeathNotices(i, title
									.trim(),
									jsonObject.getString("content"),
									jsonObject.getString("modified"));

							lDeath.add(dNotices);
						} catch (Exception e) {
							System.out.println("GetDeathNoticesJson "
									+ e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("GetDNotices " + e.getMessage());
		}
		httpClient.getConnectionManager().shutdown();
		return lDeath;
	}

	/**
	 * Podcasts
	 * 
	 * @return list Podcasts
	 */
	public static List<Podcast> GetPodcast() {
		List<Podcast> lPodcast = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://" + host("radio-station.example") + "/?json=get_category_posts&slug=podcasts&count=20&status=publish");
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());

			if (!respStr.equals("")) {
				JSONObject result = new JSONObject(respStr);
				if (result.getString("status").equals("ok")) {
					JSONArray jSonA = result.getJSONArray("posts");
					lPodcast = new ArrayList<Podcast>();
					for (int i = 0; i < jSonA.length(); i++) {
						try {
							JSONObject jsonObject = jSonA.getJSONObject(i);
							// Cut the url out of the content
							String content = jsonObject.getString("content");
							// Moves past the data-url=" prefix. Its length is added because
							// indexOf points at the start of the attribute name.
							content = content.substring(content
									.indexOf("data-url")
									+ ("data-url=\"").length());
							// The audio path runs up to the next double quote, which closes the
							// attribute value.
							String path = content.substring(0,
									content.indexOf('"'));

							String titleC = jsonObject.getString("title");

							// The fourth field is always passed as an empty string.
							Podcast podcast = new Podcast(i, titleC, path, "",
									jsonObject.getJSONObject("thumbnail_images")
											.getJSONObject("medium")
											.getString("url"));
							lPodcast.add(podcast);
						} catch (Exception e) {
							System.out.println("GetpodcastsJson "
									+ e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Getpodcasts " + e.getMessage());
		}
		httpClient.getConnectionManager().shutdown();
		return lPodcast;

	}

	public static OnAir GetOnAir() {
		OnAir onAir = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://" + host("radio-station.example") + "/dj-live-air/?json=1");
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());

			if (!respStr.equals("")) {
				JSONObject result = new JSONObject(respStr);
				if (result.getString("status").equals("ok")) {
					// Cut the image url out of the content
					String content = result.getJSONObject("post").getString(
							"content");
					String imagePath = "";
					Bitmap image = null;
					// More than one part means "src" occurs at least once. Only then is an image
					// address cut out, using the last occurrence.
					if (content.split("src").length > 1) {
						content = content.substring(content
								.lastIndexOf("src") + ("src=\"").length());
						imagePath = content.substring(0, content.indexOf('"'));
						String imageName = imagePath.substring(imagePath.lastIndexOf("/")+1);
						String url="http://" + host("radio-station.example") + "/wp-content/uploads/app/";
						image = downloadImage(url+imageName);
					}

					// CUT THE title
					content = content.substring(content.indexOf("title")
							+ ("title=\"").length());
					// The title attribute is searched after the src value when there was one. In
					// the example, title="Morning Show" gives "Morning Show".
					String title = content.substring(0, content.indexOf('"'));
					// The OnAir object keeps the full original content, not the cut string.
					onAir = new OnAir(result.getJSONObject("post").getInt("id"),
							title, result.getJSONObject("post").getString(
									"content"));
					// Falls back to the address found in src. With no src, imagePath is "", new
					// URL fails and the image stays null.
					if (image == null) {
						image = downloadImage(imagePath);
					}

					onAir.setImage(image);

				}
			}
		} catch (Exception e) {
			System.out.println("GetOnAir " + e.getMessage());
		}
		httpClient.getConnectionManager().shutdown();
		return onAir;
	}

	public static boolean GetOnAir(OnAir oldOnAir) {
		boolean result = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://" + host("radio-station.example") + "/dj-live-air/?json=1");
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());

			if (!respStr.equals("")) {
				JSONObject res = new JSONObject(respStr);
				if (res.getString("status").equals("ok")) {
					// Skip past the image url
					String content = res.getJSONObject("post").getString(
							"content");
					// Parses the same way as GetOnAir(), but without the check for a src
					// attribute, and fetches no image.
					content = content
							.substring(content.lastIndexOf("src")
									+ ("src=\"").length());
					// CUT THE title
					content = content.substring(content.indexOf("title")
							+ ("title=\"").length());
					String title = content.substring(0, content.indexOf('"'));
					// True means the same show is still on air. A changed title or any failure
					// returns false.
					if (title.equals(oldOnAir.getTitle())) {
						result = true;
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("GetOnAir " + ex.getMessage());
		}
		httpClient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Get Weather from Wonderground service
	 * 
	 * @return Weather
	 */
	public static Weather getWeather() {
		Weather weather = null;
		String url = "http://" + host("api.wunderground.com") + "/api/" + Weather.API_KEY + "/conditions/q/IE/Galway.json";
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		get.setHeader("content-type", "application/json");
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());
			if (!respStr.equals("")) {
				JSONObject jop = new JSONObject(respStr)
						.getJSONObject("current_observation");
				String temp = jop.getString("temp_c");
				String tempIco = jop.getString("icon_url");
				// Drops the slash and the one character before it. For ".../c/k/clear.gif",
				// icoFirst is ".../c/" and icoLast is "/clear.gif".
				String icoFirst = tempIco.substring(0,
						tempIco.lastIndexOf("/") - 1);
				String icoLast = tempIco.substring(tempIco.lastIndexOf("/"));
				// Replaces that single character with "i", giving ".../c/i/clear.gif".
				tempIco = icoFirst + "i" + icoLast;
				weather = new Weather(temp, tempIco);
				// A failed icon download leaves a null bitmap on an otherwise valid Weather.
				weather.setTemp_ico(downloadImage(tempIco));
			}
		} catch (Exception e) {
			System.out.println("GetWeather " + e.getMessage());
		}
		httpClient.getConnectionManager().shutdown();
		return weather;
	}

	/**
	 * Get current Song from the streaming
	 * 
	 * @return String title of the current song
	 */
	public static String getSong() {
		String result = "";
		String url = "http://" + host("203.0.113.10:2199") + "/external/rpc.php?m=streaminfo.get&username=streamuser&charset=&mountpoint=&rid=streamuser";
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse resp = httpClient.execute(get);
			String respStr = EntityUtils.toString(resp.getEntity());
			if (!respStr.equals("")) {
				// Takes the "song" field of the first element of the data array. Failures leave ""
				// as the result, not null.
				result = new JSONObject(respStr).getJSONArray("data")
						.getJSONObject(0).getString("song");
			}
		} catch (Exception ex) {
			System.out.println("GetSong " + ex.getMessage());
		}
		httpClient.getConnectionManager().shutdown();
		return result;
	}
}
