/*
 * ExtractorsProvider that takes its default extractor array from ExtractorDefaults and passes this
 * factory, the URI and the response headers to ExtractorHelper for URI-based creation.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.Map;

public final class ExtractorFactory implements ExtractorsProvider {
    public static final ExtractorFactory DEFAULT = new ExtractorFactory();

    @Override
    public final Extractor[] createExtractors() {
        return ExtractorDefaults.newExtractors();
    }

    @Override
    public Extractor[] createExtractorsForUri(Uri uri, Map responseHeaders) {
        return ExtractorHelper.createExtractorsForUri(this, uri, responseHeaders);
    }
}
