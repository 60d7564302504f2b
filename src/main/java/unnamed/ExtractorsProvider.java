/*
 * Implementations hand out the extractor arrays; the URI form also receives the stream's response
 * headers as a raw Map.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.Map;

/**
 * Makes the extractors that read a media stream, generally or for a stream's URI.
 */
public interface ExtractorsProvider {
    Extractor[] createExtractors();

    Extractor[] createExtractorsForUri(Uri uri, Map responseHeaders);
}
