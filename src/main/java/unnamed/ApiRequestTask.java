/*
 * Runs one HTTP call through HttpHelper as an AsyncTask. onPreExecute may raise a blocking
 * progress dialog, doInBackground makes the call, and onPostExecute dismisses the dialog and then
 * hands the text to the listener. The listener must be set before execute, because it is read only
 * when the result arrives; with none set, the response is dropped. Failures never reach the
 * listener as exceptions, only as the error body.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends one request off the main thread and hands the response text to the listener on the main
 * thread. The body is a JSONObject, JSONArray or String (null for none). A request that fails
 * answers with the error body that ApiRequestBodies.buildErrorPayload builds, so the listener can
 * show its message.
 */
public class ApiRequestTask extends AsyncTask<String, Void, String> {

    public interface OnResponseListener {
        void onResponse(String response);
    }

    public final Context context;
    public final boolean showProgress;
    public final String progressMessage;
    public final Object body;
    public final String url;
    public final int method;
    public final String tag;
    public ProgressDialog progressDialog;
    public OnResponseListener listener;

    public ApiRequestTask(Context context, boolean showProgress, String progressMessage, Object body, String url,
                          int method, String tag) {
        this.context = context;
        this.showProgress = showProgress;
        this.progressMessage = progressMessage;
        this.body = body;
        this.url = url;
        this.method = method;
        this.tag = tag;
    }

    /**
     * isArray says that the body is a JSON array; its text is sent as it is.
     */
    public ApiRequestTask(Context context, boolean showProgress, String progressMessage, Object body, String url,
                          int method, String tag, boolean isArray) {
        this(context, showProgress, progressMessage, body, url, method, tag);
    }

    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        try {
            // A dialog needs an activity window, so with an application or service context no
            // dialog appears even when showProgress is set; an error while showing it is only
            // logged, and the request still runs.
            if (showProgress && context instanceof android.app.Activity) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(progressMessage);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
    }

    @Override
    public String doInBackground(String... params) {
        try {
            // With method 0, or with no body, null is passed as the body, so a method-0 request
            // never carries the body it was constructed with.
            return HttpHelper.post(url, method == 0 || body == null ? null : body.toString(), method, tag);
        } catch (Exception e) {
            Logger.error(tag, e);
            return ApiRequestBodies.buildErrorPayload("Unable to reach the server. Please try again in a few minutes.").toString();
        }
    }

    @Override
    public void onPostExecute(String response) {
        try {
            // The dialog is dismissed before the listener runs, so it is gone even if the listener
            // throws or opens another screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
