/*
 * Shows the post passed in the "object" extra, with the screen heading taken from the "title"
 * extra, and lets the user toggle its like. Each toggle flips the item's liked flag, reports
 * either a like or its undo to AnalyticsTracker, and redraws the button from the item. The back
 * key and the back button both go through onBackPressed. It sets an OK result carrying the item,
 * so the caller receives the current liked state.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.application.R;
import com.application.beans.Actions;
import com.application.beans.DiscussionForumItem;

import java.util.ArrayList;

import unnamed.AnalyticsTracker;
import unnamed.BaseActivity;

/**
 * One discussion forum post with its like button. Going back returns the post, as it is now, to
 * the list that opened it.
 */
public class DiscussionForumDetailsActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate before any view uses it. The click listener and
     * onBackPressed both work on this same object.
     */
    public DiscussionForumItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_forum_details);
        initActivity();
        item = getIntent().getParcelableExtra("object");
        ((TextView) findViewById(R.id.title_view)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.post_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.post_description)).setText(item.getDescription());
        Button likeButton = findViewById(R.id.like_button);
        showLikes(likeButton);
        likeButton.setOnClickListener(view -> {
            // The flag flips first, so the branch below tests the new state. A like is tracked
            // when the flag became true, and an undo when it became false.
            item.setLiked(!item.isLiked());
            if (item.isLiked()) {
                AnalyticsTracker.trackAction(item.getBroadcastID(), item.getModuleID(), Actions.getInstance().getLike(), "");
            } else {
                AnalyticsTracker.trackActionUndo(item.getBroadcastID(), item.getModuleID(), Actions.getInstance().getLike());
            }
            showLikes(likeButton);
        });
        findViewById(R.id.back_button).setOnClickListener(view -> onBackPressed());
    }

    public final void showLikes(Button likeButton) {
        likeButton.setText((item.isLiked() ? "\u2665 " : "\u2661 ") + item.getLikeCount());
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("objectlink", new ArrayList<>());
        result.putExtra("object", item);
        result.putExtra("moduleId", getIntent().getStringExtra("moduleId"));
        result.putExtra("id", item.getBroadcastID());
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }
}
