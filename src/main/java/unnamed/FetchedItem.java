/*
 * Immutable pair built by ItemRepository from one MediaCodecInfo: the decoder name and the MIME
 * type it reports.
 */
package unnamed;

/**
 * A decoder found for a media type: its name and the type it decodes.
 */
public class FetchedItem {
    public final String name, mimeType;

    public FetchedItem(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }
}
