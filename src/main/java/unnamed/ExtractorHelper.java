/*
 * Returns exactly what provider.createExtractors() returns; the URI and the response headers do
 * not change the result, and a null provider throws NullPointerException.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.Map;

/**
 * The extractors for a URI: each extractor sniffs the stream itself, so they are the provider's
 * general ones.
 */
public class ExtractorHelper {
    public static Extractor[] createExtractorsForUri(ExtractorsProvider provider, Uri uri, Map responseHeaders) {
        return provider.createExtractors();
    }
}
