/*
 * Shows the signs of one category in a two-column grid and opens a detail screen when a sign is
 * tapped. start passes a title and an asset name. That name selects both the text file
 * signs/txt/<name>.txt, one sign per "|"-separated line, and the image folder. Names starting with
 * "signs_jtbz_" take their images from an extra "signs_jtbz/" subfolder. Field 0 starting with
 * "14" marks a sign that opens SignsDetailSSActivity and keeps its image uncropped; all others
 * open SignsDetailActivity with the whole list and the tapped position.
 */
package jk.together.module.signs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.view.BaseActivity;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.PLGridLayoutManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jk.together.R;
import jk.together.module.signs.model.BeanSigns;

public class SignsListActivity extends BaseActivity {

    private static final String EXTRA_ASSET_NAME = "extra_asset_name";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the adapter context
     * in the category list.
     */
    public static void start(@NonNull Context context, @NonNull String title, String asset_name){
        Intent it = new Intent();
        it.setClass(context, SignsListActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra(Intent.EXTRA_TITLE, title);
        it.putExtra(EXTRA_ASSET_NAME, asset_name);
        context.startActivity(it);
    }

    private Adapter mAdapter;
    /**
     * Kept as a field, not a local, because each click hands the whole list and the tapped index
     * to SignsDetailActivity.
     */
    private ArrayList<BeanSigns> datas;
    private String asset_name;

    /**
     * Computed once in onCreate and read by every ViewHolder.setData to build image paths.
     */
    private  boolean isJtbz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recyclerview_bar);

        PLRecyclerView mRecycler = (PLRecyclerView) findViewById(R.id.recyclerview);
        mAdapter = new Adapter();
        mRecycler.setLayoutManager(new PLGridLayoutManager(this, 2));
        mRecycler.setAdapterWithLoading(mAdapter);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String asset_title = bundle.getString(Intent.EXTRA_TITLE, "");
            asset_name = bundle.getString(EXTRA_ASSET_NAME, "");
            // isJtbz must be set before readData fills the adapter, because the rows read it when
            // they bind.
            isJtbz = !TextUtils.isEmpty(asset_name) && asset_name.startsWith("signs_jtbz_");
            setActionBarTitle(asset_title);
        }
        readData();
    }


    /**
     * Any read or parse failure empties datas, so the grid and the detail screen never get a
     * partial list.
     */
    private void readData(){
        datas = new ArrayList<>();
        try (InputStream inputStream = getAssets().open("signs/txt/" + asset_name + ".txt");
             InputStreamReader inputReader = new InputStreamReader(inputStream);
             BufferedReader reader = new BufferedReader(inputReader)) {
            String line;
            while((line = reader.readLine()) != null){
                datas.add(new BeanSigns(line));
                Log.v("info", line);
            }
        }catch (Exception e){
            e.printStackTrace();
            datas.clear();
        }
        mAdapter.addAll(datas);
    }

    private class Adapter extends AbstractAdapter<BeanSigns, ViewHolder>{

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            BeanSigns item = get(position);
            holder.setData(item);

            holder.layout.setOnClickListener(view -> {
                String[] strings = item.getLine().split("\\|");
                // Field 1 and field 3 go to the SS detail screen; for other signs, position
                // indexes into the same datas list the adapter was filled from.
                if(strings[0].startsWith("14")){
                  SignsDetailSSActivity.start(mContext,strings[1],strings[3]);
                }else {
                    SignsDetailActivity.start(mContext,asset_name, datas, position);
                }
            });
        }
    }

    /**
     * Non-static so it can read asset_name and isJtbz from the activity.
     */
    private class ViewHolder extends AbstractViewHolder<BeanSigns>{

        private final View layout;
        private final AppCompatImageView icon;
        private final TextView title;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.signs_list_item);
            layout = itemView.findViewById(R.id.layout);
            icon = (AppCompatImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(BeanSigns beanSigns) {
            String[] strings = beanSigns.getLine().split("\\|");
            title.setText(strings[1]);
            String path = "file:///android_asset/signs/"
                    + (isJtbz ? "signs_jtbz/" : "")
                    + asset_name
                    +"/" + strings[2]
                    + ".webp";
            // Signs whose code starts with "14" skip centerCrop, so Glide applies no crop and the
            // whole image can be shown; all others are cropped to fill the icon.
            if(strings[0].startsWith("14")){
                Glide.with(icon.getContext())
                        .load(path)
                        .dontAnimate()
                        .into(icon);
            }else {
                Glide.with(icon.getContext())
                        .load(path)
                        .centerCrop()
                        .dontAnimate()
                        .into(icon);
            }
        }
    }
}
