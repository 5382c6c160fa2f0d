// Stand-in for the phone field library's PhoneEditText: a country Spinner beside an EditText.
// Parsing, validation and the country list are libphonenumber's.
package com.lamudi.phonefield;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a spinner of every region libphonenumber supports, sorted by each Country's text, beside
 * a phone-type EditText; typing a number that starts with "+" moves the spinner to that number's
 * region, and getPhoneNumber and isValid parse the typed text against the selected region.
 */
public class PhoneEditText extends LinearLayout {

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private final List<Country> countries = new ArrayList<>();
    private final Spinner spinner;
    private final EditText editText;

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String region : util.getSupportedRegions()) {
            countries.add(new Country(region, util.getCountryCodeForRegion(region)));
        }
        countries.sort((first, second) -> first.toString().compareTo(second.toString()));
        spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countries));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // A number with "+<code>" selects its country.
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().trim().startsWith("+")) {
                    try {
                        Phonenumber.PhoneNumber number = util.parse(s.toString(), null);
                        String region = util.getRegionCodeForNumber(number);
                        setDefaultCountry(region != null ? region
                                : util.getRegionCodeForCountryCode(number.getCountryCode()));
                    } catch (NumberParseException ignored) {
                    }
                }
            }
        });
        addView(spinner);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getEditText() {
        return editText;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setError(String error) {
        editText.setError(error);
    }

    /** Selects the country of this ISO region code, such as "FR"; an unknown code changes nothing. */
    public void setDefaultCountry(String iso) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).region.equalsIgnoreCase(iso)) {
                spinner.setSelection(i);
            }
        }
    }

    /** The typed number as "+<dial code><number>", the text as typed when it does not parse. */
    public String getPhoneNumber() {
        try {
            return util.format(parse(), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException ex) {
            return editText.getText().toString().trim();
        }
    }

    /** Whether the typed number is valid for its country. */
    public boolean isValid() {
        try {
            return util.isValidNumber(parse());
        } catch (NumberParseException ex) {
            return false;
        }
    }

    private Phonenumber.PhoneNumber parse() throws NumberParseException {
        return util.parse(editText.getText().toString(), ((Country) spinner.getSelectedItem()).region);
    }
}
