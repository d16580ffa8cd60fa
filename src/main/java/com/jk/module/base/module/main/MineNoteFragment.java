/*
 * Lists the user's notes, each with its question, and supports search, edit, delete and opening a
 * question on tap. Notes come from the "data" argument built by getBundle. If that is absent they
 * come from the database through the BaseFragment request cycle: request starts it, doInBackground
 * queries, and onSuccess either fills the adapter or redirects to an intro screen when nothing is
 * found. DataAll holds the full list while the adapter may show a filtered subset, so edits and
 * deletes update both and clearing a search restores current data. searchKeyword is shared with
 * row binding, which highlights it.
 */
package com.jk.module.base.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityEssenceMine;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.ui.ViewActionBar;
import com.welrotro.PLRecyclerView;
import com.welrotro.pldialog.PLDialog;
import com.welrotro.pldialog.PLDialogInput;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.util.ArrayList;

/**
 * 我的笔记
 */
public class MineNoteFragment extends BaseFragment {
    private ViewActionBar mViewActionBar;
    private SearchView mSearchView;
    /**
     * Tags the note query so doInBackground and onSuccess handle only their own request and pass
     * other codes to the superclass.
     */
    private final int noteRequestCode = 18;
    private PLRecyclerView mRecycler;
    private Adapter mAdapter;

    //全部数据
    private ArrayList<EntityEssenceMine> DataAll = new ArrayList<>();
    //搜索关键字
    private String searchKeyword;

    /**
     * 传入数据
     */
    public static Bundle getBundle(ArrayList<EntityEssenceMine> datas) {
        // Carries the list as Serializable under "data"; onViewCreated then uses it instead of
        // querying the database.
        Bundle b = new Bundle();
        b.putSerializable("data", datas);
        return b;
    }

    public static MineNoteFragment newInstance(Bundle args) {
        MineNoteFragment fragment = new MineNoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_note_fragment, container, false);
        mRecycler = view.findViewById(R.id.recyclerview);
        mSearchView = view.findViewById(R.id.mSearchView);
        mViewActionBar = view.findViewById(R.id.mViewActionBar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before the login check so the empty state can be shown to
        // logged-out users. That early return also leaves search and the back button unwired.
        mAdapter = new Adapter();
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);
        if (UserPreferences.isUnLogin()) {
            mAdapter.showEmpty(R.mipmap.ic_tips_empty, "请先登录");
            return;
        }
        mViewActionBar.setBtnOptText("搜索");
        mViewActionBar.setOnOptTxtListener(v -> {
            mSearchView.setVisibility(View.VISIBLE);
            mSearchView.requestFocus();
            mSearchView.onActionViewExpanded();
        });
        mViewActionBar.setOnBackListener(v -> {
            Common.hideSoftInputFromWindow(requireActivity());
            requireActivity().finish();
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Last text seen by onQueryTextChange, used to tell a one-step clear of the submitted
            // keyword from ordinary typing.
            private String lastText = "";

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keeps a note when the keyword is a case-sensitive substring of either its own
                // text or its question text. The result replaces the adapter contents but not
                // DataAll.
                searchKeyword = query;
                ArrayList<EntityEssenceMine> temp = new ArrayList<>();
                for (EntityEssenceMine o : DataAll) {
                    if (o.getContent().contains(searchKeyword) || o.getQuestion().getQuestion().contains(searchKeyword)) {
                        temp.add(o);
                    }
                }
                if (temp.size() > 0) {
                    mAdapter.clear();
                    mAdapter.addAll(temp);
                    mAdapter.showNoMore();
                } else {
                    mAdapter.showEmpty("没有找到【" + searchKeyword + "】相关内容哟~");
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Closes search only when the box goes empty right after holding exactly the
                // submitted keyword. Submit "abc" and clear it in one step, and the full list
                // returns. Delete "abc" one character at a time and lastText ends as "a", so the
                // box stays open.
                if (newText.isEmpty() && !TextUtils.isEmpty(searchKeyword)
                        && TextUtils.equals(lastText, searchKeyword)) {
                    //输入空文字并且重复点击的时候 关闭搜索输入框
                    searchKeyword = "";
                    if (DataAll != null && DataAll.size() > 0) {
                        mAdapter.clear();
                        mAdapter.addAll(DataAll);
                        mAdapter.showNoMore();
                    } else {
                        // With no notes left, the search text is also removed from the action bar.
                        mAdapter.showEmpty("没有笔记哟~");
                        mViewActionBar.setBtnOptText("");
                    }
                    mSearchView.setVisibility(View.GONE);
                    // Keyboard hiding is posted 100 ms later rather than run at once.
                    postDelayed(() -> Common.hideSoftInputFromWindow(MineNoteFragment.this.requireActivity()), 100);
                    return true;
                }

                lastText = newText;
                // Returning false leaves the SearchView's default handling in place for ordinary
                // edits.
                return false;
            }
        });

