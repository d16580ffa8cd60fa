/*
 * Abstract panel that shows a list of BeanCommentEssence rows, lets the reader like other people's
 * rows and add, edit or delete their own, and restyles itself for a dark or light theme and a text
 * size step. The view changes only its in-memory list and its widgets. Storage, like state and
 * payment go through the abstract hooks at the end, which subclasses supply. The adapter is
 * created only in setEssenceData, so that call must come before addEssence, refreshTheme or
 * refreshTextSize, or they hit a null adapter.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.jk.module.library.R;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.FullListView;
import com.jk.module.library.common.view.like.LikeButton;
import com.jk.module.library.common.view.like.OnLikeListener;
import com.jk.module.library.model.BeanCommentEssence;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.storage.BaseUserPreferences;
import com.welrotro.pldialog.PLDialogInput;

import java.util.List;

public abstract class ViewLearnEssence extends RelativeLayout {
    public static final String TAG = "ViewLearnEssence";

    public final View line_top;
    public AppCompatTextView tv_title;
    public AppCompatTextView tv_lock;
    public final FullListView mFullListView;
    private final AppCompatButton btn_essence_mine;

    private Adapter mAdapter;

    /**
     * Read only by show(): when false, the lock label is made visible and opens startPay on tap.
     * Callers set it before calling show().
     */
    public boolean _param_isShowEssence;

    /**
     * Both theme flag and text size step are read by the adapter on every row bind; they change
     * only through refreshTheme and refreshTextSize, which then rebind all rows.
     */
    private boolean isThemeBlack;
    private int textSizeStep;

    public ViewLearnEssence(Context context) {
        this(context, null);
    }

    public ViewLearnEssence(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLearnEssence(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.learn_view_essence, this);
        line_top = findViewById(R.id.line_top);
        tv_title = findViewById(R.id.tv_title);
        tv_lock = findViewById(R.id.tv_lock);
        mFullListView = findViewById(R.id.mFullListView);
        btn_essence_mine = findViewById(R.id.btn_essence_mine);
        // The add button opens an input dialog titled with the button's own text. Non-empty
        // trimmed input goes to addMineEssence; the list shown here is not changed by this
        // handler.
        btn_essence_mine.setOnClickListener(v -> {
            PLDialogInput input = new PLDialogInput(getContext());
            input.setTitle(btn_essence_mine.getText().toString());
            // Only the dark theme recolours the dialog; in the light theme it keeps the dialog's
            // default look.
            if (isThemeBlack) {
                input.getBg().setBackgroundColor(getResources().getColor(R.color.learn_bg_black, null));
                input.getTextViewTitle().setTextColor(getResources().getColor(R.color.text_ccc, null));
                input.getTextViewTitleSub().setTextColor(getResources().getColor(R.color.text_666, null));
                input.getEditText().setHintTextColor(getResources().getColor(R.color.text_666, null));
                input.getEditText().setTextColor(getResources().getColor(R.color.text_ccc, null));
                input.getBtnCancel().setBackgroundResource(R.drawable.list_selector_r64_trans);
            }
            input.setMustInput(false);
            input.setCallback(args -> {
                String content = ((String) args[0]).trim();
                if (content.isEmpty()) {
                    return;
                }
                // Own entries are stored as plain text with line breaks as <br/>, the form that
                // the notes page reads; the list and the edit dialog turn them back.
                String insertContent = content.replace("\n", "<br/>");
                addMineEssence(insertContent);
            }).show();
        });
        tv_lock.setOnClickListener(v -> {
            startPay();
        });
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setEssenceData(List<BeanCommentEssence> data) {
        // The adapter keeps the caller's list itself, so later add, delete and edit calls change
        // that same list, and it must allow add and remove.
        mAdapter = new Adapter(data);
        mFullListView.setAdapter(mAdapter);
    }

    public void addEssence(BeanCommentEssence data) {
        mAdapter.add(data);
    }

    public void refreshTheme(boolean isBlack) {
        if (isBlack) {
            line_top.setBackgroundColor(Color.parseColor("#1f1f21"));
            tv_title.setTextColor(getResources().getColor(R.color.text_ccc, null));
            tv_lock.setTextColor(getResources().getColor(R.color.text_ccc, null));
            tv_lock.setBackgroundResource(R.drawable.btn_r4_stroke_night);
        } else {
            line_top.setBackgroundColor(Color.parseColor("#f7f7f7"));
            tv_title.setTextColor(getResources().getColor(R.color.text_333, null));
            tv_lock.setTextColor(getResources().getColor(R.color.text_333, null));
            tv_lock.setBackgroundResource(R.drawable.btn_r4_f8f9fb);
        }
        // The flag is stored before the notify so the rebinding rows read the new theme; the
        // header widgets above are recoloured at once, the rows only through the notify.
        isThemeBlack = isBlack;
        mAdapter.notifyDataSetChanged();
    }

    public void refreshTextSize(int textSizeStep) {
        this.textSizeStep = textSizeStep;
        mAdapter.notifyDataSetChanged();
    }

    public void show() {
        setVisibility(VISIBLE);
        // The lock label is the inverse of the flag: false shows it, true hides it.
        tv_lock.setVisibility(_param_isShowEssence ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private class Adapter extends BaseAdapter {
        private final List<BeanCommentEssence> commentData;

        public Adapter(List<BeanCommentEssence> data) {
            commentData = data;
        }

        @Override
        public boolean isEmpty() {
            // A null list and an empty list both count as empty, matching getCount, which returns
            // 0 for null.
            return commentData == null || commentData.size() <= 0;
        }

        public void add(BeanCommentEssence data) {
            commentData.add(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return commentData == null ? 0 : commentData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first bind of a row inflates it and caches its child views in a ViewHolder kept
            // as the row's tag. Recycled rows reuse that holder instead of looking the views up
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.learn_view_essence_list, parent, false);
                holder = new ViewHolder();
                holder.ic_head = convertView.findViewById(R.id.ic_head);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_content = convertView.findViewById(R.id.tv_content);
                holder.tv_like_count = convertView.findViewById(R.id.tv_like_count);
                holder.btn_like = convertView.findViewById(R.id.btn_like);
                holder.btn_del = convertView.findViewById(R.id.btn_del);
                holder.btn_edit = convertView.findViewById(R.id.btn_edit);
                holder.line_divider = convertView.findViewById(R.id.line_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BeanCommentEssence bean = commentData.get(position);
            holder.tv_name.setText(bean.getNickName());
            // Own entries are plain text with only <br/> as markup, so they are not parsed as HTML.
            holder.tv_content.setText(bean.isMine() ? bean.getContent_().replace("<br/>", "\n") : Html.fromHtml(bean.getContent_()));
            // Own rows take the avatar from the stored user head URL, hide the like button with
            // INVISIBLE so it keeps its space, clear the count and show edit and delete.
            if (bean.isMine()) {
                GlideUtil.show(holder.ic_head, BaseUserPreferences.getHeadUrl(), R.mipmap.ic_default_head_empty);
                //自己的
                holder.btn_like.setVisibility(View.INVISIBLE);
                holder.btn_del.setVisibility(View.VISIBLE);
                holder.btn_edit.setVisibility(View.VISIBLE);
                holder.tv_like_count.setText("");
            } else {
                if (bean.getTop_() == 1) {
                    //置顶的使用固定头像
                    Glide.with(holder.ic_head.getContext()).load(R.mipmap.ic_avatar_kf2).dontAnimate().into(holder.ic_head);
                } else {
                    GlideUtil.show(holder.ic_head, bean.getUserHead(), R.mipmap.ic_default_head_empty);
                }
                // The stored count does not include this device's like, so a liked row adds one: a
                // count of 7 shows 8 and the button starts in the liked state.
                if (isLike(bean.getId_())) {
                    //已点赞，显示的数量加一
                    holder.tv_like_count.setText(String.valueOf(bean.getCount_() + 1));
                    holder.btn_like.setLiked(true);
                } else {
                    holder.tv_like_count.setText(String.valueOf(bean.getCount_()));
                    holder.btn_like.setLiked(false);
                }
                //别人的
                holder.btn_like.setVisibility(View.VISIBLE);
                holder.btn_del.setVisibility(View.GONE);
                holder.btn_edit.setVisibility(View.GONE);
            }
            // Both branches set every colour the rows use, so a recycled row never keeps the
            // colours of the other theme.
            if (isThemeBlack) {
                holder.tv_name.setTextColor(getResources().getColor(R.color.text_555, null));
                holder.tv_content.setTextColor(getResources().getColor(R.color.text_ccc, null));
                holder.tv_like_count.setTextColor(getResources().getColor(R.color.text_555, null));
                holder.line_divider.setBackgroundColor(getResources().getColor(R.color.divider_black, null));
                holder.btn_edit.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_555, null)));
                holder.btn_del.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_555, null)));
            } else {
                holder.tv_name.setTextColor(getResources().getColor(R.color.text_999, null));
                holder.tv_content.setTextColor(getResources().getColor(R.color.text_555, null));
                holder.tv_like_count.setTextColor(getResources().getColor(R.color.text_999, null));
                holder.line_divider.setBackgroundColor(getResources().getColor(R.color.divider, null));
                holder.btn_edit.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_999, null)));
                holder.btn_del.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_999, null)));
            }
            // Base sizes of 12, 14 and 10 dp for name, content and count are passed with the
            // current step, and the result is applied in dp.
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSizeStep, 12));
            holder.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSizeStep, 14));
            holder.tv_like_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseLearnPreferences.getThemeTextSize(textSizeStep, 10));
            // Listeners are set again on every bind because rows are recycled; each one captures
            // the bean and position of the current bind.
            holder.btn_like.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    //客户端显示的点赞数加一
                    holder.tv_like_count.setText(String.valueOf(bean.getCount_() + 1));
                    addLike(bean.getId_(), bean.getQuestion_id_());
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // Unliking goes back to the stored count, so the row that showed 8 after a
                    // like shows 7 again.
                    holder.tv_like_count.setText(String.valueOf(bean.getCount_()));
                    removeLike(bean.getId_());
                }
            });
            // Delete calls the hook first, then removes the row by the position captured at bind
            // time and refreshes the list.
            holder.btn_del.setOnClickListener(v -> {
                removeMineEssence(bean.getId_());
                commentData.remove(position);
                notifyDataSetChanged();
            });
            holder.btn_edit.setOnClickListener(v -> {
                // The stored text is turned back into newline form. This both fills the dialog and
                // is the value that new input is compared against.
                String original = bean.getContent_().replace("<br/>", "\n");
                PLDialogInput input = new PLDialogInput(getContext());
                input.setTitle(btn_essence_mine.getText().toString());

                if (isThemeBlack) {
                    input.getBg().setBackgroundColor(getResources().getColor(R.color.learn_bg_black, null));
                    input.getTextViewTitle().setTextColor(getResources().getColor(R.color.text_ccc, null));
                    input.getTextViewTitleSub().setTextColor(getResources().getColor(R.color.text_666, null));
                    input.getEditText().setHintTextColor(getResources().getColor(R.color.text_666, null));
                    input.getEditText().setTextColor(getResources().getColor(R.color.text_ccc, null));
                    input.getBtnCancel().setBackgroundResource(R.drawable.list_selector_r64_trans);
                }
                input.setMustInput(false);
                input.setOriginContent(original);
                input.setCallback(args -> {
                    String content = ((String) args[0]).trim();
                    if (content.isEmpty()) {
                        return;
                    }
                    // Trimmed input equal to the original ends the edit with no change and no hook
                    // call; for example, "a\nb" typed as "a\nb " trims back to the same text.
                    if (TextUtils.equals(original, content)) {
                        return;
                    }
                    String insertContent = content.replace("\n", "<br/>");
                    // The bean is updated in place and the rows refreshed before editMineEssence
                    // receives that same, already changed bean.
                    commentData.get(position).setContent_(insertContent);
                    mAdapter.notifyDataSetChanged();
                    editMineEssence(commentData.get(position));
                });
                input.show();
            });

            return convertView;
        }

        private class ViewHolder {
            ShapeableImageView ic_head;
            AppCompatTextView tv_name, tv_content, tv_like_count;
            LikeButton btn_like;
            AppCompatImageButton btn_del, btn_edit;
            View line_divider;
        }
    }

    /**
     * Hooks for subclasses. isLike is asked on every bind of another user's row. addLike and
     * removeLike come from the like button, and startPay from the lock label. addMineEssence
     * receives text with <br/> line breaks, removeMineEssence is called before the row leaves the
     * list, and editMineEssence is called after the in-place update.
     */
    public abstract void removeLike(long id);

    public abstract boolean isLike(long id);

    public abstract void addLike(long id, int question_id);

    public abstract void startPay();

    public abstract void addMineEssence(String insertContent);

    public abstract void removeMineEssence(long id);

    public abstract void editMineEssence(BeanCommentEssence data);

}
