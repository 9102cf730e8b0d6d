/*
 * Maps the device locale to an integer language index. Chinese is 0 unless the country is CN,
 * which gives 1; then English 2, Korean 3, German 4, Spanish 5, French 6, Italian 7, Japanese 8,
 * Portuguese 9, Romanian 10, Russian 11 and Ukrainian 12. Anything unrecognised falls back to 2.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtil {

    public static int getAppLanguageIndex(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            // Locales are tried in the user's preference order, and the first recognised one wins.
            // For example, [fr-FR, en-US] gives 6, not 2.
            for (int i = 0; i < locales.size(); i++) {
                int index = getLanguageIndex(locales.get(i));
                if(index!=-1){
                    return index;
                }
            }
            // No listed locale is recognised, so English is used.
            return 2;
        }else{
            int index = getLanguageIndex(context.getResources().getConfiguration().locale);
            return index==-1?2:index;
        }
    }

    private static int getLanguageIndex(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Comparing against new Locale(code).getLanguage() normalises the code the same way Locale
        // normalises the device's language.
        if(language.equals(new Locale("zh").getLanguage())){
            // Only country "CN" gives 1. Any other country, including an empty one such as plain
            // "zh" or "zh-TW", gives 0.
            if(country.equalsIgnoreCase("CN")){
                return 1;
            }else{
                return 0;
            }
        }else if(language.equals(new Locale("en").getLanguage())){
            return 2;
        }else if(language.equals(new Locale("ko").getLanguage())){
            return 3;
        }else if(language.equals(new Locale("de").getLanguage())){
            return 4;
        }else if(language.equals(new Locale("es").getLanguage())){
            return 5;
        }else if(language.equals(new Locale("fr").getLanguage())){
            return 6;
        }else if(language.equals(new Locale("it").getLanguage())){
            return 7;
        }else if(language.equals(new Locale("ja").getLanguage())){
            return 8;
        }else if(language.equals(new Locale("pt").getLanguage())){
            return 9;
        }else if(language.equals(new Locale("ro").getLanguage())){
            return 10;
        }else if(language.equals(new Locale("ru").getLanguage())){
            return 11;
        }else if(language.equals(new Locale("uk").getLanguage())){
            return 12;
        }
        // -1 means "not recognised" and is turned into 2 by the caller.
        return -1;
    }
}
