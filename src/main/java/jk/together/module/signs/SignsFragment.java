/*
 * Shows the top-level sign categories as a vertical list read from a bundled text asset, and opens
 * a screen for whichever category is tapped. Each line of signs/txt/signs.txt becomes one
 * BeanSigns; rows split that line on "|" both to draw themselves and to pick the click target.
 * Loading is synchronous in onViewCreated, after the adapter exists, so rows appear as soon as the
 * view is ready. Field 0 equal to "11" opens SignsBZActivity; any other value opens
 * SignsListActivity with field 2 as the title and field 1 as the asset name.
 */
package jk.together.module.signs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.CircleImageView;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jk.together.R;
import jk.together.module.signs.model.BeanSigns;

public class SignsFragment extends BaseFragment {

    /**
     * The bundle is empty; it is attached so the fragment has arguments when the system recreates
     * it.
     */
    public static SignsFragment newInstance() {
        SignsFragment fragment = new SignsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private PLRecyclerView mRecycler;
    private Adapter mAdapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = (PLRecyclerView) view.findViewById(R.id.recyclerview);
        // Hiding the "no more" footer with INVISIBLE rather than GONE keeps its space, since the
        // list is fully loaded from a local file and never pages.
        mRecycler.configureView(new ConfigureAdapter(){

            @Override
            public void configureNoMoreView(@NonNull View noMoreView) {
               noMoreView.setVisibility(View.INVISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before readData, which adds the parsed rows straight into it.
        mAdapter = new Adapter();
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);
        readData();
    }

    /**
     * Reads the asset on the calling thread, one BeanSigns per line, blank lines included. On any
     * failure, such as a missing file or a detached fragment making getActivity() null, the partly
     * read list is cleared so the adapter gets all rows or none.
     */
    private void readData(){
        ArrayList<BeanSigns> list = new ArrayList<>();
        try (InputStream inputStream = getActivity().getAssets().open("signs/txt/signs.txt");
             InputStreamReader inputReader = new InputStreamReader(inputStream);
             BufferedReader reader = new BufferedReader(inputReader)) {
            String line;
            while((line = reader.readLine()) != null){
                list.add(new BeanSigns(line));
                Log.v("info", line);
            }
        }catch (Exception e){
            e.printStackTrace();
            list.clear();
        }
        mAdapter.addAll(list);
    }

    /**
     * Static holder for one category row: a title, a count and four cover thumbnails.
     */
    private static class ViewHolder extends AbstractViewHolder<BeanSigns>{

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
            img1 = (CircleImageView) itemView.findViewById(R.id.img_cover_1);
            img2 = (CircleImageView) itemView.findViewById(R.id.img_cover_2);
            img3 = (CircleImageView) itemView.findViewById(R.id.img_cover_3);
            img4 = (CircleImageView) itemView.findViewById(R.id.img_cover_4);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.textDesc);
        }

        @Override
        public void setData(BeanSigns beanSigns) {
            String[] str = beanSigns.getLine().split("\\|");
            title.setText(str[2]);
            desc.setText(str[3] + "张");

            String[] covers = str[4].split(",");
            Glide.with(img1.getContext())
                    .load("file:///android_asset/signs/cover/" + covers[0] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img1);
            Glide.with(img2.getContext())
                    .load("file:///android_asset/signs/cover/" + covers[1] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img2);
            Glide.with(img3.getContext())
                    .load("file:///android_asset/signs/cover/" + covers[2] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img3);
            Glide.with(img4.getContext())
                    .load("file:///android_asset/signs/cover/" + covers[3] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img4);
        }
    }

    /**
     * Inner (non-static) so the click handler can use the enclosing adapter's context to start
     * activities.
     */
    private class Adapter extends AbstractAdapter<BeanSigns, ViewHolder>{

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            BeanSigns beanSigns = get(position);
            holder.setData(beanSigns);

            // The listener is reassigned on every bind, so a recycled row always opens the item it
            // currently shows. The line is split again on click rather than cached.
            holder.layout.setOnClickListener(view -> {
                String[] strings = beanSigns.getLine().split("\\|");
                if(TextUtils.equals(strings[0], "11")){
                    SignsBZActivity.start(mContext);
                }else {
                    SignsListActivity.start(mContext, strings[2], strings[1]);
                }
            });
        }
    }
}
