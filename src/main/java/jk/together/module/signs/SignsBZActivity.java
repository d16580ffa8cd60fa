/*
 * Lists categories of traffic signs read from a text asset, one category per line. Each row shows
 * the category name, an image count and four cover thumbnails. The view holder and the click
 * handler both split lines on "|", and a click opens SignsListActivity for that category. readData
 * runs once in onCreate after the adapter is attached, and the line format is the only contract
 * between the asset and this code.
 */
package jk.together.module.signs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.CircleImageView;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jk.together.R;
import jk.together.module.signs.model.BeanSigns;

public class SignsBZActivity extends BaseActivity {
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so that a non-activity context can be passed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SignsBZActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recyclerview_bar);
        setActionBarTitle("交通标志大全");
        PLRecyclerView mRecyclerview = (PLRecyclerView) findViewById(R.id.recyclerview);
        mAdapter = new Adapter();
        mRecyclerview.setLayoutManager(new PLLinearLayoutManager(this));
        mRecyclerview.setAdapterWithLoading(mAdapter);

        readData();
    }

    private Adapter mAdapter;

    private void readData() {
        ArrayList<BeanSigns> data = new ArrayList<>();
        // try-with-resources closes the reader chain in reverse order even on error; the reader
        // decodes with the platform default charset.
        try (InputStream is = this.getAssets().open("signs/txt/signs_jtbz.txt");
             InputStreamReader isr = new InputStreamReader(is);
             BufferedReader br = new BufferedReader(isr)) {
            String mimeTypeLine = null;
            // Each line, blank or not, becomes an entry without any validation; its fields are
            // parsed only when a row is bound or clicked.
            while ((mimeTypeLine = br.readLine()) != null) {
                data.add(new BeanSigns(mimeTypeLine));
                Log.v("info", mimeTypeLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any read failure the partly filled list is discarded, so the screen shows no rows
            // rather than a truncated set.
            data.clear();
        }
        mAdapter.addAll(data);
    }

    private class Adapter extends AbstractAdapter<BeanSigns, ViewHolder> {

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            final BeanSigns bean = get(position);
            holder.setData(bean);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] d = bean.getLine().split("\\|");
                    // Field 2, the category name, and field 1, its asset folder, are passed in
                    // that order as the list screen's second and third arguments.
                    SignsListActivity.start(mContext, d[2], d[1]);
                }
            });
        }
    }


    private class ViewHolder extends AbstractViewHolder<BeanSigns> {
        private final View layout;

        private final CircleImageView img1;
        private final CircleImageView img2;
        private final CircleImageView img3;
        private final CircleImageView img4;
        private final TextView title;
        private final TextView desc;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.signs_list);
            layout = itemView.findViewById(R.id.layout);
            img1 = itemView.findViewById(R.id.img_cover_1);
            img2 = itemView.findViewById(R.id.img_cover_2);
            img3 = itemView.findViewById(R.id.img_cover_3);
            img4 = itemView.findViewById(R.id.img_cover_4);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.textDesc);
        }

        @Override
        public void setData(BeanSigns bean) {
            // Expects at least five "|" fields: 1 is the folder under signs/signs_jtbz, 2 the
            // title, 3 the count shown with a suffix, and 4 a comma list of at least four cover
            // names. For example, "x|f|T|12|a,b,c,d" loads signs_jtbz/f/a.webp through d.webp.
            String[] d = bean.getLine().split("\\|");

            title.setText(d[2]);
            desc.setText(d[3]+"张");

            String[] cover = d[4].split(",");
            // Each thumbnail is center-cropped with animation turned off, so recycled rows swap
            // images without a fade.
            Glide.with(img1.getContext())
                    .load("file:///android_asset/signs/signs_jtbz/" + d[1] + "/" + cover[0] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img1);

            Glide.with(img2.getContext())
                    .load("file:///android_asset/signs/signs_jtbz/" + d[1] + "/" + cover[1] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img2);

            Glide.with(img3.getContext())
                    .load("file:///android_asset/signs/signs_jtbz/" + d[1] + "/" + cover[2] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img3);

            Glide.with(img4.getContext())
                    .load("file:///android_asset/signs/signs_jtbz/" + d[1] + "/" + cover[3] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img4);
        }
    }


}
