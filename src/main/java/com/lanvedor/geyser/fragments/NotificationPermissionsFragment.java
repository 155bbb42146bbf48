/*
 * Shows one intro slide that asks the user to let the app read notifications. The grant button
 * opens the system notification-listener settings, and each time the fragment resumes it re-checks
 * the permission through PermissionsChecker. That check picks a happy or sad status icon and hides
 * the button once the permission is held. The checker is created in onCreateView, so onResume and
 * isPolicyRespected both depend on the view having been built first. AppIntro asks
 * isPolicyRespected before moving past the slide and calls onUserIllegallyRequestedNextPage, which
 * shows a toast, when it returns false.
 */
package com.lanvedor.geyser.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.michael.easydialog.EasyDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.utils.PermissionsChecker;

import timber.log.Timber;

public class NotificationPermissionsFragment extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    /**
     * Created in onCreateView from the host activity and null until then, so every permission
     * check must run after the view exists.
     */
    private PermissionsChecker permissionsChecker;

    public static NotificationPermissionsFragment newInstance() {
        return new NotificationPermissionsFragment();
    }

    @BindView(R.id.btGrantReadNotifications)
    Button mBtGrantNotification;
    @BindView(R.id.ivReadNotificationsStatus)
    ImageView mIvNotificationsStatus;
    @BindView(R.id.ivReadNotificationsInfo)
    ImageView mIvNotificationsInfo;

    /**
     * The permission state is not read from the activity result; onResume re-checks it when the
     * user comes back from the settings screen and the fragment resumes.
     */
    @OnClick(R.id.btGrantReadNotifications)
    void grantReadNotificationPermission() {
        // Both branches open the same settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 15);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                    15);
        }
    }

    @OnClick(R.id.ivReadNotificationsInfo)
    void onNotificationPermissionInfo() {
        Timber.d("On Notification Permission Info click.");
        // Inflated with no parent, so the root layout params of the tip layout are not applied;
        // EasyDialog hosts it as a popup anchored to the info icon and closed by a touch outside
        // it.
        View infoLayout = getActivity().getLayoutInflater().inflate(R.layout.tip__permission__info, null);
        TextView tvInfo = (TextView) infoLayout.findViewById(R.id.tvInfoText);
        tvInfo.setText(getString(R.string.notification_permissions_info));
        final EasyDialog easyDialog = new EasyDialog(getActivity());
        easyDialog.setLayout(infoLayout)
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_color_black))
                .setGravity(1)
                .setLocationByAttachedView(mIvNotificationsInfo)
                .setAnimationTranslationShow(1, 1000, -600f, 100f, -50f, 50f, 0f)
                .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                .setAnimationTranslationDismiss(1, 500, -50f, 800f)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setMatchParent(false)
                .setTouchOutsideDismiss(true)
                .setMarginLeftAndRight(24, 24)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; the status refresh for this slide happens in onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__slide__notification, container, false);
        ButterKnife.bind(this, view);
        permissionsChecker = new PermissionsChecker(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queried on every resume so that returning from settings updates the icon: granted gives
        // cmd_emoticon_happy, otherwise cmd_emoticon_sad, drawn at 48dp in white.
        CommunityMaterial.Icon notificationStatusIcon = permissionsChecker.isNotificationPermissionGranted() ? CommunityMaterial.Icon.cmd_emoticon_happy : CommunityMaterial.Icon.cmd_emoticon_sad;
        mIvNotificationsStatus.setImageDrawable(new IconicsDrawable(getActivity()).icon(notificationStatusIcon).sizeDp(48).color(Color.WHITE));

        // Only hides the button; no code in this class sets it visible again.
        if (permissionsChecker.isNotificationPermissionGranted()) {
            mBtGrantNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public int getDefaultBackgroundColor() {
        return ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark);
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Relies on the info icon's direct parent being the view whose color should change; the
        // field is set by binding in onCreateView, so a call before that would dereference null.
        ViewGroup rootParent = (ViewGroup) mIvNotificationsInfo.getParent();
        rootParent.setBackgroundColor(backgroundColor);
    }

    @Override
    public boolean isPolicyRespected() {
        // Read fresh on each call, so a grant made in settings lets the user advance without
        // recreating the slide.
        return permissionsChecker.isNotificationPermissionGranted();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        Toast.makeText(getActivity(), R.string.intro_notification_perm_not_granted, Toast.LENGTH_SHORT).show();
    }
}
