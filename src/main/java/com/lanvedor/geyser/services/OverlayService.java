/*
 * Shows each incoming WhatsAppMessage as a bubble sliding down a system overlay window half the
 * screen wide. EventBus queues messages from a background thread. A main-thread Handler tick every
 * 650 ms, acting only while overlay permission is granted, dequeues one message, fills the next of
 * twelve pre-inflated views round-robin and animates it downward. onCreate inflates the views and
 * starts the tick, and onStartCommand applies the style preferences to every view. The window is
 * added when a message is pending and removed once the queue is empty and the last used view is
 * invisible.
 */
package com.lanvedor.geyser.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.application.SharedPreferencesHandler;
import com.lanvedor.geyser.model.WhatsAppMessage;
import com.lanvedor.geyser.persistence.model.RealmConversation;
import com.lanvedor.geyser.utils.PermissionsChecker;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/********************************************************************************
 * This service is responsible for controlling the overlay
 * that is displayed on top of other applications
 ********************************************************************************/
public class OverlayService extends Service {

    private WindowManager windowManager;

    /**
     * Window container for the bubbles; it is created on the first show and reused after each
     * hide.
     */
    private RelativeLayout overlayLayout;

    /**
     * True while the window is attached; it stops the window from being added or removed twice.
     */
    private boolean overlayShown;

    private Point origin;

    private Point screenSize;

    /**
     * Grows by one per shown message and is taken modulo chatViews.size() to pick a view.
     */
    private int nextViewIndex;

    /**
     * Index of the latest shown bubble, checked before the window is hidden.
     */
    private int lastViewIndex;

    private int animationDuration;

    private int halfScreenWidth;

    private Typeface typeface;

    @ColorInt
    private int fontColor;

    @ColorInt private int backgroundColor;

    private int fontSize;

    private PermissionsChecker permissionsChecker;

    private Handler handler;

    /**
     * Twelve reusable bubble views, each tagged with its ChatViewHolder.
     */
    private ArrayList<ViewGroup> chatViews;

    /**
     * Messages waiting to be shown, oldest first.
     */
    private List<WhatsAppMessage> pendingMessages;

    private SharedPreferencesHandler preferencesHandler;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("OnCreateService");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        origin = new Point(0, 0);
        screenSize = new Point();

        // Fills screenSize in pixels; the width sets the window size and the height sets the slide
        // distance.
        windowManager.getDefaultDisplay().getSize(screenSize);

        halfScreenWidth = screenSize.x / 2;

        permissionsChecker = new PermissionsChecker(this);
        preferencesHandler = new SharedPreferencesHandler(this);
        // Filled on EventBus's background thread and emptied on the main thread.
        pendingMessages = Collections.synchronizedList(new ArrayList<WhatsAppMessage>());
        chatViews = new ArrayList<>();

        // Must run before the tick starts, because showNextMessage takes indices modulo the list
        // size.
        inflateChatViews();

        EventBus.getDefault().register(this);

        handler = new Handler();

