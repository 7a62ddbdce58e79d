/*
 * Lets the user pick a display language from a radio group and then continue to MainNewActivity.
 * Each check change maps the checked button's label to a language code. setLanguage stores that
 * code under the "Language" preference key and applies it as the locale of this activity's
 * resources. The start button opens the main screen whether or not a language was picked.
 */
package com.quatalia.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quatalia.android.MainNewActivity;
import com.quatalia.android.R;
import com.quatalia.android.utils.SharedPreferencesApp;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {
    public SharedPreferencesApp preferences;
    public TextView startButton;
    /**
     * Holds the locale applied by the latest setLanguage call and is replaced on each call.
     */
    public Locale locale;
    public RadioGroup languageGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        preferences = new SharedPreferencesApp((this));

        Toolbar toolbar = findViewById(R.id.toolbar);

        startButton = findViewById(R.id.tv_start);
        languageGroup = findViewById(R.id.radiogroup);

        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // Returning early skips any callback whose button is not actually checked.
                if (!checkedRadioButton.isChecked()) {
                    return;
                }

                // Buttons are matched by their visible label against the localized strings, so a
                // label that equals none of them falls through to English. "in" is the code Java's
                // Locale uses for Indonesian.
                if (checkedRadioButton.getText().equals(getString(R.string.english))) {
                    setLanguage("en");
                } else if (checkedRadioButton.getText().equals(getString(R.string.indonesian))) {
                    setLanguage("in");
                } else if (checkedRadioButton.getText().equals(getString(R.string.portuguese))) {
                    setLanguage("pt");
                } else if (checkedRadioButton.getText().equals(getString(R.string.spanish))) {
                    setLanguage("es");
                } else if (checkedRadioButton.getText().equals(getString(R.string.german))) {
                    setLanguage("de");
                } else if (checkedRadioButton.getText().equals(getString(R.string.turkey))) {
                    setLanguage("tr");
                } else if (checkedRadioButton.getText().equals(getString(R.string.russian))) {
                    setLanguage("ru");
                } else {
                    setLanguage("en");
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LanguageActivity.this, MainNewActivity.class));
            }
        });
    }

    public void setLanguage(String language) {
        // commit writes the choice to storage synchronously, so it is saved before the locale is
        // switched.
        preferences.editor.putString("Language", language);
        preferences.editor.commit();

        locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // This changes the configuration of this activity's Resources object. Text that has
        // already been set on views keeps its old language until it is loaded again.
        resources.updateConfiguration(config, dm);
    }
}
