/*
 * Chooses the app language from the user settings, falling back to the device language. It makes
 * that language the process-wide default Locale and pushes it into the context's resources. The
 * lookups map strings or ordinals to Enums.Language and fall back to DE when nothing matches.
 */
package de.belbenex.utils;

import android.content.Context;
import android.content.res.Configuration;

import de.belbenex.settings.UserSettings;

import java.util.Locale;

public class LanguageHelper {

    public Configuration setLanguage(Context context) {
        Enums.Language language;
        // A NullPointerException anywhere in the settings chain triggers the fallback. Causes
        // include a missing settings object or a null language string, which throws inside
        // getLanguageByString.
        try {
            language = getLanguageByString(UserSettings.getInstance().getSettings().getLanguage());
        } catch (NullPointerException ignored) {
            language = getLanguageByString(Locale.getDefault().getLanguage());
        }
        Locale locale = new Locale(language.getLang().getLanguage(), language.getCountry().getCountry());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);

        context.getResources().updateConfiguration(config, null);

        return config;
    }

    /**
     * Matches by enum declaration order, so reordering Enums.Language changes which language a
     * stored number maps to.
     */
    public static Enums.Language getLanguageByValue(int pLanguage) {
        Enums.Language rLang = Enums.Language.DE;
        for (Enums.Language l : Enums.Language.values()) {
            if (l.ordinal() == pLanguage) {
                rLang = l;
                break;
            }
        }
        return rLang;
    }

    public static Enums.Language getLanguageByString(String pLanguage) {
        Enums.Language rLang = Enums.Language.DE;
        for (Enums.Language l : Enums.Language.values()) {
            // Compares against each abbreviation without regard to case. A null pLanguage throws
            // here instead of falling back to DE.
            if (l.getAbbrev().equalsIgnoreCase(pLanguage.toLowerCase())) {
                rLang = l;
                break;
            }
        }
        return rLang;
    }
}