        // Each run handles at most one message and then reschedules itself 650 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextMessage();
                handler.postDelayed(this, 650);
            }
        }, 650);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("OnStartCommand");
        Timber.d("Screen size : %d x %d", screenSize.x, screenSize.y);

        // The preference value is multiplied by 1000, so a stored speed of 3 gives a 3000 ms
        // slide.
        animationDuration = preferencesHandler.retrieveAnimationSpeed() * 1000;
        typeface = preferencesHandler.retrieveFontType();
        fontSize = preferencesHandler.retrieveFontSize();
        fontColor = preferencesHandler.retrieveFontColor();
        backgroundColor = preferencesHandler.retrieveBackgroundColor();

        applyChatStyles();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the 650 ms tick and takes the overlay off the screen if it is shown.
        handler.removeCallbacksAndMessages(null);
        if (overlayShown) {
            hideOverlay();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /* Inflate a few views and store them each for later use */
    private void inflateChatViews() {

        // The views are reused round-robin; the holder tag lets later code reach each view's
        // children without a lookup.
        for (int i = 0; i < 12; i++) {
            ViewGroup newView = (ViewGroup) View.inflate(this, R.layout.overlay__chat__default__view, null);

            newView.setVisibility(View.INVISIBLE);
            newView.setTag(new ChatViewHolder(newView));
            chatViews.add(newView);
        }
    }

    private void applyChatStyles() {
        for (ViewGroup chatView : chatViews) {
            ChatViewHolder chatViewHolder = (ChatViewHolder) chatView.getTag();

            chatView.setClickable(false);
            chatView.setOnTouchListener(null);
            chatView.setOnClickListener(null);

            // SRC_IN tints the background drawable with the chosen color and keeps its shape's
            // alpha.
            chatView.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);

            chatViewHolder.mMainText.setTextColor(fontColor);
            chatViewHolder.mMainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            chatViewHolder.mMainText.setTypeface(typeface);
        }
    }

    private void showOverlay() {
        WindowManager.LayoutParams params;

        /* Whether LayoutParams is required to be created depends on if the view is already initialized */
        if(overlayLayout == null) {

            overlayLayout = new RelativeLayout(this);

            // The width is half the screen and the height fills it; the flags keep focus away and
            // let touches outside pass through.
            params = new WindowManager.LayoutParams(
                    halfScreenWidth,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    0, 0,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.START | Gravity.TOP;
        } else {
            // On later shows, the layout params attached by the first addView are reused.
            params = (WindowManager.LayoutParams) overlayLayout.getLayoutParams();
        }

        windowManager.addView(overlayLayout, params);
    }

    private void hideOverlay() {
        if(overlayLayout != null) {
            overlayLayout.removeAllViews();
            windowManager.removeView(overlayLayout);
            overlayShown = false;
        }
    }

    private void showNextMessage() {
        if (permissionsChecker.isOverlayPermissionGranted()) {
            if (pendingMessages.size() == 0) {
                /* No pending messages, hide overlay */
                if (chatViews.get(lastViewIndex % chatViews.size()).getVisibility() == View.INVISIBLE && overlayShown) {
                    // Hides only after the last bubble's delayed removal has made it invisible, so
                    // a sliding bubble is not cut off.
                    hideOverlay();
                }

            } else {
                if (!overlayShown) {
                    showOverlay();
                    overlayShown = true;
                }

                /* Get the first message on the list */
                WhatsAppMessage whatsAppMessage = pendingMessages.remove(0);

                /* Get the next unused view */
                Timber.d("Using view number : %d", nextViewIndex % chatViews.size());
                // Example: with 12 views and nextViewIndex 25, view 25 % 12 = 1 is used.
                final ViewGroup chatView = chatViews.get(nextViewIndex % chatViews.size());

                /* Show the view */
                chatView.setVisibility(View.VISIBLE);

                lastViewIndex = nextViewIndex;
                nextViewIndex++;

                final ChatViewHolder chatViewHolder = (ChatViewHolder) chatView.getTag();

                Realm realm = Realm.getDefaultInstance();

                // Only used to choose the group or contact placeholder avatar.
                RealmConversation conversation = realm.where(RealmConversation.class).equalTo("mName", whatsAppMessage.getConversationName()).findFirst();

                // Both parts are HTML-escaped, so only the strong tag renders and a < in the text
                // shows literally.
                chatViewHolder.mMainText.setText(Html.fromHtml("<strong>" + TextUtils.htmlEncode(whatsAppMessage.getConversationName()) + "</strong>: " + TextUtils.htmlEncode(whatsAppMessage.getText())));

                if (whatsAppMessage.getProfileImage() != null) {
                    Glide.with(this)
                        .load(whatsAppMessage.getProfileImage())
                        .dontAnimate()
                        .into(chatViewHolder.mProfileImage);
                } else {
                    Glide.with(this)
                        .load(conversation.isGroup() ? R.drawable.avatar_group : R.drawable.avatar_contact)
                        .dontAnimate()
                        .into(chatViewHolder.mProfileImage);
                }

                // A view can have only one parent, so it is detached before it is added to the
                // window again.
                ViewGroup parent = (ViewGroup) chatView.getParent();

                if (parent != null)
                    parent.removeView(chatView);

                overlayLayout.addView(chatView);

                // Moves from y 0 down to the screen height, so the bubble slides out past the
                // bottom edge.
                Animation slide = new TranslateAnimation(origin.x, origin.x, origin.y, screenSize.y);

                slide.setDuration(animationDuration);

                // After the slide, this frees the view by making it invisible, which lets the
                // empty-queue check hide the window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatView.clearAnimation();
                        overlayLayout.removeView(chatView);
                        chatView.setVisibility(View.INVISIBLE);
                    }
                }, slide.getDuration());

                // Closed only after isGroup was read, since Realm objects can't be used once their
                // instance is closed.
                realm.close();

                chatView.startAnimation(slide);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNewWhatsAppMessage(WhatsAppMessage message) {
        // Runs on a background thread; the synchronized list serializes this add with remove(0) on
        // the main thread.
        pendingMessages.add(message);
    }

    /**
     * Holds one bubble's avatar and text views, bound by resource id when it is constructed.
     */
    static class ChatViewHolder {
        @BindView(R.id.img_list_item_contact_icon)
        CircleImageView mProfileImage;

        @BindView(R.id.mainText)
        TextView mMainText;

        ChatViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
