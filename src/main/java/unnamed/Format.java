package unnamed;

/**
 * Description of the stream's media, handed to StreamOutput.setFormat.
 */
public interface Format {
}
