/*
 * Binds one course item to a list row made of a head view, a bottom bar, HTML-rendered text and a
 * grid of pictures. The item's content URL string is split on "|" into an array, and that array
 * drives a small BaseAdapter for the grid. Each grid cell loads its picture through GlideUtil, and
 * a tap opens a photo browser over the whole array, starting at that cell's index. The inner
 * adapter inflates cells with the Context taken from the parent when the holder is built.
 */
package com.jk.module.base.module.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.jk.module.base.R;
import com.jk.module.base.module.course.view.CourseViewListBottom;
import com.jk.module.base.module.course.view.CourseViewListHead;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.FullGridView;
import com.jk.module.library.common.view.PLDialogPhotoBrowse;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.model.BeanCourse;
import com.welrotro.recyclerview.AbstractViewHolder;

public class ViewHolderCourse3ImageMulti extends AbstractViewHolder<BeanCourse> {
    /**
     * Taken from the parent at construction so that the inner adapter can inflate grid cells
     * without a Context of its own.
     */
    private final Context mContext;
    CourseViewListHead mCourseViewListHead;
    CourseViewListBottom mCourseViewListBottom;
    AppCompatTextView tv_content;
    FullGridView image_gridview;
    /**
     * Supplied once by the creator and attached to the bottom bar again on every bind.
     */
    private final CourseViewListBottom.OnBtnStatusListener onBtnStatusListener;

    ViewHolderCourse3ImageMulti(ViewGroup parent, CourseViewListBottom.OnBtnStatusListener onBtnStatusListener) {
        super(parent, R.layout.course_list_3_image_multi);
        mContext = parent.getContext();
        mCourseViewListHead = itemView.findViewById(R.id.mCourseViewListHead);
        mCourseViewListBottom = itemView.findViewById(R.id.mCourseViewListBottom);
        tv_content = itemView.findViewById(R.id.tv_content);
        image_gridview = itemView.findViewById(R.id.image_gridview);
        this.onBtnStatusListener = onBtnStatusListener;
    }

    @Override
    public void setData(BeanCourse data) {
        mCourseViewListHead.setData(data);
        mCourseViewListBottom.setData(data);
        mCourseViewListBottom.setOnBtnStatusListener(onBtnStatusListener);
        // The content is treated as HTML, so markup in it is rendered rather than shown as text.
        tv_content.setText(HtmlCompat.fromHtml(data.getContent_(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // A fresh adapter per bind means a recycled row never keeps the previous item's picture
        // list.
        image_gridview.setAdapter(new AdapterImage(data.getContent_url_()));
    }

    private class AdapterImage extends BaseAdapter {
        private final String[] DATA;

        /**
         * The url must be non-null, because split is called on it directly.
         */
        public AdapterImage(String url) {
            // split takes a regex, so the pipe is escaped; "a.jpg|b.jpg" gives two entries,
            // "a.jpg|" gives one because trailing empty strings are dropped, and "" gives one
            // empty entry.
            this.DATA = url.split("\\|");
        }

        @Override
        public int getCount() {
            return DATA == null ? 0 : DATA.length;
        }

        /**
         * Returns a placeholder value, because getView reads DATA directly by position instead of
         * going through this method.
         */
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
            ViewHolder viewHolder;
            // A cell is inflated and its image view cached in the tag only the first time; after
            // that, recycled cells reuse the cached holder.
            if (convertView == null) {
                // Passing the parent with attach set to false gives the cell the grid's layout
                // params without adding it to the grid twice.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.course_list_3_image_multi_image, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GlideUtil.show(viewHolder.image, DATA[position], R.mipmap.default_img);
            // The listener is replaced on each getView call, so a recycled cell always opens the
            // browser at its current position rather than a stale one.
            viewHolder.image.setOnClickListener(view -> new PLDialogPhotoBrowse(viewHolder.image.getContext(), position, DATA).show());
            return convertView;
        }

        class ViewHolder {
            RoundedImageView image;
        }
    }
}
