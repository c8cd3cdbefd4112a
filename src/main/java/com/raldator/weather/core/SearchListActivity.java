/*
 * Runs the city choice screen, with a header holding a popular-city grid and a location entry, an
 * alphabetical city list with a letter index, and a search entry. Taps on the list, the grid or a
 * chosen location text write the city name to select_city and set isSelectBack true before
 * finishing; closing without a choice writes false. loadCities builds the city list on a worker
 * thread, derives sectionHeaders for the letter index, and hands the list to the adapter on the UI
 * thread. Location permission is checked at start and on resume, and a granted permission leads to
 * showCachedLocation.
 */
package com.raldator.weather.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raldator.wallpapers.core.R;
import com.raldator.weather.core.bean.CityInfo;
import com.raldator.weather.core.utils.WeatherDataUtil;
import com.raldator.weather.core.view.LetterListView;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchListActivity extends BFYBaseActivity implements LetterListView.OnLetterChangedListener, AdapterView.OnItemClickListener {
    public ListView cityListView;
    public LetterListView letterView;
    public View headView;
    public TextView locationText;
    /**
     * Read from the "key" extra given to startThis; 1 hides the back button, and any other value
     * shows it.
     */
    public int mode;
    public List<CityInfo> allCities;
    /**
     * One entry per run of equal letters in allCities, holding the letter and the index of the
     * run's first city; loadCities fills it.
     */
    public List<CityInfo> sectionHeaders = new ArrayList<>();
    public TextView showText;
    public CityListAdapter cityAdapter;
    public View backButton;
    /**
     * Only ever set to null in this class, so showCachedLocation falls through to the city picker.
     */
    public String cachedCity = null;
    public boolean hasLocationPermission = true;
    public TencentLocation location;
    public boolean locationReady;
    /**
     * Last city chosen in the dialog. When the location text equals it, a tap reopens the dialog
     * instead of selecting the city.
     */
    public String pickedCity = "";
    public TextView knowButton;
    public TextView refuseButton;
    public RelativeLayout permissionLayout;
    /**
     * Shared by grid taps to drop repeat taps within 1000 ms.
     */
    public long lastClickTime = 0L;

    public static void startThis(Activity activity, Integer key) {
        Intent intent = new Intent(activity, SearchListActivity.class);
        intent.putExtra("key", key);
        activity.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_search_list;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        knowButton = findViewById(R.id.tvKnow);
        refuseButton = findViewById(R.id.tvRefuse);
        permissionLayout = findViewById(R.id.rtl_permission);
        WeatherDataUtil.setStatusHeight(this, findViewById(R.id.iv_screen));
        findViewById(R.id.back).setOnClickListener(this::onCloseClicked);
        cityListView = findViewById(R.id.lv_list);
        backButton = findViewById(R.id.back);
        letterView = findViewById(R.id.lv_letter);
        LinearLayout listLayout = findViewById(R.id.ll_latter);
        showText = findViewById(R.id.tv_show_text);
        // With the swipe gesture off, the screen is left through back, the close button or a pick,
        // and each of these writes isSelectBack.
        getSwipeBackLayout().setEnableGesture(false);
        mode = getIntent().getIntExtra("key", 0);
        backButton.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        // Added below as the list header, so it takes list position 0 and every city row is
        // shifted down by one.
        headView = getLayoutInflater().inflate(R.layout.item_add_city_head_layout, null);
        GridView headGridView = headView.findViewById(R.id.gv_view);
        locationText = headView.findViewById(R.id.tv_location);
        knowButton.setOnClickListener(this::onRequestPermissionClicked);
        refuseButton.setOnClickListener(this::onDismissPermissionClicked);
        locationText.setOnClickListener(this::onLocationClicked);
        CityHeadAdapter headAdapter = new CityHeadAdapter(this);
        headGridView.setAdapter(headAdapter);
        headGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > 1000) {
                // cityCodes and cityNames share one index, so a grid position picks the
                // matching pair.
                String cityCode = headAdapter.cityCodes.get(i);
                String cityName = headAdapter.cityNames.get(i);
                Log.e("33423432", "initBaseView: " + cityName);
                PreferenceUtil.put("select_city", cityName);
                PreferenceUtil.put("isSelectBack", true);
                finish();
                lastClickTime = currentTime;
            }
        });

        // The letter index reports touches to onLetterChanged and shows the current letter in
        // showText.
        letterView.onLetterChangedListener = this;
        letterView.letterTipView = showText;
        cityAdapter = new CityListAdapter(this);
        cityListView.addHeaderView(headView);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);
        // City data is read off the main thread; until refreshCityList runs, the adapter is empty
        // and allCities is null.
        new Thread(this::loadCities).start();
        findViewById(R.id.tv_search).setOnClickListener(this::onSearchClicked);
        // Without permission the location text keeps its layout default until the user taps it, or
        // returns with permission granted, which onResume detects.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = false;
            cachedCity = null;
        } else {
            hasLocationPermission = true;
            showCachedLocation();
        }
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchActivity finishes with code 10 after a pick, so this screen closes as well and
        // leaves the select_city that SearchActivity saved.
        if (resultCode == 10) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the permission explanation is showing, back does nothing, so the user must answer
        // through its buttons.
        if (null != permissionLayout && permissionLayout.getVisibility() == View.VISIBLE) {
        } else {
            super.onBackPressed();
            // A plain back press always marks that no city was chosen.
            PreferenceUtil.put("isSelectBack", false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Subtract one for the header view; a tap on the header itself (position 0) picks nothing.
        if (position == 0) { return; }
        // position - 1 indexes allCities because the adapter was given that same list.
        CityInfo city = allCities.get(position - 1);
        Log.e("33423432", "initBaseView: " + city.getName());
        PreferenceUtil.put("select_city", (city.getName()));
        PreferenceUtil.put("isSelectBack", true);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because only fine location is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
            showCachedLocation();
        } else {
            // onLocationClicked matches this exact text to send the next tap into the permission
            // flow.
            locationText.setText("请打开定位权限");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches a permission granted in system settings while this screen was in the background;
        // the flag stops the picker from reopening on every resume.
        if (!hasLocationPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
            showCachedLocation();
        }
    }

    private void onCloseClicked(View view) {
        PreferenceUtil.put("isSelectBack", false);
        finish();
    }

    private void onSearchClicked(View view) {
        // isFastClick drops rapid repeat taps, so a burst of taps opens only one SearchActivity.
        if (WeatherDataUtil.isFastClick()) { return; }
        Intent intent = new Intent(this, SearchActivity.class);
        // Started for a result so onActivityResult can close this screen after a pick made in
        // search.
        startActivityForResult(intent, 0);
    }

    public void showCachedLocation() {
        if (cachedCity != null) {
            locationText.setText(cachedCity);
        } else {
            showCityPicker();
        }
    }


    private void onLocationClicked(View view) {
        // The prompt text means permission is missing, so the tap starts the permission flow
        // instead of selecting a city.
        if (locationText.getText().toString().equals("请打开定位权限")) {
            if (locationReady && null != location) {
                if (!TextUtils.isEmpty(location.getCity())) {
                    if (location.getCity().substring(location.getCity().length() - 1, location.getCity().length()).equals("市")) {
                        location.getCity().substring(0, location.getCity().length() - 1);
                    } else {
                        location.getCity();
                    }
                    Log.e("33423432", "initBaseView: ");
                }
            } else {
                if (isGpsEnabled()) {
                    // onPermissionResult reacts only to request code 68, the same code
                    // onRequestPermissionClicked passes.
                    permissionsLinsten = (requestCode, permissions, grantResults) -> onPermissionResult(requestCode, permissions, grantResults);
                    // Once the explanation has been answered either way, later taps only show a
                    // toast.
                    if (PreferenceUtil.getBoolean("is_show_location_permission", false)) {
                        ToastUtils.showLong("已拒绝定位权限，请手动开启定位权限！");
                    } else {
                        permissionLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort("系统检测到未开启GPS定位服务");
                }
            }
        } else {
            // Text equal to pickedCity reopens the dialog after the GPS and permission checks; any
            // other text that is not the prompt is taken as the chosen city.
            if (locationText.getText().toString().equals(pickedCity)) {
                if (!isGpsEnabled()) {
                    ToastUtils.showShort("系统检测到未开启GPS定位服务");
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showLong("已拒绝定位权限，请手动开启定位权限！");
                } else {
                    showCityPicker();
                }
            } else {
                PreferenceUtil.put("select_city", (locationText.getText().toString()));
                PreferenceUtil.put("isSelectBack", true);
                finish();
            }
        }
    }

    private void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 68) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showLong("已拒绝定位权限，请手动开启定位权限！");
            } else {
                showCityPicker();
            }
        }
    }

    public final boolean isGpsEnabled() {
        // Below API 23 the GPS provider is not checked and the method reports it enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isOpenGPS) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void onRequestPermissionClicked(View view) {
        // Recording this makes onLocationClicked show a toast instead of the explanation next
        // time.
        PreferenceUtil.put("is_show_location_permission", true);
        permissionLayout.setVisibility(View.GONE);
        // Request code 68 must match the check in onPermissionResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 68);
    }

    private void onDismissPermissionClicked(View view) {
        PreferenceUtil.put("is_show_location_permission", true);
        permissionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLetterChanged(String letter) {
        if (letter != null) {
            // The location label scrolls back to the header at position 0.
            if (letter.equals("定位")) {
                cityListView.setSelection(0);
            } else {
                // Header indexes ignore the list header view, hence the +1. The loop does not stop
                // at a match, so a letter found in two runs scrolls to the later one. Example:
                // with headers (A,0) and (B,2), letter B selects list position 3.
                for (int i = 0; i < sectionHeaders.size(); i++) {
                    if (sectionHeaders.get(i).getLetter().toUpperCase().equals(letter)) {
                        cityListView.setSelection(sectionHeaders.get(i).getIndex() + 1);
                    }
                }
            }
        }
    }

    public CityPickerDialog cityPicker;

    public final void showCityPicker() {
        // The dialog is created once and reused, keeping the listener that writes to this
        // activity's fields.
        if (cityPicker == null) {
            cityPicker = new CityPickerDialog(this, new CityPickerDialog.OnCityPickedListener() {
                @Override
                public void onCityPicked(String city) {
                    pickedCity = city;
                    locationText.setText(city);
                    // Clearing locationReady skips the located-city branch of onLocationClicked
                    // after a manual pick.
                    locationReady = false;
                }
            });
        }
        cityPicker.show();
    }

    /**
     * Runs on the worker thread started in initBaseView. Example: letters a, a, b, c, c give
     * headers (a,0), (b,2) and (c,3). Only adjacent equal letters merge into one run, so the list
     * is expected to arrive grouped by letter.
     */
    private void loadCities() {
        allCities = WeatherDataUtil.getCityList(this);
        List<CityInfo> list = new ArrayList<>();
        for (int i = 0; i < allCities.size(); i++) {
            String letter = allCities.get(i).getLetter();
            if (i == 0) {
                list.add(new CityInfo(letter, 0));
            } else {
                if (!letter.equals((allCities.get(i - 1).getLetter()))) {
                    list.add(new CityInfo(letter, i));
                }
            }
        }

        // Both lists are assigned before the UI refresh is posted, so the refresh sees the
        // finished data.
        sectionHeaders = list;
        runOnUiThread(this::refreshCityList);
    }

    private void refreshCityList() {
        // Skips the refresh if the adapter does not exist yet; a null city list is passed on as an
        // empty list.
        if (cityAdapter == null) { return;}
        cityAdapter.setData(allCities == null ? new ArrayList<>() : allCities);
    }
}
