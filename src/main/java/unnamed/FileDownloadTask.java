/*
 * Runs CommonUtils.downloadFile on AsyncTask's worker thread and reports the outcome on the main
 * thread. doInBackground combines the download result with a length check. onPostExecute logs the
 * outcome under the tag and passes it to the listener, if one is set.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;

/**
 * Downloads one file off the main thread and says on the main thread whether it arrived (whole,
 * when its size is known).
 */
public class FileDownloadTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnCompleteListener {
        void onComplete(boolean isSuccess);
    }

    public final Activity activity;
    public final boolean showProgress, overwrite;
    public final String url, path, tag;
    public final int fileType;
    public final long size;
    public OnCompleteListener listener;

    public FileDownloadTask(Activity activity, boolean showProgress, boolean overwrite, String url, String path, int fileType,
                            long size, String tag) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.overwrite = overwrite;
        this.url = url;
        this.path = path;
        this.fileType = fileType;
        this.size = size;
        this.tag = tag;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // A size of 0 or less skips the check; with a size of 2048, a 2000-byte file gives false.
        // The length is read only after downloadFile returns true.
        return CommonUtils.downloadFile(fileType, overwrite, false, url, path) && (size <= 0 || new File(path).length() == size);
    }

    @Override
    public void onPostExecute(Boolean success) {
        Logger.log(tag, url + (success ? " downloaded" : " not downloaded"));
        // A cancelled task gets onCancelled instead of this method, so the listener hears nothing.
        if (listener != null) listener.onComplete(success);
    }
}
