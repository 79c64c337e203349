/*
 * Keeps the app's shared state in static fields and wires the network layer when the process
 * starts. onCreate stores the application context, opens the private preferences file and builds a
 * Retrofit client over the shared OkHttpClient with a Gson converter, then hands the generated
 * MedeniRestApi implementation to MedeniApi. The locale, region id, device token and dark-mode
 * flag are saved in preferences and survive restarts. Types, regions and filter options live only
 * in memory and are gone when the process ends.
 */
package com.pelrelix.medeni;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelrelix.medeni.data.api.MedeniApi;
import com.pelrelix.medeni.data.api.MedeniRestApi;
import com.pelrelix.medeni.data.models.Region;
import com.pelrelix.medeni.data.models.Type;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds app-wide state in statics. The preference accessors only work after onCreate has assigned
 * `preferences`; before that they throw a NullPointerException.
 */
public class Medeni extends Application {

    private static final String PREFS_NAME = "com.pelrelix.medeni.prefs";

    /**
     * Set once in onCreate; volatile makes that write visible to any thread that reads it later.
     */
    private static volatile Context context;

    private static SharedPreferences preferences;

    /**
     * Null until setTypes is called; getTypes returns whatever was last stored, including null.
     */
    private static List<Type> types;

    private static List<Region> regions;

    /**
     * Starts as a fresh instance, so getFilterOptions returns non-null until null is passed to
     * setFilterOptions.
     */
    private static FilterOptions filterOptions = new FilterOptions();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it in a static does not
        // hold on to any activity.
        context = getApplicationContext();

        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        OkHttpClient httpClient = HttpClient.getInstance().getClient();

        // With validateEagerly(false), each MedeniRestApi method is checked on first call rather
        // than here. The system property medeni.api.url, when set, points the app at another
        // server, such as the API stand-in on this machine.
        String baseUrl = System.getProperty("medeni.api.url", MedeniRestApi.BASE_URL);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(httpClient).validateEagerly(false)
                .addConverterFactory(GsonConverterFactory.create()).build();
        // The returned instance is discarded here; the API is reached later through
        // MedeniApi.getApi(), as VenueActivity does.
        MedeniApi.getInstance(retrofit.create(MedeniRestApi.class));
    }

    public static Context getContext() {
        return context;
    }

    public static String getLocale() {
        // Returns "tk" when no locale has been saved; SettingsActivity treats any other value as
        // Russian.
        return preferences.getString("locale", "tk");
    }

    public static int getRegionId() {
        return preferences.getInt("region_id", 0);
    }

    public static void setRegionId(int regionId) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getRegionId already sees the new value.
        preferences.edit().putInt("region_id", regionId).apply();
    }

    public static void setLocale(String locale) {
        preferences.edit().putString("locale", locale).apply();
    }

    public static void setDeviceToken(String token) {
        preferences.edit().putString("device_token", token).apply();
    }

    public static void setFilterOptions(FilterOptions filterOptions) {
        Medeni.filterOptions = filterOptions;
    }

    public static FilterOptions getFilterOptions() {
        return filterOptions;
    }

    public static List<Type> getTypes() {
        return types;
    }

    public static void setTypes(List<Type> typeList) {
        types = typeList;
    }

    public static List<Region> getRegions() {
        return regions;
    }

    public static void setRegions(List<Region> regionList) {
        regions = regionList;
    }

    public static String getDeviceToken() {
        return preferences.getString("device_token", "");
    }

    public static boolean isDarkModeEnabled() {
        return preferences.getBoolean("dark_mode", false);
    }

    public static void setDarkModeEnabled(boolean enable) {
        preferences.edit().putBoolean("dark_mode", enable).apply();
    }

}
