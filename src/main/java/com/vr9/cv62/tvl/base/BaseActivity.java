/*
 * BFYBaseActivity sets up the screen through getBaseLayout and initBaseView, and this class
 * forwards those calls to the subclass's getLayout and initView. A screen gets events only after
 * calling createEventBus, which registers it once and stores one listener. onEvent then hands each
 * posted TaggedValue to that listener on the main thread, and onDestroy unregisters.
 */
package com.vr9.cv62.tvl.base;

import android.os.Bundle;
import android.view.View;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.tag.TaggedValue;
import app.util.click.ClickUtil;
import app.weather.util.ScaleTouchListener;
import butterknife.ButterKnife;

/**
 * Base of the app's own screens: sets getLayout() as content, binds ButterKnife before initView, and
 * offers click, status-bar and event-bus helpers.
 */
public abstract class BaseActivity extends BFYBaseActivity {

    public OnEventBusListener onEventBusListener;

    public interface ClickListener {
        void onClick(View v);
    }

    public interface OnEventBusListener {
        void onMessageEvent(TaggedValue event);
    }

    public abstract int getLayout();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public int getBaseLayout() {
        return getLayout();
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Binding comes first so that fields annotated for ButterKnife are already set when
        // initView runs.
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }

    public void addClick(int[] viewIds, ClickListener listener) {
        for (int id : viewIds) {
            // findViewById returns null for an id missing from the layout, and this line then
            // throws NullPointerException.
            findViewById(id).setOnClickListener(listener::onClick);
        }
    }

    public boolean isFastClick() {
        return ClickUtil.isFastClick();
    }

    public void setStatusHeight(View view) {
        ClickUtil.applyStatusBarHeight(this, view);
    }

    public void addScaleTouch(View view) {
        view.setOnTouchListener(new ScaleTouchListener(null));
    }

    /**
     * Subscribes this screen to the app's events; they reach the listener on the main thread.
     */
    public void createEventBus(OnEventBusListener listener) {
        // A later call replaces the listener, while the isRegistered check keeps EventBus from
        // registering the activity twice.
        onEventBusListener = listener;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedValue event) {
        // Events posted before createEventBus set a listener are ignored.
        if (onEventBusListener != null) {
            onEventBusListener.onMessageEvent(event);
        }
    }

    public void postEventBus(int code, Object value) {
        EventBus.getDefault().post(new TaggedValue(code, value));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops events from reaching a finished screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
