/*
 * Binds one numbered help question and opens its answer when the row is tapped. For URL and
 * picture answers, the answer string is appended to BaseAction.getOSSPath() and shown in a web
 * page or a photo preview. Text answers are rendered as HTML in a tips dialog with start-aligned
 * title and content.
 */
package com.jk.module.base.module.feedback.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanAppHelp;
import com.jk.module.library.ui.web.WebActivity;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.recyclerview.AbstractViewHolder;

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
        // Shows the per-group number that the fragment assigned with setSeq, followed by 、 and the
        // title.
        tv_title.setText(data.getSeq()+"、" +data.getTitle_());
        // The listener is set again on each bind, so a recycled row opens the answer of the item
        // now shown. An empty answer, or one matching none of the three types, does nothing.
        layout.setOnClickListener(view -> {
            if(TextUtils.isEmpty(data.getAnswer_()))return;
            if(data.isAnswerType_Url()){
                WebActivity.start(BaseAction.getOSSPath()+data.getAnswer_());
            }else if(data.isAnswerType_Pic()){
                new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath()+data.getAnswer_()).show();
            }else if(data.isAnswerType_Text()){
                PLDialogTips dialogTips = new PLDialogTips(mContext);
                dialogTips.setTitle(data.getTitle_());
                dialogTips.getTitleView().setGravity(Gravity.START);
                dialogTips.getContentView().setGravity(Gravity.START);
                dialogTips.setContent(Html.fromHtml(data.getAnswer_()));
                dialogTips.show();
            }
        });
    }
}
