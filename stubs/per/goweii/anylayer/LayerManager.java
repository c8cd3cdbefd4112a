// Stand-in for AnyLayer 2.x (per.goweii.anylayer, not served by Maven Central): LayerManager puts a
// layer's views over the activity's window (into its decor view) and takes them off again; it also
// holds the listener types the layer calls.
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LayerManager {

    public interface OnLayerDismissListener {
        void onDismissing(AnyLayer anyLayer);

        void onDismissed(AnyLayer anyLayer);
    }

    public interface IAnim {
        Animator inAnim(View target);

        Animator outAnim(View target);
    }

    public interface IDataBinder {
        void bind(AnyLayer anyLayer);
    }

    public interface OnKeyBackListener {
        void onKeyBack();
    }

    public final ViewGroup parent;

    public final FrameLayout container;

    public LayerManager(ViewGroup parent, FrameLayout container) {
        this.parent = parent;
        this.container = container;
    }

    /**
     * Adds the layer on top of the window; the layer takes focus so the back key reaches it first.
     */
    public void attach(OnKeyBackListener keyBackListener) {
        parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        container.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) keyBackListener.onKeyBack();
            return true;
        });
    }

    public void detach() {
        parent.removeView(container);
    }

    public boolean isAttached() {
        return container.getParent() != null;
    }
}
