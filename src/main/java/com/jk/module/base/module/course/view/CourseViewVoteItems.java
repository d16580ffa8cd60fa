/*
 * Shows up to four vote or quiz options for a course, accepts a single pick, and then shows how
 * many people chose each option. setData must run first, because clicks, icons and progress all
 * read the course it stores. The option labels come from a "|"-separated string, and buttons C and
 * D are hidden when there are only two or three options. A click marks the pick with icons, stores
 * it on the course and sends it to the server in the background; on success the returned counts
 * are saved locally, the listener is told, and the bars and percentages appear. When a course
 * already holds a pick, setData reloads the saved counts from the local database instead.
 */
package com.jk.module.base.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.course.EnumCourseType;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.ApiCourse;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetCourseVoteCountResponse;
import com.jk.module.library.model.BeanCourse;
import com.jk.module.library.model.BeanCourseVoteCount;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;

public class CourseViewVoteItems extends ConstraintLayout {

    /**
     * Option buttons A to D; their left icons show whether an option is neutral, picked, correct
     * or wrong.
     */
    private final AppCompatButton item_a;
    private final AppCompatButton item_b;
    private final AppCompatButton item_c;
    private final AppCompatButton item_d;

    /**
     * Per-option share bars, with their percentage labels below; all stay hidden until counts are
     * available.
     */
    private final ProgressBar progress_a;
    private final ProgressBar progress_b;
    private final ProgressBar progress_c;
    private final ProgressBar progress_d;

    private final AppCompatTextView tv_progress_a;
    private final AppCompatTextView tv_progress_b;
    private final AppCompatTextView tv_progress_c;
    private final AppCompatTextView tv_progress_d;

    /**
     * Course currently shown; replaced by each setData call and compared in the network callback
     * to detect that the view has moved on.
     */
    private BeanCourse mBeanCourse;

    /**
     * Fired only after the server accepts a vote and returns non-empty counts; pick is one of 16,
     * 32, 64 or 128.
     */
    public interface OnVoteListener {
        void onVote(long id, int pick);
    }

    private OnVoteListener mOnVoteListener;

    public void setOnVoteListener(OnVoteListener mOnVoteListener) {
        this.mOnVoteListener = mOnVoteListener;
    }

    public CourseViewVoteItems(Context context) {
        this(context, null);
    }

