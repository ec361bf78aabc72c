/*
 * Hand-written view binding for the premium layout. inflate builds the view tree, and the private
 * constructor looks up each public field by id exactly once, so callers read fields instead of
 * calling findViewById again. The binding keeps no state beyond these references. getRoot hands
 * out the inflated root for setContentView or a fragment's onCreateView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.pellalix.vr.video.player.hd.R;

/**
 * The views of layout/premium that the premium screen touches, looked up once.
 */
public final class PremiumBinding {
    private final View root;
    /**
     * Each field is null if its id is missing from the inflated tree, for example in a layout
     * variant that leaves that view out, and nothing here checks for that.
     */
    public final ImageView imgClose;
    public final View lytPremiumWeekly;
    public final View lytShimmerBestChoice;
    public final ShimmerFrameLayout shimmerWeeklyAmount;
    public final ShimmerFrameLayout shimmerWeeklyFree;
    public final View cstWeekly;
    public final TextView tvBestChoice;
    public final TextView vrWeeklyPriceDiscount;
    public final TextView vrWeeklyPriceFull;
    public final TextView vrWeeklyPlanTextDiscount;
    public final View lytPremiumMonthly;
    public final View lytShimmerWeekly;
    public final ShimmerFrameLayout shimmerWeeklyAmount1;
    public final ShimmerFrameLayout shimmerWeeklyFree1;
    public final View cstMonthly;
    public final TextView vrMonthlyPriceDiscount;
    public final TextView vrMonthlyPriceFull;
    public final TextView vrMonthlyPlanTextDiscount;
    public final MaterialButton btnStartFreeTrial;
    public final TextView tvManageOrCancelSubscription;
    public final TextView tvPrivacyPolicy;
    public final TextView tvTerms;

    /**
     * Private, so a binding can only be made through inflate and always starts from an inflated
     * view.
     */
    private PremiumBinding(View root) {
        this.root = root;
        // Each lookup searches the whole subtree under root, so every id needs to be unique in the
        // layout for a field to get the intended view.
        imgClose = root.findViewById(R.id.img_close);
        lytPremiumWeekly = root.findViewById(R.id.lyt_premium_weekly);
        lytShimmerBestChoice = root.findViewById(R.id.lyt_shimmer_best_choice);
        shimmerWeeklyAmount = root.findViewById(R.id.shimmer_weekly_amount);
        shimmerWeeklyFree = root.findViewById(R.id.shimmer_weekly_free);
        cstWeekly = root.findViewById(R.id.cst_weekly);
        tvBestChoice = root.findViewById(R.id.tv_best_choice);
        vrWeeklyPriceDiscount = root.findViewById(R.id.vr_weekly_price_discount);
        vrWeeklyPriceFull = root.findViewById(R.id.vr_weekly_price_full);
        vrWeeklyPlanTextDiscount = root.findViewById(R.id.vr_weekly_plan_text_discount);
        lytPremiumMonthly = root.findViewById(R.id.lyt_premium_monthly);
        lytShimmerWeekly = root.findViewById(R.id.lyt_shimmer_weekly);
        shimmerWeeklyAmount1 = root.findViewById(R.id.shimmer_weekly_amount1);
        shimmerWeeklyFree1 = root.findViewById(R.id.shimmer_weekly_free1);
        cstMonthly = root.findViewById(R.id.cst_monthly);
        vrMonthlyPriceDiscount = root.findViewById(R.id.vr_monthly_price_discount);
        vrMonthlyPriceFull = root.findViewById(R.id.vr_monthly_price_full);
        vrMonthlyPlanTextDiscount = root.findViewById(R.id.vr_monthly_plan_text_discount);
        btnStartFreeTrial = root.findViewById(R.id.btn_start_free_trial);
        tvManageOrCancelSubscription = root.findViewById(R.id.tv_manage_or_cancel_subscription);
        tvPrivacyPolicy = root.findViewById(R.id.tv_privacy_policy);
        tvTerms = root.findViewById(R.id.tv_terms);
    }

    /**
     * With attachToParent true, LayoutInflater.inflate returns the parent instead of the new
     * layout. The lookups then search the parent's tree, and getRoot returns the parent.
     */
    public static PremiumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new PremiumBinding(inflater.inflate(R.layout.premium, parent, attachToParent));
    }

    /**
     * Returns the same view on every call, because the binding never inflates again.
     */
    public View getRoot() {
        return root;
    }
}
