/*
 * Declares creating a TrackOutput per id, ending tracks, and setting seek map and format.
 */
package unnamed;

public interface StreamOutput {

    public TrackOutput createTrack(int id);
    void endTracks();
    void setSeekMap(SeekMap seekMap);
    void setFormat(Format format);

}
