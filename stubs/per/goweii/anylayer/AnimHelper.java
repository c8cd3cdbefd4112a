// Stand-in for AnyLayer 2.x (per.goweii.anylayer, not served by Maven Central): AnimHelper, the stock
// layer animations (here the two the app uses: slide in from and out to the bottom of the parent).
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class AnimHelper {

    /**
     * How far the target moves to sit just below its parent's bottom edge.
     */
    public static float distanceToBottom(View target) {
        View parent = (View) target.getParent();
        int parentHeight = parent != null ? parent.getHeight() : target.getRootView().getHeight();
        return parentHeight - target.getTop();
    }

    public static Animator createBottomInAnim(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", distanceToBottom(target), 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        return animator;
    }

    public static Animator createBottomOutAnim(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", target.getTranslationY(), distanceToBottom(target));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        return animator;
    }
}
