/*
 * Builds a screen where the user styles typed text and gets it back as a PNG image. onCreate fills
 * four grids: fonts from the assets "fonts" folder, text colors, shadow colors and background
 * colors. Each grid's callback restyles etText directly, and a seek bar sets the shadow radius.
 * shadowColor and shadowRadius are shared fields, so each shadow control redraws using the other's
 * last value. Tab clicks go through onViewClicked, which calls showPanel to show one panel and
 * then highlights that tab. Done puts a snapshot of etText into the result Intent under "textBmp";
 * back finishes with RESULT_CANCELED.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.FontAdapter;
import com.velvenia.photoeffect.adapter.TextColorAdapter;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.GridSpacingItemDecoration;
import com.velvenia.photoeffect.view.ThemeTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextStickerActivity extends AppCompatActivity {
    FontAdapter fontAdapter;
    TextColorAdapter fontColorAdapter;
    TextColorAdapter shadowColorAdapter;
    TextColorAdapter backgroundAdapter;
    @BindView(R.id.ivBackground)
    AppCompatImageView ivBackground;
    @BindView(R.id.tvBackground)
    ThemeTextView tvBackground;
    @BindView(R.id.llBackground)
    LinearLayout llBackground;
    @BindView(R.id.ivOpacity)
    AppCompatImageView ivOpacity;
    @BindView(R.id.tvOpacity)
    ThemeTextView tvOpacity;
    @BindView(R.id.llOpacity)
    LinearLayout llOpacity;
    @BindView(R.id.llEditText)
    LinearLayout llEditText;
    @BindView(R.id.etText)
    EditText etText;
    @BindView(R.id.rvFontList)
    RecyclerView rvFontList;
    @BindView(R.id.rvFontColorList)
    RecyclerView rvFontColorList;
    @BindView(R.id.rvShadowList)
    RecyclerView rvShadowList;
    @BindView(R.id.rvBgList)
    RecyclerView rvBgList;
    @BindView(R.id.ivFont)
    AppCompatImageView ivFont;
    @BindView(R.id.tvFont)
    ThemeTextView tvFont;
    @BindView(R.id.llFont)
    LinearLayout llFont;
    @BindView(R.id.ivColor)
    AppCompatImageView ivColor;
    @BindView(R.id.tvColor)
    ThemeTextView tvColor;
    @BindView(R.id.llColor)
    LinearLayout llColor;
    @BindView(R.id.ivShadow)
    AppCompatImageView ivShadow;
    @BindView(R.id.tvShadow)
    ThemeTextView tvShadow;
    @BindView(R.id.llShadow)
    LinearLayout llShadow;
    @BindView(R.id.llShadowOpacity)
    LinearLayout llShadowOpacity;
    @BindView(R.id.sbShadow)
    SeekBar sbShadow;

    Activity activity;
    List<String> fontPaths = new ArrayList<>();
    /**
     * Replaced by the seek bar's progress. A shadow color pick reuses this value, so the first
     * pick before any drag draws with radius 15.
     */
    int shadowRadius = 15;
    /**
     * Black until a shadow color is picked, so dragging the seek bar first draws a black shadow.
     */
    int shadowColor = Color.BLACK;
    /**
     * Loaded once from R.array.colorListArray and then shared by the text color and shadow color
     * grids.
     */
    int[] colors;
    /**
     * One entry longer than the resource array, with transparent at index 0.
     */
    int[] backgroundColors;
    boolean shadowAdjusted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sticker);
        ButterKnife.bind(this);

        activity = this;
        // The font list has one column and the three color grids have five. Each decoration gets
        // the same span count as its layout manager, so spacing is worked out per column.
        rvFontList.setLayoutManager(new GridLayoutManager(this, 1));
        rvFontList.addItemDecoration(new GridSpacingItemDecoration(1, (int) getResources().getDimension(R.dimen._8sdp)));
        rvFontColorList.setLayoutManager(new GridLayoutManager(this, 5));
        rvFontColorList.addItemDecoration(new GridSpacingItemDecoration(5, (int) getResources().getDimension(R.dimen._8sdp)));
        rvShadowList.setLayoutManager(new GridLayoutManager(this, 5));
        rvShadowList.addItemDecoration(new GridSpacingItemDecoration(5, (int) getResources().getDimension(R.dimen._8sdp)));
        rvBgList.setLayoutManager(new GridLayoutManager(this, 5));
        rvBgList.addItemDecoration(new GridSpacingItemDecoration(5, (int) getResources().getDimension(R.dimen._8sdp)));

        ActivityHelper.init(activity);

        try {
            // list returns bare names, so each one gets the "fonts/" prefix to form the asset path
            // that createFromAsset expects, e.g. "a.ttf" becomes "fonts/a.ttf". If list throws, no
            // adapter is set and the font grid stays empty.
            String[] assetsArr = getAssets().list("fonts");
            for (int i = 0; i < assetsArr.length; i++) {
                fontPaths.add("fonts/" + assetsArr[i]);
            }
            fontAdapter = new FontAdapter(activity, fontPaths, new FontAdapter.OnFontSelectedListener() {
                @Override
                public final void onFontSelected(String path) {
                    // A font that fails to load is only logged, and etText keeps its current
                    // typeface.
                    try {
                        Typeface fontTypeface = Typeface.createFromAsset(activity.getAssets(), path);
                        etText.setTypeface(fontTypeface);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rvFontList.setAdapter(fontAdapter);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Goes through the click listener that ButterKnife.bind attached, so onViewClicked opens
        // the font panel as the starting state. This must come after bind.
        llFont.performClick();

        // getColor falls back to 0 for an entry that is not a color, and recycle releases the
        // TypedArray once the ints are copied out.
        if (colors == null || colors.length == 0) {
            TypedArray colorsTypedArray = getResources().obtainTypedArray(R.array.colorListArray);
            colors = new int[colorsTypedArray.length()];
            for (int i = 0; i < colorsTypedArray.length(); i++) {
                colors[i] = colorsTypedArray.getColor(i, 0);
            }
            colorsTypedArray.recycle();
        }
        fontColorAdapter = new TextColorAdapter(activity, colors, new TextColorAdapter.OnColorSelectedListener() {
            @Override
            public final void onColorSelected(int color) {
                etText.setTextColor(color);
            }
        });
        rvFontColorList.setAdapter(fontColorAdapter);

        // colors is already filled by the block above, so this runs again only when the resource
        // array is empty. Both color grids then get the same int array.
        if (colors == null || colors.length == 0) {
            TypedArray colorsTypedArray = getResources().obtainTypedArray(R.array.colorListArray);
            colors = new int[colorsTypedArray.length()];
            for (int i = 0; i < colorsTypedArray.length(); i++) {
                colors[i] = colorsTypedArray.getColor(i, 0);
            }
            colorsTypedArray.recycle();
        }
        // Storing the color lets later seek bar moves keep it. Offsets of 0,0 centre the shadow
        // under the glyphs as an even glow.
        shadowColorAdapter = new TextColorAdapter(activity, colors, new TextColorAdapter.OnColorSelectedListener() {
            @Override
            public final void onColorSelected(int color) {
                shadowColor = color;
                etText.setShadowLayer(shadowRadius, 0, 0, color);
            }
        });
        rvShadowList.setAdapter(shadowColorAdapter);

        if (backgroundColors == null || backgroundColors.length == 0) {
            TypedArray colorsTypedArray = getResources().obtainTypedArray(R.array.colorListArray);
            // First entry is transparent, followed by the shared color list
            backgroundColors = new int[colorsTypedArray.length() + 1];
            backgroundColors[0] = Color.TRANSPARENT;
            // Index i holds resource entry i-1. With three resource colors the array has four
            // slots: [TRANSPARENT, c0, c1, c2].
            for (int i = 1; i <= colorsTypedArray.length(); i++) {
                backgroundColors[i] = colorsTypedArray.getColor(i - 1, 0);
            }
            colorsTypedArray.recycle();
        }
        backgroundAdapter = new TextColorAdapter(activity, backgroundColors, new TextColorAdapter.OnColorSelectedListener() {
            @Override
            public final void onColorSelected(int color) {
                // Picking the transparent first entry clears any earlier background color behind
                // the text.
                etText.setBackgroundColor(color);
            }
        });
        rvBgList.setAdapter(backgroundAdapter);

        // Runs for every progress change, not only user drags. Progress 0 gives radius 0, and
        // setShadowLayer with radius 0 removes the shadow layer.
        sbShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowAdjusted = true;
                shadowRadius = progress;
                etText.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Each tab case calls showPanel first, which resets every icon and label. Only then does it
     * set that tab's selected drawable and selection_color; in the reverse order the reset would
     * wipe the highlight.
     */
    @OnClick({
            R.id.ivBack,
            R.id.llFont,
            R.id.llColor,
            R.id.llShadow,
            R.id.llBackground,
            R.id.llOpacity,
            R.id.llDone
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llFont:
                showPanel(rvFontList);
                ivFont.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_font_sel));
                tvFont.setTextColor(getResources().getColor(R.color.selection_color));
                break;
            case R.id.llColor:
                showPanel(rvFontColorList);
                ivColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_color_sel));
                tvColor.setTextColor(getResources().getColor(R.color.selection_color));
                break;
            case R.id.llShadow:
                showPanel(rvShadowList);
                ivShadow.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_shadow_sel));
                tvShadow.setTextColor(getResources().getColor(R.color.selection_color));
                break;
            case R.id.llBackground:
                showPanel(rvBgList);
                ivBackground.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_bg_sel));
                tvBackground.setTextColor(getResources().getColor(R.color.selection_color));
                break;
            case R.id.llOpacity:
                // The opacity tab shows the seek bar container rather than a list.
                showPanel(llShadowOpacity);
                ivOpacity.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_opacity_sel));
                tvOpacity.setTextColor(getResources().getColor(R.color.selection_color));
                break;
            case R.id.llDone:
                // Render the styled text to a PNG and return it to the caller
                etText.setCursorVisible(false);
                etText.buildDrawingCache();
                Bitmap textBmp = Bitmap.createBitmap(etText.getDrawingCache());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect, and the transparent
                // background stays transparent in the image.
                textBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                setResult(Activity.RESULT_OK, new Intent().putExtra("textBmp", byteArray));
                finish();
                break;
        }
    }

    /**
     * Hides all five panels and then shows only the one given; null leaves every panel hidden. It
     * then puts every tab back to its unselected look.
     */
    private void showPanel(View view) {
        rvFontList.setVisibility(View.GONE);
        rvFontColorList.setVisibility(View.GONE);
        rvShadowList.setVisibility(View.GONE);
        rvBgList.setVisibility(View.GONE);
        llShadowOpacity.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        resetIcons();
        resetTextColors();
    }

    /**
     * Puts all five tab icons back to their unselected drawables; showPanel calls this before a
     * tab applies its own highlight.
     */
    private void resetIcons() {
        ivFont.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_font));
        ivColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_color));
        ivShadow.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_shadow));
        ivBackground.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_bg));
        ivOpacity.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_stick_opacity));
    }

    /**
     * Sets all five tab labels to text_unselected_color, the counterpart of resetIcons.
     */
    private void resetTextColors() {
        tvFont.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvColor.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvShadow.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvBackground.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvOpacity.setTextColor(getResources().getColor(R.color.text_unselected_color));
    }

    /**
     * The back case of onViewClicked also arrives here. The result carries no Intent, so the
     * caller receives no "textBmp".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
