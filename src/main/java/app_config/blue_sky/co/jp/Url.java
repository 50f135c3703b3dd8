/*
 * Groups endpoint base URLs into two-entry arrays indexed by getUrlIndex, with test at 0 and
 * production at 1, and maps a Locale to a language code. Japanese maps to index 0 ("ja") and every
 * other language to 1 ("en"). setMlLangURL appends that code to a given URL after the MY_LANG
 * query part.
 */
package app_config.blue_sky.co.jp;

import java.util.Locale;

public class Url {

	/* 本番URL */
	private final static String LOGIN_URL = "https://www.service.example/service-api/connects/index";
	private final static String RANKING_GET_URL = "http://ranking-webapp.service.example/rankings/get_rank?uid=";
	private final static String RANKING_INDEX_URL = "http://ranking-webapp.service.example/rankings/index/page:";
	private final static String RANKING_URL = "http://ranking-webapp.service.example/rankings/add2/";
	
	
	private final static String MASSAGE_URL = "http://www.service.example/service-api/messages/text?language=";
	
	/* テストURL */
	private final static String TEST_LOGIN_URL = "http://api-test.studio.example/connects/index/";
	private final static String TEST_RANKING_GET_URL = "http://ranking-webapp-test.studio.example/rankings/get_rank?uid=";
	private final static String TEST_RANKING_INDEX_URL = "http://ranking-webapp-test.studio.example/rankings/index/page:";
	private final static String TEST_RANKING_URL = "http://ranking-webapp-test.studio.example/rankings/add2/";
	private final static String TEST_MASSAGE_URL = "http://api-test.studio.example/messages/text?language=";
	
	// フィールドとして設定とゲッター用意
	private static final String ENGLISH = "en";
	private static final String JAPAN = "ja";
	
	/**
	 * The order in every array must match getUrlIndex: test entry first, production second.
	 */
	public static final String LOGIN[] =
			{
				TEST_LOGIN_URL,	
				LOGIN_URL,			
			}; 
		

	public static final String RANKING[] =
			{
					TEST_RANKING_URL,	
					RANKING_URL,			
			}; 
		
	public static final String RANKING_GET[] =
			{
					TEST_RANKING_GET_URL,	
					RANKING_GET_URL,			
			};
	
	public static final String RANKING_INDEX[] =
			{
					TEST_RANKING_INDEX_URL,	
					RANKING_INDEX_URL,			
			};
	
	public static final String MESSAGE[] =
		{
				TEST_MASSAGE_URL,	
				MASSAGE_URL,			
		};
	
	public static final String LOCALE[] =
			{
					JAPAN,
					ENGLISH
			};
	
	public static final String MY_LANG = "/?ml_lang=";
	
	/* 常に本番URLを使う */
	public static final int getUrlIndex(){
		// Fixed at 1, so only the production entries are ever read.
		return 1;
	}
	
	public static final int getLocalIndex(Locale locale){
		// Only the language part counts: ja_JP gives 0, fr_FR gives 1.
		return locale.getLanguage().equals(JAPAN)?0:1;
	}
	
    public static final String setMlLangURL(Locale locale,String url) {

        StringBuilder builder = new StringBuilder();
        // For url "X" and a Japanese locale the result is "X/?ml_lang=ja"; any other language ends
        // in "en".
        builder.append(url).append(MY_LANG)
        .append(LOCALE[getLocalIndex(locale)]);

        return builder.toString();
    }
	
}
