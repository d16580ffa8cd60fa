/*
 * Builds the help list from BeanAppHelp items held by the AbstractAdapter base. View type 0
 * becomes a group-title row and any other type becomes a clickable question row. Creation and
 * binding are linked only through the holder's class, and the bound item is cast to BeanAppHelp
 * for either kind.
 */
package jk.together.module.feedback.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jk.module.library.model.BeanAppHelp;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.ItemType;

public class AdapterAppHelp extends AbstractAdapter<ItemType, AbstractViewHolder> {

    /**
     * Handed to every question row so its click handler has a context for opening pages and
     * dialogs.
     */
    private Context mContext;

    public AdapterAppHelp(Context context) {
        mContext = context;
    }

    @Override
    protected AbstractViewHolder onNewCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 0 is a group title, everything else is a question entry
        if (viewType == 0) {
            return new ViewHolderAppHelpTitle(parent);
        }
        return new ViewHolderAppHelp(mContext, parent);
    }

    @Override
    protected void onNewBindViewHolder(AbstractViewHolder holder, int position) {
        // Dispatch goes by holder class, not view type, so binding follows whatever
        // onNewCreateViewHolder built for this position.
        if (holder instanceof ViewHolderAppHelpTitle) {
            ((ViewHolderAppHelpTitle) holder).setData((BeanAppHelp) get(position));
        } else if (holder instanceof ViewHolderAppHelp) {
            ((ViewHolderAppHelp) holder).setData((BeanAppHelp) get(position));
        }
    }
}
