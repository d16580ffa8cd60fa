/*
 * Pages through a list of signs one at a time, starting at a given position, with the action bar
 * showing the current index over the total. The caller passes the serialized list, an asset folder
 * name and the start index. onCreate reads these, builds the pager adapter and sets the first
 * title directly. Later titles come from a page-change callback registered in onStart and removed
 * in onStop, so title updates happen only while the screen is started.
 */
package jk.together.module.signs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.MarginPageTransformer2;

import java.util.ArrayList;

import jk.together.R;
import jk.together.module.signs.model.BeanSigns;

public class SignsDetailActivity extends BaseActivity {
    private static final String EXTRA_DATAS = "extra_datas";
    private static final String EXTRA_ASSET_NAME = "extra_asset_name";
    private static final String EXTRA_POSITION = "extra_position";

    /**
     * The list travels as a Serializable extra, so BeanSigns must be serializable, and a large
     * list enlarges the intent.
     */
    public static void start(Context context, String asset_name, ArrayList<BeanSigns> datas, int position) {
        Intent intent = new Intent();
        intent.setClass(context, SignsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DATAS, datas);
        intent.putExtra(EXTRA_ASSET_NAME, asset_name);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signs_detail_activity);
        this.datas = (ArrayList<BeanSigns>) getIntent().getSerializableExtra(EXTRA_DATAS);
        this.asset_name = getIntent().getExtras().getString(EXTRA_ASSET_NAME);
        // Folder names starting with "signs_jtbz_" sit one level deeper, under signs/signs_jtbz/,
        // and the adapter adds that segment to the image path.
        isJtbz = !TextUtils.isEmpty(asset_name) && asset_name.startsWith("signs_jtbz_");
        int init_position = getIntent().getExtras().getInt(EXTRA_POSITION);
        mViewPager = (ViewPager2) findViewById(R.id.viewpager);

        Adapter mAdapter = new Adapter(datas);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(new MarginPageTransformer2(16, false));
        mViewPager.setCurrentItem(init_position);
        // The offscreen limit of 3 is applied only when at least three items exist; smaller lists
        // keep the pager default.
        if (datas.size() >= 3) {
            mViewPager.setOffscreenPageLimit(3);
        }
        // Called by hand because the callback is registered only later, in onStart, and would not
        // report this first position.
        onItemChanged(init_position);
    }

    private ArrayList<BeanSigns> datas;
    private String asset_name;
    private boolean isJtbz;
    protected ViewPager2 mViewPager;
    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            onItemChanged(position);
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
    }

    private void onItemChanged(int position) {
        // Shows a one-based index, e.g. position 0 of 12 items gives "1/12".
        setActionBarTitle((position + 1) + "/" + datas.size());
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private final ArrayList<BeanSigns> data;

        Adapter(ArrayList<BeanSigns> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.signs_list_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            // Field 1 is the title and field 2 the image name without extension. Field 3 is an
            // optional description, blanked when missing so a recycled page does not keep old
            // text.
            String[] line = data.get(position).getLine().split("\\|");
            holder.tvTitle.setText(line[1]);
            if (line.length > 3) {
                holder.tvInfo.setText(line[3]);
            } else {
                holder.tvInfo.setText("");
            }

            Glide.with(holder.icon.getContext())
                    .load("file:///android_asset/signs/" + (isJtbz ? "signs_jtbz/" : "") + asset_name + "/" + line[2] + ".webp")
                    .dontAnimate()
                    .into(holder.icon);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final AppCompatImageView icon;
            final TextView tvTitle;
            final TextView tvInfo;

            ViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.iv_icon);
                tvTitle = view.findViewById(R.id.tv_title);
                tvInfo = view.findViewById(R.id.tv_info);
            }
        }
    }

}