        Bundle b = getArguments();
        if (b != null) {
            // A missing bundle or a missing "data" entry leaves DataAll null, which selects the
            // database path below.
            DataAll = (ArrayList<EntityEssenceMine>) b.getSerializable("data");
        }
        if (DataAll == null) {
            // The loading dialog stays up until onSuccess dismisses it.
            PLDialogLoadTxt.show(mContext);
            request(noteRequestCode, false);
        } else {
            mAdapter.addAll(DataAll);
            mAdapter.showNoMore();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String url) throws HttpException {
        if (requestCode == noteRequestCode) {
            // The list returned here is what onSuccess receives as obj for this request code.
            return ModuleDBUtils.getInstance(mContext).getEssenceMineByKmAndCar();
        }
        return super.doInBackground(requestCode, url);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == noteRequestCode) {
            PLDialogLoadTxt.dismiss(mContext);
            DataAll = (ArrayList<EntityEssenceMine>) obj;
            // With no notes at all, this opens the intro screen for the comment type with this
            // bar's title and closes the current screen. The return skips super.onSuccess.
            if (DataAll == null || DataAll.size() <= 0) {
                CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, mViewActionBar.getTitle(), IntroImageFragment.TYPE_NO_MY_COMMENT);
                requireActivity().finish();
                return;
            } else {
                mAdapter.addAll(DataAll);
                mAdapter.showNoMore();
            }
        }
        super.onSuccess(requestCode, obj);
    }

    /**
     * 开始编辑笔记
     */
    private void startEditNote(EntityEssenceMine dto, ICallBack iCallBack) {
        // Stored notes mark line breaks as "<br/>", while the editor works with "\n". The callback
        // converts back, so "a<br/>b" edits as two lines and saves as "a<br/>b" again.
        String oldContent = dto.getContent().replace("<br/>", "\n");
        PLDialogInput dialogInput = new PLDialogInput(getContext());
        dialogInput.setTitle("修改");
        dialogInput.setMustInput(false);
        dialogInput.setOriginContent(oldContent);
        dialogInput.setCallback(objects -> {
            String content = ((String) objects[0]).trim();
            // Blank input and unchanged text both stop here without calling iCallBack, so nothing
            // is written to the database.
            if (content.isEmpty()) {
                return;
            }
            if (TextUtils.equals(oldContent, content)) {
                return;
            }
            iCallBack.onCallBack(content.replace("\n", "<br/>"));
        });
        dialogInput.show();
    }

    private class Adapter extends AbstractAdapter<EntityEssenceMine, ViewHolder> {
        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder viewHolder, int position) {
            // Binds from the adapter's current list, which may be the filtered search result
            // rather than DataAll.
            viewHolder.setData(get(position));
        }
    }

    private class ViewHolder extends AbstractViewHolder<EntityEssenceMine> {
        private final View layout;
        private final AppCompatTextView tv_question;
        private final AppCompatTextView tv_content;
        private final AppCompatTextView tv_time;
        private final AppCompatImageButton btn_edit;
        private final AppCompatImageButton btn_del;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.mine_note_list);
            layout = itemView.findViewById(R.id.layout);
            tv_question = itemView.findViewById(R.id.tv_question);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_del = itemView.findViewById(R.id.btn_del);
        }

        @Override
        public void setData(EntityEssenceMine dto) {
            // Opens the question in normal learn mode, passing its id as a string.
            layout.setOnClickListener(v -> LearnActivity.start(EnumLearnType.TYPE_NORMAL, dto.getQuestionId() + ""));
            // Both texts highlight searchKeyword, which is null before any search and "" after
            // search is closed.
            tv_question.setText(dto.getQuestion().getContentToSpannedAndKeyword(false, -1, searchKeyword, false));
            tv_content.setText(dto.getContentToSpannedAndKeyword(searchKeyword));
            tv_time.setText(UtilTime.getDiffTime(dto.getCreateTime()));
            btn_edit.setOnClickListener(v -> startEditNote(dto, o -> {
                String content = (String) o[0];
                // The position is read when the save callback runs, so it reflects the row's place
                // at that moment.
                int position = getAbsoluteAdapterPosition();
                dto.setContent(content);
                // Locates the same note in DataAll so the full list carries the new text after
                // search is closed. The database write comes last.
                int index = DataAll.indexOf(dto);
                if (index >= 0) {
                    DataAll.get(index).setContent(content);
                }
                mAdapter.notifyItemChanged(position);
                ModuleDBUtils.getInstance(getContext()).editEssenceMine(dto);
            }));

            btn_del.setOnClickListener(view -> {
                PLDialog dialog = new PLDialog(mContext).setTitle("提示").setContent("要删除这条笔记吗？").setBtnOkText("删除").setBtnCancelText("取消");
                dialog.setOnClickOK(o -> {
                    // Deleting the only row shown shows the empty state; the search button text is
                    // hidden only when no note is left at all.
                    if (mAdapter.getDataSize() == 1) {
                        mAdapter.showEmpty("没有笔记哟~");
                        DataAll.remove(dto);
                        if (DataAll.isEmpty()) {
                            mViewActionBar.setBtnOptText("");
                        }
                    } else {
                        // Otherwise the row is removed by its current adapter position and the
                        // note is dropped from DataAll. Either branch then deletes it from the
                        // database by id.
                        int position = getAbsoluteAdapterPosition();
                        mAdapter.remove(position);
                        DataAll.remove(dto);
                    }
                    ModuleDBUtils.getInstance(getContext()).removeEssenceMine(dto.getId());
                });
                dialog.show();
            });
        }
    }
}
