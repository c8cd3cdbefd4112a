// Stand-in for the app store's billing service (the purchase state behind FileUtils.isVip()),
// which can't be had here: nothing is ever bought, so it answers unpaid. Only a test may set it.
package standin;

public final class BillingState {

    private static boolean paid;

    private BillingState() {
    }

    public static boolean isPaid() {
        return paid;
    }

    /** For tests only: the app itself never calls this. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
