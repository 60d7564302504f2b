/*
 * Shows the signed-in employee's own celebration, taking every text from the launching Intent's
 * extras, and closes when the back button is pressed.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.application.R;

import unnamed.BaseActivity;

/**
 * The signed-in employee's own celebration: their name, channel and location, and the message
 * templates others can send.
 */
public class BirthdayDetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_details);
        // Runs after setContentView, so whatever BaseActivity sets up has the layout available.
        initActivity();
        ((TextView) findViewById(R.id.title_view)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.details_view)).setText(getIntent().getStringExtra("channel") + "\n"
                + getIntent().getStringExtra("location"));
        String[] templates = getIntent().getStringArrayExtra("message_templates");
        ((TextView) findViewById(R.id.templates_view)).setText(templates == null ? "" : String.join("\n", templates));
        // finish returns to the previous screen without leaving a result.
        findViewById(R.id.back_button).setOnClickListener(view -> finish());
    }
}