    public CourseViewVoteItems(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseViewVoteItems(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor chains here; the layout is inflated into this view so the findViewById
     * calls below can find its children, and a missing id would leave a null that fails when the
     * click listeners are attached.
     */
    public CourseViewVoteItems(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        View.inflate(context, R.layout.course_vote_item, this);

        item_a = findViewById(R.id.item_a);
        item_b = findViewById(R.id.item_b);
        item_c = findViewById(R.id.item_c);
        item_d = findViewById(R.id.item_d);

        progress_a = findViewById(R.id.progress_a);
        progress_b = findViewById(R.id.progress_b);
        progress_c = findViewById(R.id.progress_c);
        progress_d = findViewById(R.id.progress_d);

        tv_progress_a = findViewById(R.id.tv_progress_a);
        tv_progress_b = findViewById(R.id.tv_progress_b);
        tv_progress_c = findViewById(R.id.tv_progress_c);
        tv_progress_d = findViewById(R.id.tv_progress_d);

        // Options A-D are encoded as the picks 16, 32, 64 and 128
        item_a.setOnClickListener(view1 -> {
            clickAnswer(16);
        });
        item_b.setOnClickListener(view1 -> {
            clickAnswer(32);
        });
        item_c.setOnClickListener(view1 -> {
            clickAnswer(64);
        });
        item_d.setOnClickListener(view1 -> {
            clickAnswer(128);
        });
    }

    /**
     * Expects a course whose option string has at least two parts, because options[1] is read
     * unconditionally.
     */
    public void setData(BeanCourse data) {
        mBeanCourse = data;

        // The bar is escaped because split takes a regex and a bare "|" would match the empty
        // string; Java's split also drops trailing empty parts, so "Yes|No|" yields two options.
        String[] options = mBeanCourse.getVote_items_().split("\\|");
        item_a.setText(options[0]);
        item_b.setText(options[1]);
        // Three parts, e.g. "Yes|No|Maybe", show C and hide D; two hide both; any other length
        // takes the last branch, which reads options[3].
        if (options.length == 3) {
            item_c.setText(options[2]);
            item_d.setText("");

            item_c.setVisibility(VISIBLE);
            item_d.setVisibility(GONE);
        } else if (options.length == 2) {
            item_c.setText("");
            item_d.setText("");

            item_c.setVisibility(GONE);
            item_d.setVisibility(GONE);
        } else {
            item_c.setText(options[2]);
            item_d.setText(options[3]);

            item_c.setVisibility(VISIBLE);
            item_d.setVisibility(VISIBLE);
        }

        // A nonzero pick means the user already voted. Icons are restored and counts come from the
        // local copy saved after an earlier successful vote. hideProgress runs first so that, when
        // no counts are stored, showProgress changes nothing and no bars from a previous course
        // remain visible.
        if (data.getMyVotePick() != 0) {
            showAnswer(data.getMyVotePick());
            ArrayList<BeanCourseVoteCount> data1 = ModuleDBUtils.getInstance(getContext()).courseGetVoteProgress(data.getId_());
            hideProgress();
            showProgress(data1);
        } else {
            // The view may be reused for another course, so icons and bars are reset explicitly.
            hideAnswer();
            hideProgress();
        }
    }

    /**
     * Allows one pick per course. The pick is stored before the request goes out, so further taps
     * are ignored while the request is in flight and after a failure. The text of the chosen
     * button is sent along, e.g. pick 64 sends item_c's text.
     */
    private void clickAnswer(int pick) {
        if (mBeanCourse.getMyVotePick() != 0) return;

        showAnswer(pick);

        // The toast appears only when the pick equals the course's answer value.
        if (mBeanCourse.getVote_answer_() == pick) PLToast.showSimple(BaseApp.getContext(), "答对啦 💯");

        mBeanCourse.setMyVotePick(pick);
        sendApiAddVote(pick == 16 ? item_a.getText().toString() :
                pick == 32 ? item_b.getText().toString() :
                        pick == 64 ? item_c.getText().toString() :
                                pick == 128 ? item_d.getText().toString() : "", pick);
    }

    /**
     * Chooses the icon style by course type; any other type leaves the icons unchanged.
     */
    private void showAnswer(int pick) {
        if (mBeanCourse.getCourseType() == EnumCourseType.VOTE.getType()) {
            setVoteAnswer(pick);
        } else if (mBeanCourse.getCourseType() == EnumCourseType.DAY_QUESTION.getType()) {
            setSingleAnswer(mBeanCourse.getVote_answer_(), pick);
        }
    }

    /**
     * Vote style has no right or wrong answer: the picked button gets the "right" icon and the
     * rest get their neutral letter icons. Any pick outside the four values changes nothing.
     */
    private void setVoteAnswer(int pick) {
        if (pick == 16) {
            setLeftIcon(item_a, R.mipmap.ic_answer_right);
            setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
            setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
            setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
        } else if (pick == 32) {
            setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
            setLeftIcon(item_b, R.mipmap.ic_answer_right);
            setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
            setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
        } else if (pick == 64) {
            setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
            setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
            setLeftIcon(item_c, R.mipmap.ic_answer_right);
            setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
        } else if (pick == 128) {
            setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
            setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
            setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
            setLeftIcon(item_d, R.mipmap.ic_answer_right);
        }
    }

    /**
     * A vote_answer of 0 or below skips drawing. A pick of 0 is treated as picking the answer,
     * which simply reveals it. Values outside the four option codes also return early.
     */
    private void setSingleAnswer(int vote_answer, int pick) {
        if (vote_answer <= 0) return;
        if (pick == 0) pick = vote_answer;
        if (pick > 0 && pick != 16 && pick != 32 && pick != 64 && pick != 128)
            return;
        if (vote_answer != 16 && vote_answer != 32 && vote_answer != 64 && vote_answer != 128)
            return;

        // When the pick is wrong, the correct option gets its _ss icon and the picked one gets the
        // error icon. For example, answer 32 with pick 128 gives B ic_answer_b_ss, D
        // ic_answer_error, and A and C their neutral icons. When the pick is right, only that
        // option gets the right icon.
        if (vote_answer == 16) {
            if (vote_answer != pick) {
                setLeftIcon(item_a, R.mipmap.ic_answer_a_ss);
                if (pick == 32) {
                    setLeftIcon(item_b, R.mipmap.ic_answer_error);
                    setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                    setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
                } else if (pick == 64) {
                    setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                    setLeftIcon(item_c, R.mipmap.ic_answer_error);
                    setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
                } else if (pick == 128) {
                    setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                    setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                    setLeftIcon(item_d, R.mipmap.ic_answer_error);
                }
            } else {
                setLeftIcon(item_a, R.mipmap.ic_answer_right);
                setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
            }
        } else if (vote_answer == 32) {
            if (vote_answer != pick) {
                setLeftIcon(item_b, R.mipmap.ic_answer_b_ss);
                if (pick == 16) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_error);
                    setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                    setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
                } else if (pick == 64) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                    setLeftIcon(item_c, R.mipmap.ic_answer_error);
                    setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
                } else if (pick == 128) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                    setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                    setLeftIcon(item_d, R.mipmap.ic_answer_error);
                }
            } else {
                setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                setLeftIcon(item_b, R.mipmap.ic_answer_right);
                setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
            }
        } else if (vote_answer == 64) {
            if (vote_answer != pick) {
                setLeftIcon(item_c, R.mipmap.ic_answer_c_ss);
                if (pick == 16) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_error);
                    setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                    setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
                } else if (pick == 32) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                    setLeftIcon(item_b, R.mipmap.ic_answer_error);
                    setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
                } else if (pick == 128) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                    setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                    setLeftIcon(item_d, R.mipmap.ic_answer_error);
                }
            } else {
                setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                setLeftIcon(item_c, R.mipmap.ic_answer_right);
                setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
            }
        } else {
            if (vote_answer != pick) {
                setLeftIcon(item_d, R.mipmap.ic_answer_d_ss);
                if (pick == 16) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_error);
                    setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                    setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                } else if (pick == 32) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                    setLeftIcon(item_b, R.mipmap.ic_answer_error);
                    setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                } else if (pick == 64) {
                    setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                    setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                    setLeftIcon(item_c, R.mipmap.ic_answer_error);
                }
            } else {
                setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
                setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
                setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
                setLeftIcon(item_d, R.mipmap.ic_answer_right);
            }
        }
    }

    /**
     * Puts every button back to its neutral letter icon, as before any pick.
     */
    private void hideAnswer() {
        setLeftIcon(item_a, R.mipmap.ic_answer_a_n);
        setLeftIcon(item_b, R.mipmap.ic_answer_b_n);
        setLeftIcon(item_c, R.mipmap.ic_answer_c_n);
        setLeftIcon(item_d, R.mipmap.ic_answer_d_n);
    }

    /**
     * Places resId as the left drawable and clears the top, right and bottom ones, since 0 means
     * no drawable.
     */
    private void setLeftIcon(AppCompatButton btn, int resId) {
        btn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * doInBackground runs the network call off the UI thread. Its result is passed to onSuccess,
     * which casts it to the vote-count response.
     */
    private void sendApiAddVote(String content, int pick) {
        // The callbacks use the course captured when the request was made.
        final BeanCourse course = mBeanCourse;
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return ApiCourse.addCommentVote(course.getId_(), content, pick);
            }

            @Override
            public void onSuccess(int requestCode, Object obj) {
                GetCourseVoteCountResponse response = (GetCourseVoteCountResponse) obj;
                if (response.isSucc()) {
                    // The pick and the counts are written locally so that a later setData for this
                    // course can redraw them without a request.
                    ModuleDBUtils.getInstance(BaseApp.getContext()).courseAddVote(course.getId_(), pick);
                    ArrayList<BeanCourseVoteCount> data = response.getData();
                    if (data != null && data.size() > 0) {
                        ModuleDBUtils.getInstance(getContext()).courseSaveVoteProgress(course.getId_(), data);
                        if (mOnVoteListener != null)
                            mOnVoteListener.onVote(course.getId_(), pick);
                        // setData may have switched to another course while the request ran, so
                        // bars are drawn only if the same course object is still shown.
                        if (mBeanCourse == course) showProgress(data);
                    }
                }
            }

            // Failures are ignored: the pick stays set on the course, so this view neither retries
            // nor shows bars.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Null or empty data leaves the current bar state untouched.
     */
    private void showProgress(ArrayList<BeanCourseVoteCount> data) {
        if (data != null && data.size() > 0) {
            int count_aa = 0;
            int count_bb = 0;
            int count_cc = 0;
            int count_dd = 0;

            // For each option, the last entry with its pick code wins; unknown codes are skipped
            // and options with no entry count as 0.
            for (BeanCourseVoteCount bean : data) {
                if (bean.getPick_() == 16) {
                    count_aa = bean.getCount_();
                } else if (bean.getPick_() == 32) {
                    count_bb = bean.getCount_();
                } else if (bean.getPick_() == 64) {
                    count_cc = bean.getCount_();
                } else if (bean.getPick_() == 128) {
                    count_dd = bean.getCount_();
                }
            }

            // Every bar uses the total as its max, so each fills by its share. For example, counts
            // 3, 1, 0 and 0 give a sum of 4, with A at 3/4 and B at 1/4.
            int count_sum = count_aa + count_bb + count_cc + count_dd;
            progress_a.setMax(count_sum);
            progress_a.setProgress(count_aa);

            progress_b.setMax(count_sum);
            progress_b.setProgress(count_bb);

            progress_c.setMax(count_sum);
            progress_c.setProgress(count_cc);

            progress_d.setMax(count_sum);
            progress_d.setProgress(count_dd);

            // The label is whatever Common.calcPercentage returns for count and sum with 0 as the
            // third argument, followed by a percent sign.
            tv_progress_a.setText(Common.calcPercentage(count_aa, count_sum, 0) + "%");
            tv_progress_b.setText(Common.calcPercentage(count_bb, count_sum, 0) + "%");
            tv_progress_c.setText(Common.calcPercentage(count_cc, count_sum, 0) + "%");
            tv_progress_d.setText(Common.calcPercentage(count_dd, count_sum, 0) + "%");

            progress_a.setVisibility(VISIBLE);
            progress_b.setVisibility(VISIBLE);
            tv_progress_a.setVisibility(VISIBLE);
            tv_progress_b.setVisibility(VISIBLE);

            // C and D visibility is derived again from the option string, using the same length
            // rules as setData, so the bars line up with the visible buttons.
            String[] options = mBeanCourse.getVote_items_().split("\\|");
            if (options.length == 3) {
                progress_c.setVisibility(VISIBLE);
                progress_d.setVisibility(GONE);

                tv_progress_c.setVisibility(VISIBLE);
                tv_progress_d.setVisibility(GONE);
            } else if (options.length == 2) {
                progress_c.setVisibility(GONE);
                progress_d.setVisibility(GONE);

                tv_progress_c.setVisibility(GONE);
                tv_progress_d.setVisibility(GONE);
            } else {
                progress_c.setVisibility(VISIBLE);
                progress_d.setVisibility(VISIBLE);

                tv_progress_c.setVisibility(VISIBLE);
                tv_progress_d.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hides every bar and label, both for courses without a pick and before fresh counts are
     * drawn.
     */
    private void hideProgress() {
        progress_a.setVisibility(GONE);
        progress_b.setVisibility(GONE);
        progress_c.setVisibility(GONE);
        progress_d.setVisibility(GONE);

        tv_progress_a.setVisibility(GONE);
        tv_progress_b.setVisibility(GONE);
        tv_progress_c.setVisibility(GONE);
        tv_progress_d.setVisibility(GONE);
    }
}
