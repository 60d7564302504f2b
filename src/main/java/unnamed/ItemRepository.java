/*
 * Queries MediaCodecUtil for a MIME type's decoders and copies each MediaCodecInfo's name and MIME
 * type into a FetchedItem. The library's checked DecoderQueryException is turned into
 * FetchException, with the query exception kept as its cause.
 */
package unnamed;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's decoders for a media type, as ExoPlayer's codec lookup lists them.
 */
public class ItemRepository {

    /**
     * The codec lookup failed.
     */
    public static class FetchException extends Exception {
        public FetchException(Throwable cause) {
            super(cause);
        }
    }

    public static List<FetchedItem> fetchItems(String mimeType, boolean secure, boolean tunneling) throws FetchException {
        try {
            List<FetchedItem> items = new ArrayList<>();
            // secure and tunneling go straight to the lookup; a type with no matching decoder
            // gives an empty list, not an exception.
            for (MediaCodecInfo info : MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling)) {
                items.add(new FetchedItem(info.name, info.mimeType));
            }
            return items;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            throw new FetchException(e);
        }
    }
}
