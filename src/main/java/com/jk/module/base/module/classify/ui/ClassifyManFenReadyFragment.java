/*
 * Shows three fixed practice sets that can be started only when UserPreferences.isNiuBi() is true;
 * otherwise every entry point opens the VIP dialog. onCreateView routes each button to this
 * fragment's onClick, except the back button, which finishes the host activity. onResume chooses
 * between the pay views and the start views from the flag. onClick checks the flag again before it
 * starts LearnActivity with a hard-coded id list. Because the layout is recomputed on every
 * resume, a change to the flag made while another screen was on top shows up when the user
 * returns.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.view.BaseFragment;

public class ClassifyManFenReadyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to OpenVipDialog.start on every path in this fragment that opens the dialog.
     */
    private final String TAG = "ClassifyManFenReadyFragment";
    /**
     * These three views are kept as fields so that onResume can toggle them; they are assigned in
     * onCreateView, which the fragment lifecycle runs before onResume.
     */
    private AppCompatButton btn_pay;
    private View layout_tips;
    private View layout_start;

    /**
     * The arguments bundle is left empty, and this fragment reads no arguments.
     */
    public static ClassifyManFenReadyFragment newInstance() {
        ClassifyManFenReadyFragment fragment = new ClassifyManFenReadyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_manfen_ready_fragment, container, false);
        btn_pay = view.findViewById(R.id.btn_pay);
        layout_tips = view.findViewById(R.id.layout_tips);
        layout_start = view.findViewById(R.id.layout_start);

        btn_pay.setOnClickListener(this);
        // The three start buttons share one listener; onClick tells them apart by view id.
        view.findViewById(R.id.btn_start_1).setOnClickListener(this);
        view.findViewById(R.id.btn_start_2).setOnClickListener(this);
        view.findViewById(R.id.btn_start_3).setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener((v) -> {
            requireActivity().finish();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exactly one group is shown at a time: when the flag is true, the pay button and tips are
        // hidden and the start layout is shown; when it is false, the reverse applies.
        if (UserPreferences.isNiuBi()) {
            btn_pay.setVisibility(View.GONE);
            layout_tips.setVisibility(View.GONE);
            layout_start.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.VISIBLE);
            layout_tips.setVisibility(View.VISIBLE);
            layout_start.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_pay) {
            OpenVipDialog.start(TAG);
        } else if (id == R.id.btn_start_1) {
            // The flag is read again at click time rather than relying on which views are visible,
            // so a tap made while the flag is false opens the VIP dialog instead of starting
            // practice.
            if (UserPreferences.isNiuBi()) {
                // A fixed comma-separated id string passed unchanged to LearnActivity; each start
                // button has its own list and its own last argument, "manfen1" to "manfen3".
                String ids = "17770,17800,17860,17929,17930,17932,18004,27602,28842,28863,53978,54844,54856,54880,54965,55246,56253,60421,53318,18227,53287,53306,53322,54173,55247,54809,18536,18600,54919,54920,60588,17787,17662,17791,17857,17858,17869,17903,17904,17914,17937,27586,27607,28872,32906,32907,17717,17732,17735,17737,53284,53289,53337,53366,54137,54811,54860,54861,54881,54926,54940,54952,54956,55024,59763,59764,53360,18114,18130,18141,18166,18208,18269,18270,18271,18280,18291,18292,18042,18314,18315,18319,18321,18090,18094,18102,54633,54885,57952,58915,18437,18491,28949,28950,28953,28960,28974,18333,18564,54910";
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, ids, true, "manfen1");
            } else {
                OpenVipDialog.start(TAG);
            }
        } else if (id == R.id.btn_start_2) {
            if (UserPreferences.isNiuBi()) {
                // The second set follows the same pattern as the first, with a different id list
                // and the tag "manfen2".
                String ids = "17750,17873,17881,17898,17915,17925,17941,17981,28866,28926,32909,33230,53288,53292,53296,53963,53974,53976,54850,54964,55020,55021,55145,55150,18242,54178,54857,60576,18440,27656,18552,54900,57957,17777,17895,17917,17922,17928,17976,17977,17986,28893,28902,28924,32905,44335,17719,53330,53336,54119,54132,54135,54704,54851,54928,54932,54948,54953,54968,54973,54997,55016,55126,55136,55143,55162,55197,58908,59260,53342,53355,18138,18140,18152,18158,18175,18184,18185,18192,18196,18256,18260,18272,18273,18277,18287,18299,18320,18325,18047,18066,53390,58914,60716,28946,28985,18381,32954,18540,54905";
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, ids, true, "manfen2");
            } else {
                OpenVipDialog.start(TAG);
            }
        } else if (id == R.id.btn_start_3) {
            if (UserPreferences.isNiuBi()) {
                // The third set follows the same pattern, with its own id list and the tag
                // "manfen3".
                String ids = "17749,17900,17954,28838,28858,28887,32917,32930,35120,53279,53297,53320,53971,54826,55000,57159,60602,60725,53285,18244,53301,53302,53324,54176,54477,55235,57958,18453,18493,27641,18616,18618,18539,17804,17840,17668,17862,17867,17670,17671,17896,17927,17969,17970,17996,27587,27588,27596,28868,28881,32904,17716,17736,53273,53334,53369,53383,53973,54171,54175,54634,54703,54825,54827,54969,55017,55127,55142,55240,53348,54944,55198,18124,18154,18157,18162,18187,18202,18203,18266,18267,18289,18303,18305,18324,32939,32943,18065,18071,18081,18093,18100,53981,28970,18383,18532,18574,54896,54902,54918";
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, ids, true, "manfen3");
            } else {
                OpenVipDialog.start(TAG);
            }
        }
    }
}
