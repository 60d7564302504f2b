/*
 * Creates a new DefaultExtractorsFactory on every call and returns the extractors it builds, so
 * each caller gets its own array.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;

/**
 * ExoPlayer's default extractors, one per container format.
 */
public class ExtractorDefaults {
    public static Extractor[] newExtractors() {
        return new DefaultExtractorsFactory().createExtractors();
    }
}
