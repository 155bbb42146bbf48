/*
 * Lets the user choose a font, font size, animation speed, font colour and background colour,
 * saving each choice and showing it on a preview. onCreate reads the saved choices into fields,
 * and onCreateView wires three spinners and two colour selectors to those fields. Every change is
 * persisted through SharedPreferencesHandler, the preview is redrawn by applyPreview where the
 * change affects it, and OverlayService is started again. Both colour selectors open a
 * ColorChooserDialog whose arguments carry a DialogType value, so the single onColorSelection
 * callback can tell which colour was picked. fontReferences and fontNames are parallel arrays
 * indexed by fontPosition.
 */
package com.lanvedor.geyser.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.activities.MainActivity;
import com.lanvedor.geyser.application.GeyserConstants;
import com.lanvedor.geyser.application.SharedPreferencesHandler;
import com.lanvedor.geyser.services.OverlayService;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * This class implements the logic of the Designs Fragment
 */

public class DesignsFragment extends Fragment implements ColorChooserDialog.ColorCallback {

    /**
     * Index into fontReferences and fontNames; loaded from preferences and updated by the font
     * spinner.
     */
    private int fontPosition;
    /**
     * Index into R.array.font_size_values, which applyPreview turns into a text size in sp.
     */
    private int fontSizePosition;
    /**
     * Saved and restored only; applyPreview does not use it.
     */
    private int animationSpeedPosition;
    @ColorInt
    private int backgroundColor;
    @ColorInt
    private int fontColor;

    @BindView(R.id.font_spinner) Spinner mFontSpinner;
    @BindView(R.id.font_size_spinner) Spinner mFontSizeSpinner;
    @BindView(R.id.animation_speed_spinner) Spinner mSpeedSpinner;
    @BindView(R.id.cf_font_color) CircularFillableLoaders fontColorSelector;
    @BindView(R.id.cf_background_color) CircularFillableLoaders backgroundColorSelector;
    @BindView(R.id.ts_text_switcher) TextSwitcher mTextSwitcherDemo;

    private SharedPreferencesHandler preferencesHandler;

    /**
     * The value is written into the dialog arguments, and onColorSelection reads it back through
     * values()[value], so each value has to equal its ordinal (0 and 1 here).
     */
    enum DialogType {
       FONT_COLOR_DIALOG(0),
       BACKGROUND_COLOR_DIALOG(1);
       int value;

       DialogType(int value) {
           this.value = value;
       }
   }

    /**
     * Asset paths loaded with TypefaceUtils; entry i is the same font as fontNames[i], so both
     * arrays must keep the same order and length.
     */
    public static final String[] fontReferences = new String[] {
            "fonts/bariol_regular-webfont.ttf",
            "fonts/montserrat-regular.ttf",
            "fonts/exo2-regular.otf",
            "fonts/alexbrush-regular.ttf",
            "fonts/abrilfatface-regular.otf",
            "fonts/arizonia-regular.ttf"
    };

