/*
 * Shows a fixed list of five traffic-law documents as cards, and tapping a card opens its page in
 * the in-app web screen. onCreateView inflates the view and configures the recycler. onViewCreated
 * then attaches the layout manager and adapter, and only afterward fills the adapter, so readData
 * always finds mAdapter set. The nested view holder builds the rows and the nested adapter binds
 * them.
 */
package jk.together.module.signs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.BaseAction;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.util.ArrayList;

import jk.together.R;
import jk.together.module.signs.model.BeanLegal;
import jk.together.module.web.WebActivity;

public class LegalFragment extends BaseFragment {
    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments
     * back.
     */
    public static LegalFragment newInstance() {
        LegalFragment fragment = new LegalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private PLRecyclerView mRecycler;
    private Adapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = view.findViewById(R.id.recyclerview);
        // Sets the end-of-list footer to INVISIBLE, which hides it but still keeps its layout
        // space.
        mRecycler.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View noMoreView) {
                noMoreView.setVisibility(View.INVISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new Adapter();
        mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        mRecycler.setAdapterWithLoading(mAdapter);
        // Runs only after mAdapter has been created above, because readData adds straight into it.
        readData();

    }

    /**
     * Each entry holds a cover drawable, a title, a short description and a path relative to the
     * OSS base. The list is rebuilt in memory every time the view is created rather than loaded
     * from storage.
     */
    private void readData() {
        ArrayList<BeanLegal> data = new ArrayList<>();
        data.add(new BeanLegal(R.mipmap.legal_cover_1, "机动车驾驶证申领和使用规定", "驾驶证权威行政法令", "jk/html/legal/sygd.html"));
        data.add(new BeanLegal(R.mipmap.legal_cover_2, "中华人民共和国道路交通安全法", "维护交通秩序，保护人身安全及合法权益", "jk/html/legal/jtaqf.html"));
        data.add(new BeanLegal(R.mipmap.legal_cover_3, "中华人民共和国道路交通安全法实施条例", "健全交通安全法规，明确目标及实施方案", "jk/html/legal/sstl.html"));
        data.add(new BeanLegal(R.mipmap.legal_cover_4, "机动车登记规定", "加强机动车管理，规范机动车登记行为", "jk/html/legal/djgd.html"));
        data.add(new BeanLegal(R.mipmap.legal_cover_5, "机动车交通事故责任强制保险条例", "保障机动车道路交通事故受害人依法得到赔偿", "jk/html/legal/bxtl.html"));

        mAdapter.addAll(data);
    }

    private static class Adapter extends AbstractAdapter<BeanLegal, ViewHolder> {

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            BeanLegal data = get(position);
            holder.setData(data);
            // The address is the OSS base path from BaseAction followed by the entry's relative
            // path, e.g. base + "jk/html/legal/sygd.html" for the first entry.
            holder.layout.setOnClickListener(view -> WebActivity.start(BaseAction.getOSSPath() + data.getUrl()));
        }
    }


    private static class ViewHolder extends AbstractViewHolder<BeanLegal> {
        final View layout;
        final AppCompatImageView cover;
        final AppCompatTextView title;
        final AppCompatTextView desc;

        ViewHolder(ViewGroup parent) {
            // Inflates the row layout through the base holder, then caches the four child views so
            // that setData only has to assign values.
            super(parent, R.layout.legal_listview);
            layout = itemView.findViewById(R.id.layout);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }

        @Override
        public void setData(BeanLegal data) {
            cover.setImageResource(data.getCover());
            title.setText(data.getTitle());
            desc.setText(data.getDesc());
        }
    }

}
