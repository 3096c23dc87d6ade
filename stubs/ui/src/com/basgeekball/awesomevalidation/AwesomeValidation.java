// Stand-in for AwesomeValidation: rules that a text field's whole text must match. validate()
// checks them all, shows the rule's message as the error of each failing field, clears it on
// passing ones, and tells whether all passed.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private static final class Rule {
        final Activity activity;
        final EditText field;
        final Pattern pattern;
        final int errorRes;

        Rule(Activity activity, EditText field, Pattern pattern, int errorRes) {
            this.activity = activity;
            this.field = field;
            this.pattern = pattern;
            this.errorRes = errorRes;
        }
    }

    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errorRes) {
        addValidation(activity, viewId, Pattern.compile(regex), errorRes);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errorRes) {
        rules.add(new Rule(activity, (EditText) activity.findViewById(viewId), pattern, errorRes));
    }

    public boolean validate() {
        for (Rule rule : rules) rule.field.setError(null);
        boolean allPassed = true;
        for (Rule rule : rules) {
            if (!rule.pattern.matcher(rule.field.getText().toString()).matches()) {
                rule.field.setError(rule.activity.getString(rule.errorRes));
                allPassed = false;
            }
        }
        return allPassed;
    }
}
