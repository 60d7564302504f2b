/*
 * Moves banner data between a server JSON object, a ContentValues row keyed by underscore column
 * names, and a list rebuilt from a cursor. The write side and the read side use the same five
 * column names.
 */
package com.application.beans;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One home banner: an image with an optional link.
 */
public class Banner {
    public String mEntryId, mPriority, mTitle, mImageUrl, mLink;

    public void dataSetter(JSONObject object) {
        mEntryId = object.optString("EntryID");
        // Priority falls back to "0" when absent; the other optString calls give an empty string
        // for a missing key.
        mPriority = object.optString("Priority", "0");
        mTitle = object.optString("Title");
        mImageUrl = object.optString("ImageURL");
        mLink = object.optString("Link");
    }

    public ContentValues insertIntoDatabase() {
        ContentValues values = new ContentValues();
        values.put("_entryid", mEntryId);
        values.put("_priority", mPriority);
        values.put("_title", mTitle);
        values.put("_imageurl", mImageUrl);
        values.put("_link", mLink);
        return values;
    }

    /**
     * Builds new Banner objects rather than filling this one. It reads from the cursor's current
     * position to its end and leaves the cursor open for the caller to close.
     */
    public ArrayList<Banner> retrieveFromDatabase(Cursor cursor) {
        ArrayList<Banner> banners = new ArrayList<>();
        while (cursor.moveToNext()) {
            Banner banner = new Banner();
            banner.mEntryId = cursor.getString(cursor.getColumnIndex("_entryid"));
            banner.mPriority = cursor.getString(cursor.getColumnIndex("_priority"));
            banner.mTitle = cursor.getString(cursor.getColumnIndex("_title"));
            banner.mImageUrl = cursor.getString(cursor.getColumnIndex("_imageurl"));
            banner.mLink = cursor.getString(cursor.getColumnIndex("_link"));
            banners.add(banner);
        }
        return banners;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }
}
