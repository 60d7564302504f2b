/*
 * Builds the whole schema from the TABLES array when the database file is first created. Each
 * entry pairs a table name with a space-separated list of column names, and onCreate turns each
 * pair into one CREATE TABLE statement. AppContentProvider opens this helper and addresses tables
 * by these same names, so any table reached through its URIs must appear here. Because onCreate
 * runs only for a new database file, edits to TABLES take effect only on a fresh install or after
 * app data is cleared.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's tables. Every table has an _id row key; the other columns take the values as they come
 * (NUMERIC affinity, so numbers sort as numbers and text stays text).
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * Each entry is {table name, column names}. Names are separated by exactly one space, with no
     * leading or trailing space, because onCreate turns every space into a column separator; an
     * extra space would produce an empty column name and a failing statement. The _id key is added
     * by onCreate and must not be listed. Columns whose names end in _time_used or _attempt_count
     * get a default of 0; _attemptcount in universal has no underscore before count and gets no
     * default.
     */
    public static final String[][] TABLES = {
            {"module", "_module_id _module_name _module_client_name _module_icon_color _module_icon_path _module_icon_url"
                    + " _module_priority _module_group_id _module_group_type _module_color _module_icon_name _module_is_group"
                    + " _module_unread _module_tag_template_type _module_is_tag_list_enabled _module_is_filter_enabled"
                    + " _module_is_hidden _module_broadcast_tags"},
            {"module_mapping", "_moduleid _groupid _grouptype"},
            {"banner", "_entryid _priority _title _imageurl _link"},
            {"cache", "_json _tag _timeStamp"},
            {"comment", "entryid"},
            {"notification", "_notification_id _notification_employee_id _notification_title _notification_message"
                    + " _notification_broadcast_id _notification_is_read _notification_timestamp _notification_timestamp_"
                    + " _notification_type _notification_module_id _notification_module_name _notification_module_clientname"
                    + " _notification_display_module_name _notification_display_tag_ierarchy"},
            {"universal", "_moduleid _broadcastid _title _description _awardreceivername _awardreceiveremployeeid _awarddate"
                    + " _by _priority _grouptype _groupid _tagid _subtagid _viewcount _likecount _wishcount _congratulatedcount"
                    + " _senton _sentdate _senttime _type _isread _islike _issharingenabled _iscommentenabled _isdownloadable"
                    + " _iscongratulated _ismessaged _link _thumbpath _thumblink _isexpirydateset _expirydate _expirytime"
                    + " _showexpiry _unixtimestamp _contentexpiry _sharing _sharecount _points _tags _actionsettings"
                    + " _livestreamsettings _choosesection _limitedseats _commentssettings _urlsettings _actionurl"
                    + " _linkedbroadcast _isarchived _archivedate _archivetagid _hidestatsview _attemptcount _attemptlimit"},
            {"file", "_fileid _broadcastid _moduleid _filetype _filename _remoteurl _localpath _thumbnailurl _size _duration _isread"},
            {"assessment", "_assessment_id _assessment_module_id _assessment_title _assessment_by _assessment_desc"
                    + " _assessment_view_count _assessment_attempt_count _assessment_seen_no _assessment_date _assessment_time"
                    + " _assessment_date_formatted _assessment_type _assessment_is_read _assessment_is_like _assessment_is_sharing"
                    + " _assessment_unix_timestamp _assessment_time_formatted _assessment_link _assessment_is_downloadable"
                    + " _assessment_expiry_date _assessment_expiry_time"},
            {"quiz", "_training_quiz_id _training_quiz_queid _training_quiz_question _training_quiz_answer"
                    + " _training_quiz_answer_id _training_quiz_passing_points _training_quiz_attempt _training_quiz_attempt_count"
                    + " _training_quiz_time_used _training_quiz_duration _training_quiz_type_element _training_quiz_type_id"
                    + " _training_quiz_type_name _training_quiz_order_id _training_quiz_question_points _training_quiz_score"
                    + " _training_quiz_score_percent _training_quiz_course_id _training_quiz_unique_queid _training_quiz_title"
                    + " _training_type _training_correct_option _training_min _training_max"},
            {"quiz_option", "_training_id _training_option_id _training_option_queid _training_option_unique_queid"
                    + " _training_option_option _training_type"},
            {"assessment_answer", "_assessment_attempt _assessment_score _assessment_timetaken _assessment_module_id"
                    + " _assessment_timestamp _assessment_broadcast_id _assessment_id _assessment_json"},
            {"assessment_attempt", "_assessment_attempt _assessment_id _assessment_timestamp _assessment_json _assessment_module_id"},
            {"training", "_training_id _training_module_id _training_title _training_desc _training_by _training_date"
                    + " _training_time _training_is_like _training_is_read _training_seen_no _training_view_count"
                    + " _training_time_formatted"},
            {"mobcast", "_mobcast_id _mobcast_module_id _mobcast_title _mobcast_desc _mobcast_by _mobcast_date _mobcast_time"
                    + " _mobcast_is_like _mobcast_is_read _mobcast_seen_no _mobcast_view_count _mobcast_time_formatted"},
            {"mobcast_feedback", "_mobcast_feedback_id _mobcast_feedback_queid _mobcast_feedback_type _mobcast_feedback_answer"
                    + " _mobcast_feedback_attempt_count _mobcast_quiz_duration _mobcast_quiz_question_points _mobcast_correct_option"},
            {"quiz_header", "_quiz_id _quiz_title _quiz_desc _quiz_by _quiz_date _quiz_time _quiz_is_like _quiz_is_read"
                    + " _quiz_seen_no _quiz_view_count _quiz_correct_option"},
            {"quiz_question", "_quiz_id _quiz_type _quiz_order_id _quiz_question_queid _quiz_question_passing_points"
                    + " _quiz_question_attempt_count _quiz_question_time_used _quiz_question_duration _quiz_question_type_element"
                    + " _quiz_question_answer_id _quiz_question_answer _quiz_question_question_points _quiz_correct_option"},
            {"event", "_event_id _event_module_id _event_expiry_date_formatted _event_read_no _event_like_no _event_going_no"},
            {"conference", "_conference_id _conference_read_no _conference_like_no _conference_going_no"},
            {"targeted", "_target_id _target_module_id _target_time_formatted _target_view_count _target_seen_no"},
            {"birthday", "broadcast_id employee_name employee_channel employee_location employee_celebration_date"
                    + " celebration_subtitle celebration_type is_wished is_messaged profile_picture_url"},
            {"dashboard", "dashboard_item_id dashboard_item_title is_starred rating_title dashboard_priority"},
    };

    public AppDatabase(Context context) {
        // SQLiteOpenHelper opens the file lazily, on the first getReadableDatabase or
        // getWritableDatabase call, and that is when onCreate runs.
        super(context, "application.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // For banner, "_entryid _priority _title _imageurl _link" becomes CREATE TABLE banner (_id
        // INTEGER PRIMARY KEY AUTOINCREMENT, _entryid NUMERIC, _priority NUMERIC, _title NUMERIC,
        // _imageurl NUMERIC, _link NUMERIC). The regex then rewrites, for example,
        // "_training_quiz_attempt_count NUMERIC" into "_training_quiz_attempt_count NUMERIC
        // DEFAULT 0"; $1 keeps the matched suffix, and the prefix before it stays as it was. It
        // also matches a last column that sits just before the closing parenthesis. AUTOINCREMENT
        // keeps _id values from being reused after rows are deleted.
        for (String[] table : TABLES) {
            // Timer and attempt counters are read with Integer.parseInt before they are first written.
            db.execSQL(("CREATE TABLE " + table[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + table[1].replace(" ", " NUMERIC, ") + " NUMERIC)")
                    .replaceAll("(_time_used|_attempt_count) NUMERIC", "$1 NUMERIC DEFAULT 0"));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
