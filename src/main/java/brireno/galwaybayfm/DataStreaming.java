/*
 * Holds one streaming response's data: lists of media file, impression and companion strings, plus
 * a click-through string. The constructor and setters store the references they are given without
 * copying, so changes to a list made elsewhere show through the getters.
 */
package brireno.galwaybayfm;

public class DataStreaming {
	private java.util.List<String> mediaFile;
	private java.util.List<String> impression;
	private java.util.List<String> companion;
	private String clickThrough;

	/**
	 * Any argument may be null, since the constructor stores each value without checking it.
	 */
	public DataStreaming(java.util.List<String> mediaFile,
			java.util.List<String> impression,
			java.util.List<String> companion, String clickThrough) {
		this.mediaFile = mediaFile;
		this.impression = impression;
		this.companion = companion;
		this.clickThrough = clickThrough;

	}

	public java.util.List<String> getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(java.util.List<String> mediaFile) {
		this.mediaFile = mediaFile;
	}

	public java.util.List<String> getImpression() {
		return impression;
	}

	public void setImpression(java.util.List<String> impression) {
		this.impression = impression;
	}

	public java.util.List<String> getCompanion() {
		return companion;
	}

	public void setCompanion(java.util.List<String> companion) {
		this.companion = companion;
	}

	public String getClickThrough() {
		return clickThrough;
	}

	public void setClickThrough(String clickThrough) {
		this.clickThrough = clickThrough;
	}
}
