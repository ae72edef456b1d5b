/*
 * STAND-IN for Google's Places SDK, which no registry serves (see README). The place search is
 * Google's service: here AutocompleteActivity is a small screen where an address is typed, and it
 * comes back as the Place's address.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText address = new EditText(this);
        address.setHint("Address");
        Button done = new Button(this);
        done.setText("OK");
        done.setOnClickListener(view -> {
            String text = address.getText().toString().trim();
            if (text.isEmpty()) {
                setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, "No address entered"));
            } else {
                setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_ADDRESS, text));
            }
            finish();
        });
        layout.addView(address);
        layout.addView(done);
        setContentView(layout);
    }
}
