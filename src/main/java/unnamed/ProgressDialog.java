/*
 * Extends the platform ProgressDialog, adding only a pass-through constructor that takes a
 * context.
 */
package unnamed;

import android.content.Context;

/**
 * The app's spinner dialog with a message.
 */
public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
    }
}
