/*
 * Hosts a set of privilege items inflated from a layout resource and toggles which ones are
 * visible according to a membership tier number. init inflates the layout, caches each item,
 * unconditionally shows six base items, then applies tier 2 as the default. Callers change the
 * tier later through showMemberType, which rewrites the visibility of the remaining nine items.
 * The lrbg item also carries a click listener that opens the refund feedback screen.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;

public class ViewMemberService extends LinearLayout {

    /**
     * Fields hold items found once in init. lrtt sits in this first group, but its visibility is
     * decided by showMemberType, not by init.
     */
    private ViewMemberServiceItem service_item_jjtk;
    private ViewMemberServiceItem service_item_dtjq;
    private ViewMemberServiceItem service_item_jxyc;
    private ViewMemberServiceItem service_item_kqcc;
    private ViewMemberServiceItem service_item_lrtt;
    private ViewMemberServiceItem service_item_bxxt;
    private ViewMemberServiceItem service_item_noad;

    private ViewMemberServiceItem service_item_kqmj;
    private ViewMemberServiceItem service_item_ntgk;
    private ViewMemberServiceItem service_item_fzks;
    private ViewMemberServiceItem service_item_kcms;
    private ViewMemberServiceItem service_item_mfjy;
    private ViewMemberServiceItem service_item_lrbg;
    private ViewMemberServiceItem service_item_zskf;
    private ViewMemberServiceItem service_item_yjsy;

    public ViewMemberService(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberService(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberService(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating into this container must come before the findViewById calls below; otherwise
        // the lookups find nothing and the show calls fail.
        View.inflate(getContext(), R.layout.member_view_service, this);

        service_item_jjtk = findViewById(R.id.service_item_jjtk);
        service_item_dtjq = findViewById(R.id.service_item_dtjq);
        service_item_jxyc = findViewById(R.id.service_item_jxyc);
        service_item_kqcc = findViewById(R.id.service_item_kqcc);
        service_item_lrtt = findViewById(R.id.service_item_lrtt);
        service_item_bxxt = findViewById(R.id.service_item_bxxt);
        service_item_noad = findViewById(R.id.service_item_noad);

        service_item_kqmj = findViewById(R.id.service_item_kqmj);
        service_item_ntgk = findViewById(R.id.service_item_ntgk);
        service_item_fzks = findViewById(R.id.service_item_fzks);
        service_item_kcms = findViewById(R.id.service_item_kcms);
        service_item_mfjy = findViewById(R.id.service_item_mfjy);
        service_item_zskf = findViewById(R.id.service_item_zskf);
        service_item_lrbg = findViewById(R.id.service_item_lrbg);
        service_item_yjsy = findViewById(R.id.service_item_yjsy);


        // These six base items are never touched by showMemberType, so they stay shown for every
        // tier.
        service_item_jjtk.show(true);
        service_item_dtjq.show(true);
        service_item_jxyc.show(true);
        service_item_kqcc.show(true);
        service_item_bxxt.show(true);
        service_item_noad.show(true);
        // Must run after the lookups. Callers that know the real tier should call showMemberType
        // again to replace this default.
        showMemberType(2);//默认按类型2显示

        // The listener is attached whatever the tier, so it stays in place even after
        // showMemberType hides or shows the item.
        service_item_lrbg.setOnClickListener(v -> CommLayoutActivity.start(EnumLayoutType.FEEDBACK_REFUND, "办理不过包退"));

    }

    /**
     * 显示各种会员拥有的特权项目
     *
     * @param type 会员类型：1、2、3
     */
    public void showMemberType(int type) {
        // Tier 1 hides all nine tier-dependent items, leaving only the six base items. A value
        // other than 1, 2 or 3 changes nothing and keeps the previous visibility.
        if (type == 1) {
            service_item_kqmj.show(false);
            service_item_lrtt.show(false);
            service_item_ntgk.show(false);
            service_item_fzks.show(false);
            service_item_kcms.show(false);
            service_item_mfjy.show(false);
            service_item_lrbg.show(false);
            service_item_zskf.show(false);
            service_item_yjsy.show(false);
        } else if (type == 2) {
            // Tier 2 shows seven of the nine items, keeping zskf and yjsy hidden.
            service_item_kqmj.show(true);
            service_item_lrtt.show(true);
            service_item_ntgk.show(true);
            service_item_fzks.show(true);
            service_item_kcms.show(true);
            service_item_mfjy.show(true);
            service_item_lrbg.show(true);
            service_item_zskf.show(false);
            service_item_yjsy.show(false);
        } else if (type == 3) {
            // Tier 3 shows all nine items, so every item in the layout is visible.
            service_item_kqmj.show(true);
            service_item_lrtt.show(true);
            service_item_ntgk.show(true);
            service_item_fzks.show(true);
            service_item_kcms.show(true);
            service_item_mfjy.show(true);
            service_item_zskf.show(true);
            service_item_lrbg.show(true);
            service_item_yjsy.show(true);
        }
    }
}
