/*
 * The pre-exam sprint page, with three buttons that each open the shared layout activity on a
 * fixed layout type: shorthand, consolidate or simulation. The fragment holds no state, and
 * newInstance attaches an empty argument bundle.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.common.view.BaseFragment;

/**
 * 考前冲刺：专家精选、历年易错题、精选4套试题，各自打开 ClassifyMoreFragment 对应的列表
 */
public class ClassifySprintFragment extends BaseFragment {

    public static ClassifySprintFragment newInstance() {
        ClassifySprintFragment fragment = new ClassifySprintFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_sprint_fragment, container, false);
        // These starts pass no title, unlike the calls in BtnLeftIcon and SettingFragment, which
        // supply one.
        view.findViewById(R.id.btn_shorthand).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SHORTHAND));
        view.findViewById(R.id.btn_consolidate).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_CONSOLIDATE));
        view.findViewById(R.id.btn_simulation).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SIMULATION));
        return view;
    }
}
