/*
 * Declares a single no-argument callback method for implementers to supply.
 */
package app.ui.callback;

public interface RewardSuccessListener {
    void onRewardSuccessShow();
}
