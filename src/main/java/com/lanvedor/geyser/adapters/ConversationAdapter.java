/*
 * Binds stored conversation records to list rows. Each row shows a name, an avatar, a monitoring
 * indicator and a delete button. The adapter is the click listener for every row, and it finds the
 * tapped conversation through the tag set while binding. Deleting a row removes the record inside
 * a write transaction, and the adapter's auto-update then refreshes the list.
 */
package com.lanvedor.geyser.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikepenz.iconics.view.IconicsButton;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.persistence.model.RealmConversation;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

public class ConversationAdapter extends RealmRecyclerViewAdapter<RealmConversation, ConversationAdapter.ConversationViewHolder> implements View.OnClickListener {


    /**
     * Interface for managing the item click on the recycler view.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RealmConversation conversation);
    }

    private OnItemClickListener itemClickListener;
    private Context appContext;

    public ConversationAdapter(Context context, OrderedRealmCollection<RealmConversation> data, OnItemClickListener itemListener) {
        // The two true flags turn on auto-update and update-on-modification, so the list redraws
        // when the collection changes, for example after a delete.
        super(data, true, true);

        // The application context is kept rather than the caller's context. It is used for colors,
        // animations and image loading, so the adapter holds no reference to an activity.
        appContext = context.getApplicationContext();
        itemClickListener = itemListener;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list__item__conversation, parent, false);
        // One listener serves all rows, and onClick reads the row's conversation from the view
        // tag.
        itemView.setOnClickListener(this);
        return new ConversationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int pos) {


        final RealmConversation conversationAtPos = getData().get(pos);
        holder.nameText.setText(conversationAtPos.getName());


        //recyclerView item even and odd background color
        if (pos % 2 != 0) {
            holder.rootView.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.white));
        } else {
            holder.rootView.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.white));
        }

        //Delete Button
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A default Realm instance supplies the write transaction and is closed right
                // after. The object deleted is the one captured when this row was bound.
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        conversationAtPos.deleteFromRealm();
                    }
                });
                realm.close();
            }
        });

        // Handle Monitoring icon
        if (conversationAtPos.getStatus().mCode != 0) {
            holder.monitoringIcon.setVisibility(View.VISIBLE);
            holder.monitoringIcon.setAnimation(AnimationUtils.loadAnimation(appContext, R.anim.long_rotation));
        } else {
            holder.monitoringIcon.setVisibility(View.GONE);
        }
        // Load images
        if (conversationAtPos.getProfileImage() != null) {
            Glide.with(appContext)
                    .load(conversationAtPos.getProfileImage())
                    .dontAnimate()
                    .into(holder.avatarView);
        } else {
            Glide.with(appContext)
                    .load(conversationAtPos.isGroup() ? R.drawable.avatar_group : R.drawable.avatar_contact)
                    .dontAnimate()
                    .into(holder.avatarView);
        }

        // The tag is set on every bind because row views are recycled. Without it, onClick would
        // report a stale or null conversation.
        holder.itemView.setTag(conversationAtPos);

    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public void onClick(final View view) {
        // The listener passed to the constructor must not be null, or any row tap throws.
        itemClickListener.onItemClick(view, ((RealmConversation) view.getTag()));
    }


    /*
     * A view that shows item data i.e. profile image and name.
     */

    static class ConversationViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        CircleImageView avatarView;
        ImageView monitoringIcon;
        IconicsButton deleteButton;
        private View rootView;

        /**
         * Each view is looked up once per inflated row and then reused across binds.
         */
        ConversationViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_list_item_contact_icon);

            nameText = (TextView) itemView.findViewById(R.id.txt_list_item_contact_name);

            deleteButton = (IconicsButton) itemView.findViewById(R.id.chb_list_item_contact_selected);

            monitoringIcon = (ImageView) itemView.findViewById(R.id.img_monitoring_enabled);
            monitoringIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            rootView = itemView.findViewById(R.id.view_list_item_contact_root);
        }
    }
}
