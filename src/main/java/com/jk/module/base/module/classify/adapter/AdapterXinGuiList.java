/*
 * Shows categories in a ListView, numbering rows from 1. Tapping a row opens either a hosted
 * sub-screen or a question session. Rows are inflated once and reused through a tagged holder, and
 * each bind rewires the tap handler to the current item. For items that load questions, a
 * background request runs behind a loading dialog that either callback dismisses, and learning
 * starts only on a non-empty result.
 */
package com.jk.module.base.module.classify.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.classify.ui.ClassifyXinGui202204Fragment;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.http.ApiBank;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.model.BeanClassify;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;

public class AdapterXinGuiList extends BaseAdapter {
    private final String TAG = "AdapterXinGuiList";
    private final Context ctx;
    private final ArrayList<BeanClassify> listData;

    public AdapterXinGuiList(Context ctx, ArrayList<BeanClassify> listData) {
        this.ctx = ctx;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getView for one.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public BeanClassify getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.classify_listview, parent, false);
            vh.layout = convertView.findViewById(R.id.layout);
            vh.tvTitle = convertView.findViewById(R.id.tv_title);
            vh.tvSeq = convertView.findViewById(R.id.tv_seq);
            vh.tvCount = convertView.findViewById(R.id.tv_count);
            vh.tvDesc = convertView.findViewById(R.id.tv_desc);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        BeanClassify item = listData.get(position);
        vh.tvTitle.setText(item.getTitle_());
        vh.tvDesc.setText(item.getDesc_());
        // Set visible on every bind, because ViewHolderErrorCollect hides this view in the same
        // row layout.
        vh.tvDesc.setVisibility(View.VISIBLE);
        vh.tvCount.setText(item.getCount_() + "题");

        vh.tvSeq.setText(String.valueOf(position + 1));
        // Masking with 0x99FFFFFF keeps the red's RGB and caps its alpha at 0x99, so an opaque red
        // becomes about 60 percent opaque.
        vh.tvSeq.setBackgroundTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.material_red, null) & 0x99FFFFFF));

        // Replaced on every bind, so a recycled row opens its current item and not the one it
        // showed before.
        vh.layout.setOnClickListener(v -> {
            // An item whose sort is "1" opens the hosted fragment screen built from its bundle;
            // any other sort, including null, fetches questions.
            if (TextUtils.equals(item.getSort_(), "1")) {
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_XINGUI_202204, item.getTitle_(), ClassifyXinGui202204Fragment.getBundle(item));
            } else {
                this.getClassifyQuestion(item);
            }
        });


        return convertView;
    }


    private void getClassifyQuestion(final BeanClassify bean) {

        // Shown before the request starts; both callbacks dismiss it, so it stays up until the
        // request ends either way.
        PLDialogLoadTxt.show(ctx);
        AsyncTaskManager.getInstance(ctx).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // A non-empty sub id is used first; a null or empty sub id falls back to the item
                // id.
                return ApiBank.getClassifyQuestion(TextUtils.isEmpty(bean.getSub_id_()) ? bean.getId_() : bean.getSub_id_());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                PLDialogLoadTxt.dismiss(ctx);
                DataStringResponse response = (DataStringResponse) result;
                final String data = response.getData();
                // Learning starts only for a successful response with a non-empty data string,
                // which is passed on unparsed along with this adapter's tag; otherwise an alert is
                // shown.
                if (response.isSucc() && data != null && data.length() > 0) {
                    LearnActivity.start(EnumLearnType.TYPE_NORMAL_PROGRESS, data, true, TAG);

                } else {
                    PLToast.showAlert(ctx, "没有题目？咨询一下客服吧");
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                PLDialogLoadTxt.dismiss(ctx);
                // Turns the failure state and payload into a message for the toast.
                PLToast.showSimple(ctx, HttpUtils.getFailureDesc(state, result));
            }
        });
    }

    /**
     * Caches the row's views so that recycled rows skip the lookups.
     */
    private static final class ViewHolder {
        View layout;
        AppCompatTextView tvTitle;
        AppCompatTextView tvSeq;
        AppCompatTextView tvCount;
        AppCompatTextView tvDesc;
    }
}
