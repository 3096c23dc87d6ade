package com.AC247.user.Helpers.Localizationactivity.ui;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.AC247.user.Helpers.Utils;

import java.util.Locale;

/**
 * An activity that shows its texts in the language the user picked (saved under
 * SP_LANGUAGE_SHORT_NAME / SP_LANGUAGE_COUNTRY in PREFS_NAME_CURRENCY). The set methods apply a
 * language at once; the caller saves it and restarts the screen.
 */
public class LocalizationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        String language = prefs.getString(Utils.SP_LANGUAGE_SHORT_NAME, null);
        if (language != null) {
            applyLocale(new Locale(language, prefs.getString(Utils.SP_LANGUAGE_COUNTRY, "")));
        }
        super.onCreate(savedInstanceState);
    }

    public void setLanguage(String language) {
        applyLocale(new Locale(language));
    }

    public void setLanguageBelow23(String language, String country) {
        applyLocale(new Locale(language, country));
    }

    private void applyLocale(Locale locale) {
        Locale.setDefault(locale);
        updateLocale(getResources(), locale);
        updateLocale(getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
