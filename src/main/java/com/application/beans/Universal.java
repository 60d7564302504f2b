/*
 * Extends BaseBroadcast with a course list, a question list and attempt counters for any stored
 * broadcast. retrieveFromDatabase turns each cursor row into an object and loads that broadcast's
 * files by module and broadcast id. Parcelling writes the base fields and then the question list,
 * and unparcelling must read them in that same order. Only the questions list travels through a
 * parcel, so mArrayListCourses comes back empty after a round trip.
 */
package com.application.beans;

import android.database.Cursor;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * A stored broadcast of any kind, read back from the broadcast table, with its attempt counts and,
 * for courses, its course list and questions.
 */
public class Universal extends BaseBroadcast {

    /**
     * Android uses this to rebuild objects from a Parcel, and newArray only makes a sized array of
     * nulls.
     */
    public static final Creator<Universal> CREATOR = new Creator<Universal>() {
        @Override
        public Universal createFromParcel(Parcel in) {
            return new Universal(in);
        }

        @Override
        public Universal[] newArray(int size) {
            return new Universal[size];
        }
    };

    public ArrayList<Object> mArrayListCourses = new ArrayList<>();
    /**
     * Starts empty rather than null, so callers can iterate it at once, and it is also the list
     * the parcel constructor fills.
     */
    public ArrayList<Course> mArrayListQuestions = new ArrayList<>();

    public Universal() {
    }

    public Universal(Parcel in) {
        // The base class must read its fields first, because writeToParcel writes them before the
        // questions list.
        super(in);
        in.readTypedList(mArrayListQuestions, Course.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the base fields to match the read order in the parcel constructor.
        dest.writeTypedList(mArrayListQuestions);
    }

    /**
     * Every row of the cursor, from its first, as a Universal.
     */
    public static ArrayList<Universal> retrieveFromDatabase(Cursor cursor) {
        ArrayList<Universal> list = new ArrayList<>();
        // For an empty cursor, moveToFirst returns false and the method returns an empty list. The
        // cursor is rewound to its first row whatever its current position.
        if (cursor.moveToFirst()) {
            do {
                Universal universal = new Universal();
                universal.readFromCursor(cursor);
                // Uses the ids just read from the row, so this lookup must come after
                // readFromCursor.
                universal.mArrayListFileInfo = FileInfo.retrieveFromDatabase(universal.getModuleID(), universal.getBroadcastID());
                list.add(universal);
            } while (cursor.moveToNext());
        }
        return list;
    }

    public String getAttemptCount() {
        // Returns "0" when the stored count is missing, so a broadcast with no counts reads as 0
        // attempts out of a limit of "0".
        return get("AttemptCount") == null ? "0" : get("AttemptCount");
    }

    public String getAttemptLimit() {
        return get("AttemptLimit") == null ? "0" : get("AttemptLimit");
    }

    public ArrayList<Object> getmArrayListCourses() {
        return mArrayListCourses;
    }

    public ArrayList<Course> getmArrayListQuestions() {
        return mArrayListQuestions;
    }
}
