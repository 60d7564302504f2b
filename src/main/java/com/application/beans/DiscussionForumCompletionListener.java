/*
 * A single-method callback that takes a page's posts, two int origin values and a clearOldData
 * flag.
 */
package com.application.beans;

import java.util.ArrayList;

/**
 * Told when a discussion forum page arrived, with its posts.
 */
public interface DiscussionForumCompletionListener {
    void onCompleteAction(ArrayList<DiscussionForumItem> items, int comingFrom, int comingFromVariant, boolean clearOldData);
}
