/*
 * Small working replacement for the EasyDialog tip library (not served here), with the members
 * Geyser calls: a dialog that shows a view on a coloured background next to the view it is
 * attached to, and plays its translation and alpha animations when it shows and dismisses.
 */
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyDialog {

    /** Gravity 1 puts the dialog below the attached view; any other value puts it above. */
    private static final int GRAVITY_BOTTOM = 1;

    private final Context context;
    private final Dialog dialog;
    private View content;
    private View attachedView;
    private int backgroundColor;
    private int gravity = GRAVITY_BOTTOM;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;
    private final List<Animator> showAnimators = new ArrayList<>();
    private final List<Animator> dismissAnimators = new ArrayList<>();

    public EasyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context) {
            @Override
            public void dismiss() {
                play(dismissAnimators, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        close();
                    }
                });
            }

            void close() {
                super.dismiss();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public EasyDialog setLayout(View layout) {
        content = layout;
        return this;
    }

    public EasyDialog setLayoutResourceId(int layoutResourceId) {
        return setLayout(LayoutInflater.from(context).inflate(layoutResourceId, null));
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    /** Direction 1 moves along y, 0 along x. */
    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        showAnimators.add(animator(direction == 1 ? "translationY" : "translationX", duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        showAnimators.add(animator("alpha", duration, values));
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        dismissAnimators.add(animator(direction == 1 ? "translationY" : "translationX", duration, values));
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissAnimators.add(animator("alpha", duration, values));
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public void show() {
        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, 0, marginRight, 0);
        content.setBackgroundColor(backgroundColor);
        root.addView(content, params);
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP | Gravity.START;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (attachedView != null) {
            int[] location = new int[2];
            attachedView.getLocationOnScreen(location);
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // This stub only places the window's y next to the attached view and draws nothing
            // linking the two, unlike the EasyDialog library, which also draws a triangle pointing
            // at the attached view.
            attributes.y = gravity == GRAVITY_BOTTOM ? location[1] + attachedView.getHeight() : location[1] - root.getMeasuredHeight();
        }
        window.setAttributes(attributes);
        dialog.show();
        play(showAnimators, null);
    }

    private static Animator animator(String property, int duration, float... values) {
        return ObjectAnimator.ofFloat(null, property, values).setDuration(duration);
    }

    private void play(List<Animator> animators, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setTarget(content);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
