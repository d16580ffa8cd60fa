/*
 * Builds the special-practice entry screen, with chapter, knowledge point and new-rule entries,
 * plus a provincial entry when a province is chosen. Entry clicks open pages through
 * CommLayoutActivityBase, while onViewCreated fills in the counts from the stored BeanBankVersion.
 * Only the provincial entry loads data: its click shows a loading dialog and issues a request
 * whose doInBackground reads the city question ids from the database. onSuccess then closes the
 * dialog and starts LearnActivity with those ids.
 */
package com.jk.module.base.module.classify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.welrotro.pldialog.PLDialogLoadTxt;

import java.util.List;

/**
 * 专项练习：章节、考点、新规及本地考题入口
 */

public class ClassifySpecialFragment extends BaseFragment {

    /**
     * Also sent to LearnActivity as the source tag for provincial practice.
     */
    private final String TAG = "ClassifySpecialFragment";

    /**
     * Request code shared by the city entry click, doInBackground and onSuccess.
     */
    private final int _get_city_question = 38;

    private View layout_city;

    private AppCompatTextView tv_chapter_desc, tv_knowledge_desc, tv_city_name, tv_city_desc;

    public static ClassifySpecialFragment newInstance() {
        ClassifySpecialFragment fragment = new ClassifySpecialFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_special_fragment, container, false);

        if (LearnPreferences.getLearnKMType() == 12) {
            //该科目类型不显示考点入口
            view.findViewById(R.id.layout_knowledge).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layout_knowledge).setOnClickListener(v ->
                    CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_KNOWLEDGE));
        }

        // The page title combines the current subject and car type names, followed by " 章节练习".
        view.findViewById(R.id.layout_chapter).setOnClickListener(v ->
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_CHAPTER,
                        LearnPreferences.getLearnKMTypeToString() +
                                " " +
                                LearnPreferences.getLearnCarTypeToString() +
                                " 章节练习"));

        view.findViewById(R.id.layout_xingui).setOnClickListener(v ->
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_XINGUI_List,
                        "按新规练习"));

        tv_chapter_desc = view.findViewById(R.id.tv_chapter_desc);
        tv_knowledge_desc = view.findViewById(R.id.tv_knowledge_desc);
        tv_city_name = view.findViewById(R.id.tv_city_name);
        tv_city_desc = view.findViewById(R.id.tv_city_desc);
        layout_city = view.findViewById(R.id.layout_city);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BeanBankVersion bankVersion = BankPreferences.getBankVersion();

        final String provinceChoose = LearnPreferences.getProvinceChoose();
        // The provincial entry is considered only for a chosen province other than the nationwide
        // value "全国". It is shown only when the bank holds at least one question for that province
        // and the current subject; otherwise its visibility is left as the layout sets it.
        if (!TextUtils.isEmpty(provinceChoose) && !TextUtils.equals(provinceChoose, "全国")) {
            int count = bankVersion.getBankCountByCityAndKm(LearnPreferences.getLearnKMType(), provinceChoose);
            if (count > 0) {
                layout_city.setVisibility(View.VISIBLE);
                tv_city_name.setText(provinceChoose + "考题");
                tv_city_desc.setText("共 " + count + " 题");

                layout_city.setOnClickListener(v -> {
                    PLDialogLoadTxt.show(mContext);
                    request(_get_city_question, false);
                });
            }
        }

        // The knowledge count is filled in even when the knowledge entry was hidden for subject
        // type 12.
        int knowledgeCount = bankVersion.getKnowledgeCountByKmAndCarType();
        tv_knowledge_desc.setText("共 " + knowledgeCount + " 考点");

        List<Integer> ids = bankVersion.getChapterIds();
        // The chapter count is the number of chapter ids in the bank version.
        tv_chapter_desc.setText("共 " + ids.size() + " 章");

    }

    @Override
    public Object doInBackground(int what, String urlAddition) throws HttpException {
        if (what == _get_city_question) {
            return DBBankManager.getInstance(mContext).selectCityQuestion();
        }
        return super.doInBackground(what, urlAddition);
    }

    @Override
    public void onSuccess(int what, Object response) {
        if (what == _get_city_question) {
            String question = (String) response;
            // The loading dialog opened by the city click is closed before the result is checked.
            // An empty id string closes it without opening anything.
            PLDialogLoadTxt.dismiss(mContext);
            if (!TextUtils.isEmpty(question)) {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, question, true, TAG);
            }
        }
        super.onSuccess(what, response);
    }
}
