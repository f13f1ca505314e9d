/*
 * Lists languages, each with a two-letter code, a language-region tag and a drawable resource id.
 * Constants created with only a code and a tag fall back to R.drawable.dictionary. Display names
 * come from Locale for the code, so they follow the device's default locale.
 */
package com.raltevio.checkkorean;

import java.util.Locale;

public enum Lan {
	Arabic("ar", "ar-EG"),
	Bulgarian("bg", "bg-BG"),
	Catalan("ca", "ca-ES"),
	Chinese("zh", "zh-CN", R.drawable.lan_china),
	Croatian("hr", "hr-HR"),
	Czech("cs", "cs-CZ"),
	Danish("da", "da-DK"),
	Dutch("nl", "nl-BE"),
	English("en", "en-US", R.drawable.lan_english),
	Finnish("fi", "fi-FI"),
	French("fr", "fr-FR", R.drawable.lan_france),
	German("de", "de-DE", R.drawable.lan_germany),
	Greek("el", "el-GR"),
	Hebrew("iw", "iw-IL"),
	Hindi("hi", "hi-IN", R.drawable.lan_india),
	Hungarian("hu", "hu-HU"),
	Indonesian("in", "in-ID"),
	Italian("it", "it-IT"),
	Japanese("ja", "ja-JP", R.drawable.lan_japan),
	Korean("ko", "ko-KR", R.drawable.lan_korea),
	Latvian("lv", "lv-LV"),
	Lithuanian("lt", "lt-LT"),
	Norwegian("nb", "nb-NO"),
	Polish("pl", "pl-PL"),
	Portuguese("pt", "pt-PT"),
	Romanian("ro", "ro-RO"),
	Russian("ru", "ru-RU", R.drawable.russia),
	Serbian("sr", "sr-RS"),
	Slovak("sk", "sk-SK"),
	Slovenian("sl", "sl-SI"),
	Spanish("es", "es-ES", R.drawable.lan_spain),
	Swedish("sv", "sv-SE"),
	Tagalog("tl","tl-PH"),
	Thai("th", "th-TH"),
	Turkish("tr", "tr-TR"),
	Ukrainian("uk", "uk-UA"),
	Vietnamese("vi", "vi-VN");
	

    private final String code;
    private final int drawable;
	private final String language;

	private Lan(String code, String language) {
		this(code, language, 0);
    }

    private Lan(String code, String language, int drawable) {
        this.code = code;
        // A null tag falls back to the bare code.
        if (language != null) {
        	this.language = language;
        } else {
        	this.language = code;
        }
        // Zero or a negative value means no specific image; the two-argument constructor passes 0.
        if (drawable > 0) {
        	this.drawable = drawable;
        } else {
        	this.drawable = R.drawable.dictionary;
        }
    }

    public String getCode() {
        return code;
    }

    public int getDrawable() {
	    return drawable;
    }
    
    public String getDisplayLanguage() {
    	// E.g. code "ko" gives "Korean" under an English default locale.
    	return new Locale(code).getDisplayLanguage();
    }
    
    public String getLanguage() {
    	return language;
    }
}
