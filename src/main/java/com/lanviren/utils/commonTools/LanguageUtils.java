/*
 * Maps the game's short language codes to locale identifiers and gives a display name for Chinese.
 */
package com.lanviren.utils.commonTools;

import com.haowan123.dgys.R;
import com.zaltalin.stormofwar.AppActivity;

public class LanguageUtils {

	/**
	 * Case-insensitive: "zh" or "ZH" returns the app's language string resource; any other code
	 * comes back unchanged.
	 */
	public static String getLanguageName(String language) {
		return (language.compareToIgnoreCase("zh") == 0) ? AppActivity.instance
				.getString(R.string.language) : language;
	}

	/**
	 * Exact, case-sensitive match: "cn" gives "zh_Hans", while "CN" or any unlisted code gives
	 * "en"; a null code throws NullPointerException from equals.
	 */
	public static String toLocaleCode(String code) {

		String ret = "en";

		if (code.equals("cn")) {
			ret = "zh_Hans";
		} else if (code.equals("zh")) {
			ret = "zh_Hant";
		} else if (code.equals("jp")) {
			ret = "ja";
		} else if (code.equals("ger")) {
			ret = "de";
		} else if (code.equals("fr")) {
			ret = "fr";
		} else if (code.equals("kr")) {
			ret = "ko";
		} else if (code.equals("it")) {
			ret = "it";
		} else if (code.equals("po")) {
			ret = "pt";
		} else if (code.equals("sp")) {
			ret = "es";
		} else if (code.equals("ru")) {
			ret = "ru";
		}

		return ret;
	}
}
