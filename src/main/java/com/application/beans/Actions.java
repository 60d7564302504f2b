/*
 * Keeps one shared JSON object of action ids. dataSetter swaps the whole object, and every getter
 * looks up its key in whichever object is current when it is called.
 */
package com.application.beans;

import com.google.gson.JsonObject;

/**
 * The server's action ids (read, like, share, ...), filled from the action JSON that sign-in
 * stores. A getter returns null until its action is known.
 */
public class Actions {

    /**
     * All callers share this instance, so a dataSetter call made through this field or through
     * getInstance changes what every later getter returns.
     */
    public static final Actions instance = new Actions();
    public JsonObject actions = new JsonObject();

    public static Actions getInstance() {
        return instance;
    }

    public void dataSetter(JsonObject object) {
        // The new object replaces the old one rather than merging with it, so keys that only the
        // earlier object had now read as null.
        actions = object;
    }

    public final String getAction(String name) {
        // FileInfo.text gives null for a missing key or a JSON null, and the text of a primitive
        // otherwise; for example, a number 7 comes back as "7".
        return FileInfo.text(actions, name);
    }

    public String getRead() {
        return getAction("Read");
    }

    public String getLike() {
        return getAction("Like");
    }

    public String getAccept() {
        return getAction("Accept");
    }

    public String getCongratulate() {
        return getAction("Congratulate");
    }

    public String getWish() {
        return getAction("Wish");
    }

    public String getMessage() {
        return getAction("Message");
    }

    public String getDelivered() {
        return getAction("Delivered");
    }

    public String getLink() {
        return getAction("Link");
    }

    public String getShare() {
        return getAction("Share");
    }

    public String getView() {
        return getAction("View");
    }

    public String getActionButtonClicked() {
        return getAction("ActionButtonClicked");
    }

    public String getAttempt() {
        return getAction("Attempt");
    }
}
