/*
 * Shows two entries that open chapter practice and new-question practice through
 * CommLayoutActivity, each with a count line filled from DBBankManager. onViewCreated sends two
 * requests with different codes. doInBackground runs the matching query for each code, and
 * onSuccess writes the result into the chapter or new-question text view.
 */
package jk.together.module.classify.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.db.DBBankManager;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;

import java.util.LinkedHashMap;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.storage.LearnPreferences;

public class ClassifySpecialFragment extends BaseFragment {
    /**
     * The two request codes must differ, because doInBackground and onSuccess tell the two results
     * apart only by code.
     */
    private final int _get_chapter_count = 18;
    private final int _get_new_count = 28;
    private AppCompatTextView tv_chapter_desc;
    private AppCompatTextView tv_new_desc;
    public static ClassifySpecialFragment newInstance() {
        ClassifySpecialFragment fragment = new ClassifySpecialFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.classify_special_fragment, container, false);
        // The title is built at click time from the current LearnPreferences values: the KM type
        // string, a space, the car type string, a space, then 章节练习.
        v.findViewById(R.id.layout_chapter).setOnClickListener(view -> {
            CommLayoutActivity.start(EnumLayoutType.CLASSIFY_CHAPTER, LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 章节练习");
        });
        v.findViewById(R.id.layout_new).setOnClickListener(view -> {
            CommLayoutActivity.start(EnumLayoutType.NEW_QUESTION, "新题练习");
        });
        tv_chapter_desc = v.findViewById(R.id.tv_chapter_desc);
        tv_new_desc = v.findViewById(R.id.tv_new_desc);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        request(_get_chapter_count, false);
        request(_get_new_count, false);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == _get_chapter_count) {
            return DBBankManager.getInstance(mContext).queryCountByChapter();
        }
        if (requestCode == _get_new_count) {
            return DBBankManager.getInstance(mContext).queryCountByNewQuestion();
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == _get_chapter_count) {
            LinkedHashMap<String, Integer> data = (LinkedHashMap<String, Integer>) result;
            // Only the number of keys is shown; the per-chapter values in the map are not used
            // here.
            tv_chapter_desc.setText("共 " + data.size() + " 章");
        } else if (requestCode == _get_new_count) {
            // The new-question query result is unboxed from an Integer straight into the count
            // text, for example 35 shows as "共 35 题".
            int data = (Integer) result;
            tv_new_desc.setText("共 " + data + " 题");
        }
        super.onSuccess(requestCode, result);
    }
}
