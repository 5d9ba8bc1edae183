package unnamed;

/**
 * Maps stream positions for seeking, handed to StreamOutput.setSeekMap.
 */
public interface SeekMap {
}
