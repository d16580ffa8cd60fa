/*
 * Shows a grid of member-benefit items: eight are highlighted for good, and ten more switch
 * between a highlighted and a greyed style according to the tier number passed to showMemberType.
 * The constructor inflates the layout and marks the eight fixed items with
 * ViewMemberServiceItem.show(true). It then keeps the ten switchable items in fields and wires the
 * click on the lrbg item. showFromV2Intro hides the header and clears lrbg's arrow and option
 * text. Because the lrbg listener checks that text, this also turns its click into a no-op.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.model.EnumFlavor;

/**
 * 权益限制
 */
public class ViewMemberService extends LinearLayout {

    /**
     * The first seven switchable items; showMemberType restyles them, and none of them has its own
     * click handling here.
     */
    private final ViewMemberServiceItem service_item_lrtt;
    private final ViewMemberServiceItem service_item_kqmj;
    private final ViewMemberServiceItem service_item_ntgk;
    private final ViewMemberServiceItem service_item_fzks;
    private final ViewMemberServiceItem service_item_kcms;
    private final ViewMemberServiceItem service_item_mfjy;
    private final ViewMemberServiceItem service_item_zskf;

    /**
     * Three more switchable items; lrbg also gets a click listener and a flavor-dependent title in
     * the constructor.
     */
    private final ViewMemberServiceItem service_item_lrbg;
    private final ViewMemberServiceItem service_item_yjsy;
    private final ViewMemberServiceItem service_item_xfjf;

    public ViewMemberService(@NonNull Context context) {
        this(context, null);
    }

    public ViewMemberService(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberService(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come before every findViewById below, since the items only exist as
        // children once the layout is attached to this view.
        inflate(context, R.layout.member_view_service, this);
        ((ViewMemberServiceItem) findViewById(R.id.service_item_jjtk)).show(true);
        ((ViewMemberServiceItem) findViewById(R.id.service_item_dtjq)).show(true);
        ((ViewMemberServiceItem) findViewById(R.id.service_item_jxyc)).show(true);
        ((ViewMemberServiceItem) findViewById(R.id.service_item_kqcc)).show(true);
        ((ViewMemberServiceItem) findViewById(R.id.service_item_bxxt)).show(true);
        ((ViewMemberServiceItem) findViewById(R.id.service_item_noad)).show(true);
        ((ViewMemberServiceItem) findViewById(R.id.service_item_slcs)).show(true);
        ((ViewMemberServiceItem) findViewById(R.id.service_item_spjj)).show(true);

        service_item_lrtt = findViewById(R.id.service_item_lrtt);
        service_item_kqmj = findViewById(R.id.service_item_kqmj);
        service_item_ntgk = findViewById(R.id.service_item_ntgk);
        service_item_fzks = findViewById(R.id.service_item_fzks);
        service_item_kcms = findViewById(R.id.service_item_kcms);
        service_item_mfjy = findViewById(R.id.service_item_mfjy);
        service_item_zskf = findViewById(R.id.service_item_zskf);

        service_item_lrbg = findViewById(R.id.service_item_lrbg);
        service_item_yjsy = findViewById(R.id.service_item_yjsy);
        service_item_xfjf = findViewById(R.id.service_item_xfjf);

        // The refund intro page opens only while lrbg's option text is non-empty, so clearing that
        // text in showFromV2Intro silently disables the click.
        service_item_lrbg.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(service_item_lrbg.getTvOption().getText())) {
                CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, "办理退款", "refund_no_vip");
            }
        });

        // The title comes from EnumFlavor.isHuawei(), so Huawei builds and all other builds show
        // different wording for the same item.
        service_item_lrbg.setTitle(EnumFlavor.isHuawei() ? "不过补偿" : "不过包退");
    }

    /**
     * Type 1 greys all ten items and type 3 highlights all ten. Type 2 highlights seven of them
     * and greys mfjy, yjsy and xfjf. Any other value changes nothing, so the items keep whatever
     * style they last had.
     */
    public void showMemberType(int type) {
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
            service_item_xfjf.show(false);
        } else if (type == 2) {
            service_item_kqmj.show(true);
            service_item_lrtt.show(true);
            service_item_ntgk.show(true);
            service_item_fzks.show(true);
            service_item_kcms.show(true);
            service_item_mfjy.show(false);

            service_item_lrbg.show(true);
            service_item_zskf.show(true);

            service_item_yjsy.show(false);
            service_item_xfjf.show(false);
        } else if (type == 3) {
            service_item_kqmj.show(true);
            service_item_lrtt.show(true);
            service_item_ntgk.show(true);
            service_item_fzks.show(true);
            service_item_kcms.show(true);
            service_item_mfjy.show(true);
            service_item_zskf.show(true);

            service_item_lrbg.show(true);

            service_item_yjsy.show(true);
            service_item_xfjf.show(true);
        }
    }

    /**
     * The two ids are looked up in the inflated layout, and hiding them leaves only the item grid
     * visible.
     */
    public void showFromV2Intro() {
        findViewById(R.id.line_top).setVisibility(GONE);
        findViewById(R.id.tv_title).setVisibility(GONE);

        service_item_lrbg.setArrowShow(false);
        service_item_lrbg.setOptionText("");
    }
}
