/*
 * Hosts the four bottom-tab fragments and runs the main screen's startup work. initView sets the
 * update badge, builds the fragment list, shows the first tab, reacts to how the app was launched
 * and registers an event listener that starts or stops a repeating notification. Tab taps go
 * through onViewClicked to switchFragment, which reads currentIndex to know which fragment to
 * hide. The Handler and notifyRunnable form a self-rescheduling loop that only removeCallbacks
 * stops.
 */
package com.vr9.cv62.tvl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.vr9.cv62.tvl.application.App;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.fragment.GeneralFragment;
import com.vr9.cv62.tvl.fragment.HomeFragment;
import com.vr9.cv62.tvl.fragment.TextFragment;
import com.vr9.cv62.tvl.fragment.WeatherFragment;

import app.ui.util.ToastUtil;
import app.common.core.base.util.EventUtils;
import app.image.FileUtils;
import app.image.LoadingUtils;
import app.common.core.base.util.NotifyUtils;
import app.common.tag.TaggedValue;

import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseActivity {
    public final HomeFragment homeFragment = new HomeFragment();

    public final GeneralFragment generalFragment = new GeneralFragment();

    public final WeatherFragment weatherFragment = new WeatherFragment();

    public final TextFragment textFragment = new TextFragment();

    public ArrayList<Fragment> fragments;

    public FragmentManager fragmentManager;

    public int currentIndex = 0;

    @BindView(R.id.rbt_main_home)
    public RadioButton rbt_main_home;

    @BindView(R.id.rbt_main_general)
    public RadioButton rbt_main_general;

    @BindView(R.id.rbt_main_setting)
    public RadioButton rbt_main_setting;

    @BindView(R.id.rbt_main_weather)
    public RadioButton rbt_main_weather;

    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;

    @BindView(R.id.viewTag)
    public View viewTag;

    /**
     * Order sets each tab's index: 0 home, 1 general, 2 textFragment (opened by the setting tab),
     * 3 weather, matching the ids handled in onViewClicked.
     */
    public ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(generalFragment);
        fragments.add(textFragment);
        fragments.add(weatherFragment);
        return fragments;
    }

    /**
     * Guards checkNotificationPermission so it runs only once per activity instance, even if the
     * delayed call is posted again.
     */
    public boolean notifyChecked = false;

    /**
     * 通知权限弹窗
     */
    @Override
    public void initAnylayerShow() {
        super.initAnylayerShow();
        new Handler().postDelayed(this::checkNotificationPermission, 300);
    }

    /**
     * 通知权限检查
     */
    public final void checkNotificationPermission() {
        if (notifyChecked) return;
        notifyChecked = true;
        //判断是否允许通知栏
        if (!PreferenceUtil.getBoolean("allowNotify", true)) {
            return;
        } else if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            //不允许
            PreferenceUtil.put("allowNotify", false);
            LoadingUtils.showNotificationDialog(this);
        }

    }

    public final void initFragments() {
        fragments = createFragments();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // currentIndex is still 0 here, so home is placed with replace; switchFragment later adds
        // the other tabs to the same container.
        ft.replace(R.id.tb, fragments.get(currentIndex));
        ft.commit();
        //底部初始化
        setTabChecked(true, false, false, false);
    }

    /**
     * launchMode 0 shows the full-screen ad, 1 opens the URL saved under notifyUrl, and any other
     * value does nothing. It is then reset to 0, so a later call takes the normal path.
     */
    public final void handleLaunchMode() {
        if (App.launchMode == 0) {
            Log.e("hhc", "用户正常启动进入");
            showFullScreenAd();
        } else if (App.launchMode == 1) {
            Log.e("hhc", "用户点击通知进入");
            openUrl(PreferenceUtil.getString("notifyUrl", ""));
        }
        App.launchMode = 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both versions are compared as integers, so 12 > 11 sets hasUpdate; a non-numeric string
        // makes parseInt throw NumberFormatException.
        if (Integer.parseInt(BFYConfig.getUpdateVersion()) > Integer.parseInt(BFYConfig.getAppVersionCode())) {
            App.hasUpdate = true;
        } else {
            App.hasUpdate = false;
        }
        iv_new_update.setVisibility(App.hasUpdate ? View.VISIBLE : View.GONE);
        // Must run before any tab tap, because switchFragment reads the fragments and
        // fragmentManager set here.
        initFragments();
        handleLaunchMode();
        initEventBus();
    }

    public final void initEventBus() {
        createEventBus(new OnEventBusListener() {
            @Override
            public void onMessageEvent(TaggedValue myMessageEvent) {
                // Index 2 stops the notification loop. Index 3 first removes any pending post, so
                // only one loop runs, then schedules the first send 5 s later unless the user is
                // VIP.
                if (myMessageEvent.getIndex() == 2) {
                    if (handler != null) {
                        handler.removeCallbacks(notifyRunnable);
                    }
                } else if (myMessageEvent.getIndex() == 3) {
                    if (handler != null) {
                        handler.removeCallbacks(notifyRunnable);
                        if (!FileUtils.isVip()) {
                            handler.postDelayed(notifyRunnable, 5 * 1000);
                        }
                    }
                }
            }
        });
    }

    public Handler handler = new Handler();
    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("hhc", "发送通知");
            NotifyUtils.sendNotification(MainActivity.this);
            // Reposts itself every 40 s, so notifications repeat until removeCallbacks is called.
            handler.postDelayed(notifyRunnable, 40 * 1000);
        }
    };

    public final void showFullScreenAd() {
        if (FileUtils.isVip()) {
            return;
        }
        // One event is logged when the ad is requested, and another only when the ad reports a
        // successful show; errors and closing are ignored.
        EventUtils.logEvent("006-1.30600.0-new2");
        BFYAdMethod.showFullScreenVideoAd(this, BFYConfig.getAdServer(),
                BFYConfig.getOtherParamsForKey("adJson", ""), new FullScreenVideoAdCallback() {
                    @Override
                    public void error(boolean isError, String message, int code) {

                    }

                    @Override
                    public void onRewardSuccessShow() {
                        EventUtils.logEvent("007-1.30600.0-new3");
                    }

                    @Override
                    public void OnClose() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops the loop so the pending runnable, which refers to this activity, does not keep
            // firing after it is destroyed.
            handler.removeCallbacks(notifyRunnable);
        }
    }

    public long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last one only shows the hint and records the
            // time. For example, presses at 10000 and 11500 ms are 1500 apart, so the second press
            // finishes. The key is consumed either way.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, getResources().getString(R.string.press_exit_again), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ToastUtil.showToast(this, "finish");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeFragment != null) homeFragment.refreshPrivacyTag();
    }

    @OnClick({R.id.rl_main_home, R.id.rl_main_general,
            R.id.rl_main_setting, R.id.rl_main_weather})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_main_home:
                switchFragment(0);
                setTabChecked(true, false, false, false);
                currentIndex = 0;
                break;
            case R.id.rl_main_general:
                switchFragment(1);
                setTabChecked(false, true, false, false);
                currentIndex = 1;
                break;
            case R.id.rl_main_setting:
                switchFragment(2);
                setTabChecked(false, false, true, false);
                currentIndex = 2;
                break;
            case R.id.rl_main_weather:
                switchFragment(3);
                setTabChecked(false, false, false, true);
                currentIndex = 3;
                break;
        }
    }

    /**
     * 底部标签选中
     */
    public final void setTabChecked(boolean homeChecked, boolean generalChecked, boolean settingChecked, boolean weatherChecked) {
        rbt_main_home.setChecked(homeChecked);
        rbt_main_general.setChecked(generalChecked);
        rbt_main_setting.setChecked(settingChecked);
        rbt_main_weather.setChecked(weatherChecked);
    }

    public final void switchFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fm = fragments.get(index);
        // An already-added fragment is just shown; otherwise it is added. Either way the current
        // one is only hidden, so its state is kept.
        if (fm.isAdded()) {
            //只需要隐藏当前的,显示点击的那一个
            ft.hide(fragments.get(currentIndex)).show(fm);
        } else {
            ft.hide(fragments.get(currentIndex)).add(R.id.tb, fm);
        }
        // Allows committing after state is saved, where commit would throw; the change may then be
        // lost on restore.
        ft.commitAllowingStateLoss();
        // Updated only after the transaction is built, so the hide above targets the previously
        // shown tab.
        currentIndex = index;
    }

    public final void openUrl(String url) {
        // Does nothing once finishing or for an empty URL; otherwise the URL is stored under myUrl
        // before UrlActivity starts.
        if (isFinishing()) return;
        if (!url.equals("")) {
            PreferenceUtil.put("myUrl", url);
            Intent intent = new Intent(MainActivity.this, UrlActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }
}