    public static final String[] fontNames = new String[] {
            "Bariol regular",
            "Monserrat",
            "Exo 2",
            "Alex Brush",
            "Abril Fatface",
            "Arizonia"
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before loadPreferences, which reads every saved setting through it.
        preferencesHandler = new SharedPreferencesHandler(getActivity());
        loadPreferences();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__designs, container, false);
        ButterKnife.bind(this, view);
        // The TextSwitcher calls this factory for each child view it needs; each child starts in
        // the first font with white text, and applyPreview restyles it later.
        mTextSwitcherDemo.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                Typeface typeFace = TypefaceUtils.load(getActivity().getAssets(), fontReferences[0]);
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(typeFace);
                textView.setTextColor(Color.WHITE);
                return textView;
            }
        });
        // On every text change the new text slides in from the left and the old text slides out to
        // the right.
        Animation inAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        Animation outAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

        mTextSwitcherDemo.setInAnimation(inAnim);
        mTextSwitcherDemo.setOutAnimation(outAnim);
        mFontSpinner.setAdapter(new FontAdapter(getActivity()));
        // Restores the saved font before the listener is attached.
        mFontSpinner.setSelection(fontPosition);
        mFontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fontPosition = i;
                preferencesHandler.persistFontTypeFacePosition(fontPosition);
                applyPreview();
                startOverlayService();
                checkAdvertising();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Labels come from font_size_options, while applyPreview reads sizes from font_size_values
        // at the same position, so the two arrays must line up.
        mFontSizeSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.font_size_options, R.layout.custom_spinner_item));
        mFontSizeSpinner.setSelection(fontSizePosition);
        mFontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fontSizePosition = i;
                preferencesHandler.persistFontSizePosition(fontSizePosition);
                applyPreview();
                startOverlayService();
                checkAdvertising();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mSpeedSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.animation_speed_options, R.layout.custom_spinner_item));
        mSpeedSpinner.setSelection(animationSpeedPosition);
        mSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // No applyPreview here, because the preview does not show animation speed.
                animationSpeedPosition = i;
                preferencesHandler.persistAnimationSpeedPosition(animationSpeedPosition);
                startOverlayService();
                checkAdvertising();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // setColor is deferred with post so it runs after the selector is attached, using the
        // colour read in onCreate.
        fontColorSelector.post(new Runnable() {
            @Override
            public void run() {
                fontColorSelector.setColor(fontColor);
            }
        });
        backgroundColorSelector.post(new Runnable() {
            @Override
            public void run() {
               backgroundColorSelector.setColor(backgroundColor);
            }
        });
        fontColorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only if onRelevantAdvertisingClick returns false.
                if(!((MainActivity)getActivity()).onRelevantAdvertisingClick()) {
                    ColorChooserDialog dialog = new ColorChooserDialog.Builder((MainActivity) getActivity(), R.string.font_color)
                            .titleSub(R.string.colors)
                            .accentMode(false)
                            .doneButton(R.string.md_done_label)
                            .cancelButton(R.string.md_cancel_label)
                            .backButton(R.string.md_back_label)
                            .dynamicButtonColor(true)
                            .build();
                    // Tags the dialog as the font-colour picker (value 0) so onColorSelection
                    // knows which field to set.
                    dialog.getArguments().putInt(GeyserConstants.KEY_COLOR_DIALOG_TYPE, DialogType.FONT_COLOR_DIALOG.value);
                    dialog.show((AppCompatActivity) getActivity());
                }
            }
        });
        backgroundColorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!((MainActivity)getActivity()).onRelevantAdvertisingClick()) {
                    ColorChooserDialog dialog = new ColorChooserDialog.Builder((MainActivity) getActivity(), R.string.background_color)
                            .titleSub(R.string.colors)
                            .accentMode(false)
                            .doneButton(R.string.md_done_label)
                            .cancelButton(R.string.md_cancel_label)
                            .backButton(R.string.md_back_label)
                            .dynamicButtonColor(true)
                            .build();
                    // Tags the dialog as the background picker (value 1).
                    dialog.getArguments().putInt(GeyserConstants.KEY_COLOR_DIALOG_TYPE, DialogType.BACKGROUND_COLOR_DIALOG.value);
                    dialog.show((AppCompatActivity) getActivity());
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the preview on every resume, after the views and saved values are in place.
        applyPreview();
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
        // Maps the stored int back to a DialogType, e.g. 1 gives BACKGROUND_COLOR_DIALOG; a
        // missing key reads as 0 from the Bundle and so counts as the font colour.
        DialogType dialogType = DialogType.values()[dialog.getArguments().getInt(GeyserConstants.KEY_COLOR_DIALOG_TYPE)];
        switch (dialogType){
            case FONT_COLOR_DIALOG:
                fontColorSelector.setColor(selectedColor);
                fontColor = selectedColor;
                preferencesHandler.persistFontColor(fontColor);
                break;
            case BACKGROUND_COLOR_DIALOG:
                backgroundColorSelector.setColor(selectedColor);
                backgroundColor = selectedColor;
                preferencesHandler.persistBackgroundColor(backgroundColor);
                break;
        }
        // Both branches then redraw the preview and restart OverlayService; colour changes do not
        // call checkAdvertising.
        applyPreview();
        startOverlayService();
    }

    /**
     * Runs from onCreate before any view exists, so the spinner selections and selector colours
     * set in onCreateView start from these values.
     */
    private void loadPreferences() {
        fontPosition = preferencesHandler.retrieveFontTypeFacePosition();
        fontSizePosition = preferencesHandler.retrieveFontSizePosition();
        fontColor = preferencesHandler.retrieveFontColor();
        backgroundColor = preferencesHandler.retrieveBackgroundColor();
        animationSpeedPosition = preferencesHandler.retrieveAnimationSpeedPosition();
    }

    /**
     * Styles the hidden child of the switcher, then setText puts the text on it and swaps it in
     * with the slide animations. For example, fontSizePosition 2 gives a size of fontValues[2] sp.
     */
    private void applyPreview() {
        int[] fontValues = getResources().getIntArray(R.array.font_size_values);
        TextView textView = (TextView) mTextSwitcherDemo.getNextView();
        textView.setTypeface(TypefaceUtils.load(getActivity().getAssets(), fontReferences[fontPosition]));
        textView.setTextColor(fontColor);
        textView.setBackgroundColor(backgroundColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontValues[fontSizePosition]);
        mTextSwitcherDemo.setText(getString(R.string.preview));
    }

    /**
     * Static, so it keeps no reference to the fragment and needs the context passed in.
     */
    private static class FontAdapter extends BaseAdapter {

        Context context;

        public FontAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Gives one row per entry in fontNames, six with the list above.
            return fontNames == null ? 0 : fontNames.length;
        }

        @Override
        public Object getItem(int i) {
            return fontNames[i] ;
        }

        @Override
        public long getItemId(int i) {
            // The row id is just its position.
            return i;
        }

        /**
         * Reuses the given row view when there is one, and renders each name in its own font by
         * loading fontReferences[i].
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View currentView = view;
            if(currentView == null) {
                currentView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_item, viewGroup, false);
            }
            TextView textView = (TextView) currentView.findViewById(android.R.id.text1);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            textView.setTypeface(TypefaceUtils.load(context.getAssets(), fontReferences[i]));
            textView.setTextSize(18);
            textView.setText(fontNames[i]);
            return currentView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // BaseAdapter builds drop-down rows through getView, so this is the same styled row
            // with its text centred.
            View view = super.getDropDownView(position, convertView, parent);
            TextView textView = ((TextView) view);
            textView.setGravity(Gravity.CENTER);
            return view;
        }
    }

    /**
     * Calls onRelevantAdvertisingClick only when the host is a MainActivity, and ignores its
     * result.
     */
    private void checkAdvertising(){
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).onRelevantAdvertisingClick();
        }
    }

    private void startOverlayService() {
        // If OverlayService is already running, this does not create a second instance; it only
        // delivers another start request.
        getActivity().startService(new Intent(getActivity(), OverlayService.class));
    }

}
