/*
 * Forwards an activity-created event to the remote measurement service: the constructor captures
 * the activity, its saved state and the holder, and dispatchCreated later sends the wrapped
 * activity, that state and the inherited timestamp through onActivityCreated.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class ActivityCreatedDispatch extends ServiceClient.ActivityCallbackBase {
    public final Activity activity;
    public final Bundle savedState;
    public final ServiceClient.CallbackHolder holder;

    public ActivityCreatedDispatch(ServiceClient.CallbackHolder holder, Activity activity, Bundle savedState) {
        // ActivityCallbackBase is an inner class of ServiceClient, so its constructor needs an
        // enclosing instance; the holder's client supplies it.
        holder.serviceClient.super();

        this.holder = holder;
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public final void dispatchCreated() {
        ServiceClient.getRemoteService(holder.serviceClient).onActivityCreated(
                ObjectWrapper.wrap(this.activity),
                this.savedState,
                this.timestamp
        );
    }
}
