/*
 * Main screen: two pages, events and venues, in a ViewPager under a tab indicator, plus buttons
 * that open the filter and settings screens. On creation it applies the dark theme and the stored
 * language, creates a device token when none is stored, and fetches types and regions. Each list
 * gets an "all" entry with id 0 put first before being stored in Medeni, where FilterActivity
 * reads the regions.
 */
package com.pelrelix.medeni;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.pelrelix.medeni.data.api.MedeniApi;
import com.pelrelix.medeni.data.models.Localized;
import com.pelrelix.medeni.data.models.Region;
import com.pelrelix.medeni.data.models.Type;
import com.pelrelix.medeni.data.responses.RegionResponse;
import com.pelrelix.medeni.data.responses.TypeResponse;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private MagicIndicator indicator;

    private SectionPagerAdapter viewPagerAdapter;
    private boolean darkMode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        // Updates the resources of newBase to the stored language, so strings loaded later use it.
        setLocale(getLocale(), newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same order as FilterActivity: the theme is chosen before super.onCreate so it applies to
        // the inflated layout.
        if (darkMode = Medeni.isDarkModeEnabled())
            setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When the stored token is empty, a random UUID becomes the device token. EventsFragment
        // later sends it as device_id.
        if (Medeni.getDeviceToken().equals(""))
            Medeni.setDeviceToken(UUID.randomUUID().toString());

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);

        ImageView filterButton = findViewById(R.id.filter);
        ImageView settingsButton = findViewById(R.id.settings);

        viewPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        // Page order matters: index 0 is events and index 1 is venues, matching the title order in
        // initMagicIndicator.
        viewPagerAdapter.addPage(new EventsFragment());
        viewPagerAdapter.addPage(new VenuesFragment());

        // With two pages and a limit of one, both fragments stay created while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(viewPagerAdapter);

        getTypesAndRegions();

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Medeni.getContext(), FilterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Medeni.getContext(), SettingsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        initMagicIndicator();
    }

    private void getTypesAndRegions() {
        // The "all" entries use id 0 and carry a name in each of the two localized strings.
        final Region region = new Region(0, new Localized(getString(R.string.all_tm), getString(R.string.all_ru)));
        final Type type = new Type(0, new Localized(getString(R.string.all_tm), getString(R.string.all_ru)));
        MedeniApi.getApi().getTypes().enqueue(new retrofit2.Callback<TypeResponse>() {
            @Override
            public void onResponse(Call<TypeResponse> call, Response<TypeResponse> response) {
                TypeResponse types = response.body();
                if (types != null) {
                    // Put at index 0 so "all" is listed first. A failed call leaves Medeni's
                    // stored types unchanged.
                    types.getTypes().add(0, type);
                    Medeni.setTypes(types.getTypes());
                }
            }

            @Override
            public void onFailure(Call<TypeResponse> call, Throwable t) {

            }
        });

        MedeniApi.getApi().getRegions().enqueue(new retrofit2.Callback<RegionResponse>() {
            @Override
            public void onResponse(Call<RegionResponse> call, Response<RegionResponse> response) {
                RegionResponse r = response.body();
                if (r != null) {
                    List<Region> regions = r.getRegions();
                    // Same as for types: "all" goes first, and a failure leaves the stored regions
                    // as they were.
                    regions.add(0, region);
                    Medeni.setRegions(regions);
                }
            }

            @Override
            public void onFailure(Call<RegionResponse> call, Throwable t) {

            }
        });
    }

    private void initMagicIndicator() {
        final CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);

        // Holds one title per page. A page added to the adapter needs a title here too, because
        // getTitleView indexes this array.
        final String[] mTitleDataList = new String[]{getString(R.string.events), getString(R.string.venues)};

        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count follows the pager adapter, so tabs and pages stay in step.
                return viewPagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                if (darkMode) {
                    colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.indicator_background_dark));
                    colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                } else {
                    colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.colorAccent));
                    colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                }

                colorTransitionPagerTitleView.setTextSize(20);
                colorTransitionPagerTitleView.setAllCaps(true);
                colorTransitionPagerTitleView.setText(mTitleDataList[index]);

                CalligraphyUtils.applyFontToTextView(getApplicationContext(), colorTransitionPagerTitleView, "fonts/gothicb.ttf");

                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // A 48dp-tall line with a 14dp corner radius draws a rounded block behind the
                // selected title instead of a thin underline.
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 48));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 14));

                if (darkMode)
                    linePagerIndicator.setColors(getResources().getColor(R.color.indicator_background_dark));
                else
                    linePagerIndicator.setColors(getResources().getColor(R.color.colorAccent));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(navigator);
        // Keeps the indicator in step with pager swipes. Tab clicks move the pager through the
        // listener above.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private Locale getLocale() {
        String selectedLanguage = Medeni.getLocale();
        // Builds a Locale from the language code stored in Medeni.
        return new Locale(selectedLanguage);
    }

    private void setLocale(Locale locale, Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the configuration of the given context's Resources, so strings loaded after this
        // come from that language.
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }


}
