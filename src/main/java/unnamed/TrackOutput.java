package unnamed;

/**
 * Sink for the samples of one track, as made by StreamOutput.createTrack.
 */
public interface TrackOutput {
}
