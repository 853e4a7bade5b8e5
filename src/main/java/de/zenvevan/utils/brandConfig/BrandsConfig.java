/*
 * Chooses the backend base URL and API key for the running build and stores them, with an
 * application name/version string, in static fields shared with other code. These fields stay null
 * until setConfigOptions runs, and it needs the application context to read the URL strings.
 */
package de.zenvevan.utils.brandConfig;

import android.content.res.Resources;

import de.zenvevan.BuildConfig;
import de.zenvevan.R;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.Utility;

import java.net.MalformedURLException;
import java.net.URL;

public class BrandsConfig {

    public static String API_KEY;
    public static URL BASE_URL;
    public static  String APPLICATION_INFO;
    private static final String EXPERIMENTAL_BUILD_TYPE = "experimental";

    /**
     * isStaging is unboxed, so passing null throws a NullPointerException.
     */
    public static void setConfigOptions(Boolean isStaging, String buildType){
        Resources resources = ApplicationProvider.context().getResources();
        if(isStaging){
            // The experimental build type only applies to staging; with isStaging false it still
            // gets the production settings.
            if(EXPERIMENTAL_BUILD_TYPE.equals(buildType)){
                BASE_URL = createBaseUrl(resources.getString(R.string.experimental_url));
                API_KEY = BuildConfig.experimental_api_key;
            } else {
                BASE_URL = createBaseUrl(resources.getString(R.string.staging_url));
                API_KEY = BuildConfig.staging_api_key;
            }
        } else {
            BASE_URL = createBaseUrl(resources.getString(R.string.production_url));
            API_KEY = BuildConfig.production_api_key;
        }

        // The value ends with a space, for example "App/1.0 " for name "App" and version "1.0".
        APPLICATION_INFO = Utility.INSTANCE.getApplicationName() + "/" + Utility.INSTANCE.getApplicationVersion() + " ";
    }

    private static URL createBaseUrl(String url){
        URL baseUrl;
        try {
            baseUrl = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed URL string leaves BASE_URL null instead of throwing.
            baseUrl = null;
        }
        return baseUrl;
    }
}
