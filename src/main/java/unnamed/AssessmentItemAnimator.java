/*
 * Turning off change animations makes an updated row redraw in place instead of cross-fading.
 */
package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The lists' item animations, without the flash of changed rows.
 */
public class AssessmentItemAnimator extends DefaultItemAnimator {
    public AssessmentItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
