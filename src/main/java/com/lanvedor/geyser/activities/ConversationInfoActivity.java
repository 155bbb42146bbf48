/*
 * Shows one stored conversation, picked by the id in the launching intent, and lets the user
 * switch its enabled status on or off. onCreate binds views, opens a Realm instance, starts ads,
 * and loads the conversation, and the activity closes if no row matches that id. Each switch
 * toggle either shows an interstitial and reverts the switch, or writes the new status in a Realm
 * transaction. After either branch, the count of enabled conversations is refreshed. The Realm
 * instance and ad manager created in onCreate are released in onDestroy, and ads are paused and
 * resumed with the activity.
 */
package com.lanvedor.geyser.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.michael.easydialog.EasyDialog;
import com.sybefen.ads.AdManager;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.application.GeyserConstants;
import com.lanvedor.geyser.persistence.model.RealmConversation;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class ConversationInfoActivity extends AppCompatActivity {

    @BindView(R.id.tvName)                TextView mTvName;
    @BindView(R.id.tvNumber)              TextView mTvNumber;
    @BindView(R.id.tvMonitoredConversations) TextView mTvAlreadyMonitored;
    @BindView(R.id.tvNumberLabel)         TextView mTvNumberLabel;
    @BindView(R.id.tvType)                TextView mTvType;
    @BindView(R.id.swChatEnable)          Switch mSwitch;
    @BindView(R.id.ibPictureInfoDialog)   ImageButton mIbInfoDialog;
    @BindView(R.id.circleProfileImage)    CircleImageView mCircleProfileImage;
    // Ads
    @BindView(R.id.ads) AdView mAdView;
    /**
     * Created in onCreate and used by the switch listener to decide between showing an ad and
     * saving the change.
     */
    private AdManager adManager;

    /**
     * Managed Realm object loaded in onCreate; the switch listener changes its status through it,
     * so it is only valid while realm is open.
     */
    private RealmConversation conversation;
    private SharedPreferences preferences;
    /**
     * Opened in onCreate and closed in onDestroy; every query and write in this activity goes
     * through this one instance.
     */
    private Realm realm;

    /**
     * Runs a fresh query on each call and counts the rows whose mStatus equals the ENABLED code,
     * so a save made just before is included.
     */
    private int countEnabledConversations(){
        RealmResults<RealmConversation> conversations = realm.where(RealmConversation.class)
                .equalTo("mStatus", RealmConversation.STATUSES.ENABLED.mCode)
                .findAll();
        return conversations.size();
    }

    /**
     * The count fills the placeholder in the enabled_conversations format string.
     */
    private void updateMonitoredLabel(){
        mTvAlreadyMonitored.setText(getString(R.string.enabled_conversations, countEnabledConversations()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity__conversation__info);
        ButterKnife.bind(this);

        realm = Realm.getDefaultInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Init Ads
        adManager = new AdManager.AdManagerBuilder(this)
                .enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID)
                .build();
        adManager.initializeAds();
        // Load Ad
        mAdView.loadAd(new AdRequest.Builder().build());

        // Init monitored label
        updateMonitoredLabel();

        Intent intent = getIntent();
        if(intent != null){
            // A missing extra yields -1, and that id is then looked up like any other; when no row
            // matches, the check below closes the screen.
            long conv_id = intent.getLongExtra(GeyserConstants.KEY_CONVERSATION_ID, -1);

            this.conversation = realm.where(RealmConversation.class)
                    .equalTo("mId", conv_id).findFirst();
            // Without a stored conversation there is nothing to show, so the screen closes.
            if(conversation == null){
                finish();
                return;
            }

            String number = conversation.getNumber();
            String name = conversation.getName();

            boolean isGroup = conversation.isGroup();

            mTvName.setText(name);

            // Any status code other than 0 starts the switch as on. The listener is attached only
            // after this, so the initial setChecked does not trigger a save or an ad.
            mSwitch.setChecked((conversation.getStatus().mCode != 0));
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean check) {
                    // If an interstitial is shown, the switch is flipped back and nothing is
                    // stored. The user has to toggle again after the ad. The listener is detached
                    // meanwhile, so the flip back is not taken as another change.
                    if(adManager.displayInterstitial(1)){
                        mSwitch.setOnCheckedChangeListener(null);
                        mSwitch.setChecked(!check);
                        mSwitch.setOnCheckedChangeListener(this);
                    }else {
                        // Realm lets managed objects change only inside a write transaction. The
                        // new status comes from the captured final check value.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                conversation.setStatus(check ? RealmConversation.STATUSES.ENABLED : RealmConversation.STATUSES.DISABLED);
                            }
                        });
                    }
                    // Runs in both branches; when the ad branch reverted the switch, the count is
                    // unchanged.
                    updateMonitoredLabel();
                }
            });

            Timber.d("Before is group");

            // Groups have no single number, so the number text and its label are hidden instead of
            // filled.
            if(isGroup){
                mTvType.setText(R.string.group);
                mTvNumber.setVisibility(View.GONE);
                mTvNumberLabel.setVisibility(View.GONE);
            } else {
                // A null number, or one equal to DEFAULT_NUMBER, shows the unknown_number text
                // instead.
                mTvNumber.setText(number != null && !number.equals(GeyserConstants.DEFAULT_NUMBER) ? number : getString(R.string.unknown_number));
                mTvType.setText(R.string.contact);
            }

            // When a profile image exists, Glide loads it into the circle view and the tip button
            // is hidden. INVISIBLE keeps the button's space in the layout.
            if(conversation.getProfileImage() != null){
                Glide.with(this).load(conversation.getProfileImage()).into( mCircleProfileImage);
                mIbInfoDialog.setVisibility(View.INVISIBLE);
            }
        }

        // The dialog is built anew on each click and placed next to the tapped button, using the
        // tip image layout on a black background.
        mIbInfoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyDialog easyDialog = new EasyDialog(ConversationInfoActivity.this)
                        // set layout resourceId
                        .setLayoutResourceId(R.layout.layout_tip_image_info)
                        .setBackgroundColor(ContextCompat.getColor(ConversationInfoActivity.this, R.color.background_color_black))
                        .setGravity(1)
                        .setLocationByAttachedView(view)
                        .setAnimationTranslationShow(1, 1000, -600f, 100f, -50f, 50f, 0f)
                        .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                        .setAnimationTranslationDismiss(1, 500, -50f, 800f)
                        .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                        .setMatchParent(false)
                        // touching outside the dialog dismisses it
                        .setTouchOutsideDismiss(true)
                        .setMarginLeftAndRight(24, 24);
                easyDialog.show();
            }
        });


    }

    /**
     * Closing the Realm here makes conversation unusable afterwards, so no Realm work may follow.
     * If onCreate closed the screen early, realm and adManager are already set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        adManager.destroyAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resumeAds();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
