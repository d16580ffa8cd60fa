/*
 * Binds one help-question row, showing its sequence number and title. A tap opens the answer in a
 * way chosen by the answer type: a URL opens in WebActivity, a picture opens in a photo preview
 * dialog, and text opens as HTML in a tips dialog. URL and picture answers are prefixed with
 * BaseAction.getOSSPath().
 */
package jk.together.module.feedback.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanAppHelp;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.recyclerview.AbstractViewHolder;

import jk.together.R;
import jk.together.module.web.WebActivity;

public class ViewHolderAppHelp extends AbstractViewHolder<BeanAppHelp> {
    private final AppCompatTextView tv_title;
    private final Context mContext;
    private final View layout;

    ViewHolderAppHelp(Context context, ViewGroup parent) {
        super(parent, R.layout.feedback_question_list);
        mContext = context;
        layout = itemView.findViewById(R.id.layout);
        tv_title = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void setData(BeanAppHelp data) {
        // Sequence and title are joined by an ideographic comma, so seq 3 with title "X" shows as
        // "3、X".
        tv_title.setText(data.getSeq() + "、" + data.getTitle_());
        // The listener is replaced on each bind, so a recycled row opens the answer of the item it
        // now shows.
        layout.setOnClickListener(v -> {
            // An item with no answer does nothing on tap, and neither does one whose type matches
            // none of the three checks.
            if (TextUtils.isEmpty(data.getAnswer_())) {
                return;
            }
            if (data.isAnswerType_Url()) {
                WebActivity.start(BaseAction.getOSSPath() + data.getAnswer_());
            } else if (data.isAnswerType_Pic()) {
                new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + data.getAnswer_()).show();
            } else if (data.isAnswerType_Text()) {
                PLDialogTips dialog = new PLDialogTips(mContext);
                dialog.setTitle(data.getTitle_());
                dialog.getTitleView().setGravity(Gravity.START);
                dialog.getContentView().setGravity(Gravity.START);
                // The answer is parsed as HTML, so markup in it renders as formatting rather than
                // as literal tags.
                dialog.setContent(Html.fromHtml(data.getAnswer_()));
                dialog.show();
            }
        });
    }
}
