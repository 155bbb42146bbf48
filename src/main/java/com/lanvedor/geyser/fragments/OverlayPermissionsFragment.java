/*
 * Shows the intro slide that asks for permission to draw over other apps. The grant button opens
 * the system overlay-permission screen for this package. The slide re-checks the permission
 * through PermissionsChecker both when it resumes and when that screen returns a result, and shows
 * a happy or sad status icon. The checker is built in onCreateView, so every check depends on the
 * view existing first. AppIntro consults isPolicyRespected before leaving the slide and calls
 * onUserIllegallyRequestedNextPage, which shows a toast, when it is false.
 */
package com.lanvedor.geyser.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class OverlayPermissionsFragment extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    /**
     * Built in onCreateView from the host activity; null before that, so the click handler,
     * lifecycle refreshes and policy check all assume the view was created.
     */
    private PermissionsChecker permissionsChecker;
    public static OverlayPermissionsFragment newInstance() {
        return new OverlayPermissionsFragment();
    }

    @BindView(R.id.btGrantOverlayPermission)
    Button mBtGrantOverlayPermission;
    @BindView(R.id.ivOverlayStatus)
    ImageView mIvOverlayStatus;
    @BindView(R.id.ivOverlayInfo)
    ImageView mIvOverlayInfo;

    @OnClick(R.id.btGrantOverlayPermission)
    void grantOverlayPermission() {
        // Skips the settings screen when the permission is already held; the package: data URI
        // makes the screen open on this app's own entry rather than a general list.
        if (!permissionsChecker.isOverlayPermissionGranted()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            // Request code 16 is not examined; onActivityResult refreshes the status for any code.
            startActivityForResult(intent, 16);
        }
    }


    @OnClick(R.id.ivOverlayInfo)
    void onOverlayPermissionInfo() {
        Timber.d("On Overlay Permission Info click.");
        // Same tip popup as the notification slide, with the overlay text; it is anchored to the
        // info icon and closed by touching outside it.
        View infoLayout = getActivity().getLayoutInflater().inflate(R.layout.tip__permission__info, null);
        TextView tvInfo = (TextView) infoLayout.findViewById(R.id.tvInfoText);
        tvInfo.setText(getString(R.string.overlay_permissions_info));
        final EasyDialog easyDialog = new EasyDialog(getActivity());
        easyDialog.setLayout(infoLayout)
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_color_black))
                .setGravity(1)
                .setLocationByAttachedView(mIvOverlayInfo)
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
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the icon as soon as the settings screen returns, whatever the request code or
        // result, because the grant is read from PermissionsChecker rather than from the result.
        CommunityMaterial.Icon overlayStatusIcon = permissionsChecker.isOverlayPermissionGranted() ? CommunityMaterial.Icon.cmd_emoticon_happy : CommunityMaterial.Icon.cmd_emoticon_sad;
        mIvOverlayStatus.setImageDrawable(new IconicsDrawable(getActivity()).icon(overlayStatusIcon).sizeDp(48).color(Color.WHITE));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__slide__overlay, container, false);
        ButterKnife.bind(this, view);
        permissionsChecker = new PermissionsChecker(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the refresh on each resume so the icon is correct even when the slide is reached
        // without going through the grant button.
        CommunityMaterial.Icon overlayStatusIcon = permissionsChecker.isOverlayPermissionGranted() ? CommunityMaterial.Icon.cmd_emoticon_happy : CommunityMaterial.Icon.cmd_emoticon_sad;
        mIvOverlayStatus.setImageDrawable(new IconicsDrawable(getActivity()).icon(overlayStatusIcon).sizeDp(48).color(Color.WHITE));

        // Hides the grant button once the permission is held; no code here shows it again.
        if (permissionsChecker.isOverlayPermissionGranted()) {
            mBtGrantOverlayPermission.setVisibility(View.GONE);
        }

    }

    @Override
    public int getDefaultBackgroundColor() {
        return ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark);
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Depends on the info icon's parent being the view to recolor, and on binding in
        // onCreateView having set the field first.
        ViewGroup rootParent = (ViewGroup) mIvOverlayInfo.getParent();
        rootParent.setBackgroundColor(backgroundColor);
    }

    @Override
    public boolean isPolicyRespected() {
        // Checked fresh each time AppIntro asks, so a grant made in settings unblocks the next
        // page without rebuilding the slide.
        return permissionsChecker.isOverlayPermissionGranted();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        Toast.makeText(getActivity(), R.string.intro_overlay_perm_not_granted, Toast.LENGTH_SHORT).show();
    }

}
