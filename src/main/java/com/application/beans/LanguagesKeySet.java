/*
 * Keeps the app's interface texts for the chosen language in one shared JSON object that every
 * screen reads through the per-key getters. dataSetter builds a new object from a server response
 * and then swaps it in with a single assignment, so the old object is never edited in place. Every
 * getter goes through getText, which returns the caller's default when a key is missing or its
 * text is empty. The set flag is only stored here, and nothing in this class reads it.
 */
package com.application.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The app's texts in the selected language, filled from the language-strings response. Each
 * getter gives the server's text for its key, or the default the caller passes (null without one).
 */
public class LanguagesKeySet {

    /**
     * Created eagerly when the class loads, and getInstance always returns this same object. The
     * class keeps Java's default public constructor, so `new LanguagesKeySet()` can still make an
     * instance that does not share these texts.
     */
    public static final LanguagesKeySet instance = new LanguagesKeySet();
    /**
     * Starts out empty so getText works before any response has arrived: every lookup misses and
     * returns the caller's default, or null.
     */
    public JsonObject strings = new JsonObject();
    // true while the texts on screen still wait for a newer set
    public boolean set;

    public static LanguagesKeySet getInstance() {
        return instance;
    }

    /**
     * Takes the response's "data" object of key/text pairs, or the object itself without one.
     */
    public void dataSetter(JsonObject object) {
        // `get` returns null when there is no "data" key. A "data" value that is not an object,
        // such as a string or an array, also makes the loop read the whole response as the
        // key/text pairs.
        JsonElement data = object.get("data");
        JsonObject texts = new JsonObject();
        // Example: for {"data":{"app_cancel":"Annuler","meta":{"x":1}}} the loop walks the two
        // entries of "data". For {"app_cancel":"Annuler"} with no "data" key, it walks the
        // response itself.
        for (Map.Entry<String, JsonElement> entry : (data != null && data.isJsonObject() ? data.getAsJsonObject() : object).entrySet()) {
            // Keeps only primitives (strings, numbers and booleans), so nested objects, arrays and
            // JSON nulls are dropped. That way getText only calls getAsString on values it can
            // read as text, and a stored 5 comes back as "5".
            if (entry.getValue().isJsonPrimitive()) texts.add(entry.getKey(), entry.getValue());
        }
        // Replaces the whole set rather than merging, so a key that was in the previous response
        // but not in this one stops resolving and its getter falls back to the default.
        strings = texts;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    /**
     * A missing key gives null from `get`, and an empty text is treated the same way. For example,
     * with {"app_cancel":""}, getText("app_cancel", "Cancel") returns "Cancel", and with a null
     * default it returns null. Marked final so every getter keeps this fallback rule.
     */
    public final String getText(String key, String defaultText) {
        JsonElement text = strings.get(key);
        return text == null || text.getAsString().isEmpty() ? defaultText : text.getAsString();
    }

    /**
     * Takes no default, so it returns null whenever the key is absent or empty, and callers must
     * check for null.
     */
    public String getApp_birthday_empty_message() {
        return getText("app_birthday_empty_message", null);
    }

    public String getApp_birthday_empty_title() {
        return getText("app_birthday_empty_title", null);
    }

    public String getApp_birthdays_send(String defaultText) {
        return getText("app_birthdays_send", defaultText);
    }

    public String getApp_birthdays_send_your_message(String defaultText) {
        return getText("app_birthdays_send_your_message", defaultText);
    }

    public String getApp_birthdays_your_message_have_been_sent(String defaultText) {
        return getText("app_birthdays_your_message_have_been_sent", defaultText);
    }

    public String getApp_birthdays_your_wishes_have_been_sent(String defaultText) {
        return getText("app_birthdays_your_wishes_have_been_sent", defaultText);
    }

    public String getApp_build_version(String defaultText) {
        return getText("app_build_version", defaultText);
    }

    public String getApp_cancel(String defaultText) {
        return getText("app_cancel", defaultText);
    }

    public String getApp_check_your_internet_connection(String defaultText) {
        return getText("app_check_your_internet_connection", defaultText);
    }

    public String getApp_discussion_forum_ask_question(String defaultText) {
        return getText("app_discussion_forum_ask_question", defaultText);
    }

    public String getApp_discussion_forum_attachment(String defaultText) {
        return getText("app_discussion_forum_attachment", defaultText);
    }

    public String getApp_discussion_forum_latest(String defaultText) {
        return getText("app_discussion_forum_latest", defaultText);
    }

    public String getApp_discussion_forum_max_1_attachment_either_image_or_video(String defaultText) {
        return getText("app_discussion_forum_max_1_attachment_either_image_or_video", defaultText);
    }

    public String getApp_discussion_forum_no_results_found(String defaultText) {
        return getText("app_discussion_forum_no_results_found", defaultText);
    }

    public String getApp_discussion_forum_placeholder_enter_text(String defaultText) {
        return getText("app_discussion_forum_placeholder_enter_text", defaultText);
    }

    public String getApp_discussion_forum_placeholder_type_here_to_search(String defaultText) {
        return getText("app_discussion_forum_placeholder_type_here_to_search", defaultText);
    }

    public String getApp_discussion_forum_post(String defaultText) {
        return getText("app_discussion_forum_post", defaultText);
    }

    public String getApp_discussion_forum_reset_selection(String defaultText) {
        return getText("app_discussion_forum_reset_selection", defaultText);
    }

    public String getApp_discussion_forum_save_and_proceed(String defaultText) {
        return getText("app_discussion_forum_save_and_proceed", defaultText);
    }

    public String getApp_discussion_forum_search(String defaultText) {
        return getText("app_discussion_forum_search", defaultText);
    }

    public String getApp_discussion_forum_select_tags(String defaultText) {
        return getText("app_discussion_forum_select_tags", defaultText);
    }

    public String getApp_discussion_forum_select_topics(String defaultText) {
        return getText("app_discussion_forum_select_topics", defaultText);
    }

    public String getApp_discussion_forum_take_a_photo(String defaultText) {
        return getText("app_discussion_forum_take_a_photo", defaultText);
    }

    public String getApp_discussion_forum_trending(String defaultText) {
        return getText("app_discussion_forum_trending", defaultText);
    }

    public String getApp_discussion_forum_upload_photo_from_gallery(String defaultText) {
        return getText("app_discussion_forum_upload_photo_from_gallery", defaultText);
    }

    public String getApp_loader_requesting(String defaultText) {
        return getText("app_loader_requesting", defaultText);
    }

    public String getApp_loader_submitting(String defaultText) {
        return getText("app_loader_submitting", defaultText);
    }

    public String getApp_loader_uploading(String defaultText) {
        return getText("app_loader_uploading", defaultText);
    }

    public String getApp_logout(String defaultText) {
        return getText("app_logout", defaultText);
    }

    public String getApp_notifications(String defaultText) {
        return getText("app_notifications", defaultText);
    }

    public String getApp_please_try_again_in_few_minutes(String defaultText) {
        return getText("app_please_try_again_in_few_minutes", defaultText);
    }

    public String getApp_profile(String defaultText) {
        return getText("app_profile", defaultText);
    }

    public String getApp_profile_get_the_rq_code_scanned_by_your_trainer(String defaultText) {
        return getText("app_profile_get_the_rq_code_scanned_by_your_trainer", defaultText);
    }

    public String getApp_qrcode(String defaultText) {
        return getText("app_qrcode", defaultText);
    }

    public String getApp_refresh_button(String defaultText) {
        return getText("app_refresh_button", defaultText);
    }

    /**
     * Same key as the overload above but with no default, so an absent or empty text gives null
     * rather than a fallback.
     */
    public String getApp_refresh_button() {
        return getText("app_refresh_button", null);
    }

    public String getApp_upload_profile_photo(String defaultText) {
        return getText("app_upload_profile_photo", defaultText);
    }
}
