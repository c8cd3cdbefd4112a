// Stand-in for AnyLayer 2.x (per.goweii.anylayer, not served by Maven Central): a layer shown over an
// activity's window: a full-window background of a chosen colour holding a content view placed by
// gravity, with optional in/out animations, dismissal by an outside touch or the back key, a data
// binder run when shown and a dismiss listener.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AnyLayer {

    public final Activity activity;
    public int contentViewId;
    public boolean cancelableOnTouchOutside = true;
    public boolean cancelableOnClickKeyBack = true;
    public int backgroundColor = Color.TRANSPARENT;
    public int gravity = Gravity.CENTER;
    public LayerManager.IAnim contentAnim;
    public LayerManager.OnLayerDismissListener onLayerDismissListener;
    public LayerManager.IDataBinder dataBinder;

    public LayerManager layerManager;
    public View content;
    public boolean showing;

    public AnyLayer(Activity activity) {
        this.activity = activity;
    }

    /**
     * The layer goes over the window of the activity the context belongs to.
     */
    public static AnyLayer with(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return new AnyLayer((Activity) context);
    }

    public AnyLayer contentView(int layoutId) {
        contentViewId = layoutId;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        backgroundColor = color;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        contentAnim = anim;
        return this;
    }

    public AnyLayer onLayerDismissListener(LayerManager.OnLayerDismissListener listener) {
        onLayerDismissListener = listener;
        return this;
    }

    public AnyLayer bindData(LayerManager.IDataBinder binder) {
        dataBinder = binder;
        return this;
    }

    /**
     * Shows the layer on the UI thread (at once when called on it).
     */
    public AnyLayer show() {
        activity.runOnUiThread(this::attach);
        return this;
    }

    public void attach() {
        if (showing) return;
        showing = true;
        FrameLayout container = new FrameLayout(activity);
        container.setBackgroundColor(backgroundColor);
        // The background takes every touch, so nothing under the layer is reached.
        container.setClickable(true);
        container.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) dismiss();
        });
        content = LayoutInflater.from(activity).inflate(contentViewId, container, false);
        content.setClickable(true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = gravity;
        container.addView(content, params);
        layerManager = new LayerManager((ViewGroup) activity.getWindow().getDecorView(), container);
        layerManager.attach(() -> {
            if (cancelableOnClickKeyBack) dismiss();
        });
        if (dataBinder != null) {
            dataBinder.bind(this);
        }
        if (contentAnim != null) {
            // The in-animation starts once the content has its size and place.
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (showing) {
                        Animator in = contentAnim.inAnim(content);
                        if (in != null) in.start();
                    }
                    return true;
                }
            });
        }
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Hides the layer on the UI thread; with a content animation the views go when it ends.
     */
    public void dismiss() {
        activity.runOnUiThread(this::detach);
    }

    public void detach() {
        if (!showing) return;
        showing = false;
        if (onLayerDismissListener != null) {
            onLayerDismissListener.onDismissing(this);
        }
        Animator out = contentAnim != null ? contentAnim.outAnim(content) : null;
        if (out == null) {
            removeViews();
            return;
        }
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeViews();
            }
        });
        out.start();
    }

    public void removeViews() {
        layerManager.detach();
        if (onLayerDismissListener != null) {
            onLayerDismissListener.onDismissed(this);
        }
    }

    public <V extends View> V getView(int id) {
        if (content == null) return null;
        return content.findViewById(id);
    }
}
