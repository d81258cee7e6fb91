/*
 * Connects TextStickerActivity's fields to the views under the given root and routes clicks from
 * seven views (five tabs, back and done) to onViewClicked. Each required lookup throws
 * IllegalStateException if its id is missing or has the wrong type, and the description string
 * names the field in that error. The views that carry listeners are kept in fields so unbind can
 * detach them. unbind may run only once.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.view.ThemeTextView;

public class TextStickerActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; while it is set, every click listener below calls onViewClicked on it.
     */
    private TextStickerActivity target;
    /**
     * These seven view fields are kept only so unbind can remove their click listeners.
     */
    private View fontTabView;
    private View colorTabView;
    private View shadowTabView;
    private View backgroundTabView;
    private View opacityTabView;
    private View backButtonView;
    private View doneButtonView;

    /**
     * Views are looked up in pairs per tab: icon, label, then the container that takes clicks. All
     * seven clickable views get the same forwarding listener, so onViewClicked tells them apart by
     * id.
     */
    public TextStickerActivity_ViewBinding(final TextStickerActivity target, View source) {
        this.target = target;
        target.ivFont = Utils.findRequiredViewAsType(source, R.id.ivFont, "field 'ivFont'", AppCompatImageView.class);
        target.tvFont = Utils.findRequiredViewAsType(source, R.id.tvFont, "field 'tvFont'", ThemeTextView.class);
        // Found as a plain View first and then cast, because the same object is stored as the
        // activity field and also gets the listener. The description names the method too, so a
        // lookup failure mentions both.
        View fontTabLayout = Utils.findRequiredView(source, R.id.llFont, "field 'llFont' and method 'onViewClicked'");
        target.llFont = Utils.castView(fontTabLayout, R.id.llFont, "field 'llFont'", LinearLayout.class);
        this.fontTabView = fontTabLayout;
        // DebouncingOnClickListener ignores further taps that arrive before the main thread has
        // run again, so two taps in the same frame call onViewClicked only once.
        fontTabLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivColor = Utils.findRequiredViewAsType(source, R.id.ivColor, "field 'ivColor'", AppCompatImageView.class);
        target.tvColor = Utils.findRequiredViewAsType(source, R.id.tvColor, "field 'tvColor'", ThemeTextView.class);
        View colorTabLayout = Utils.findRequiredView(source, R.id.llColor, "field 'llColor' and method 'onViewClicked'");
        target.llColor = Utils.castView(colorTabLayout, R.id.llColor, "field 'llColor'", LinearLayout.class);
        this.colorTabView = colorTabLayout;
        colorTabLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivShadow = Utils.findRequiredViewAsType(source, R.id.ivShadow, "field 'ivShadow'", AppCompatImageView.class);
        target.tvShadow = Utils.findRequiredViewAsType(source, R.id.tvShadow, "field 'tvShadow'", ThemeTextView.class);
        View shadowTabLayout = Utils.findRequiredView(source, R.id.llShadow, "field 'llShadow' and method 'onViewClicked'");
        target.llShadow = Utils.castView(shadowTabLayout, R.id.llShadow, "field 'llShadow'", LinearLayout.class);
        this.shadowTabView = shadowTabLayout;
        shadowTabLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", AppCompatImageView.class);
        target.tvBackground = Utils.findRequiredViewAsType(source, R.id.tvBackground, "field 'tvBackground'", ThemeTextView.class);
        View backgroundTabLayout = Utils.findRequiredView(source, R.id.llBackground, "field 'llBackground' and method 'onViewClicked'");
        target.llBackground = Utils.castView(backgroundTabLayout, R.id.llBackground, "field 'llBackground'", LinearLayout.class);
        this.backgroundTabView = backgroundTabLayout;
        backgroundTabLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivOpacity = Utils.findRequiredViewAsType(source, R.id.ivOpacity, "field 'ivOpacity'", AppCompatImageView.class);
        target.tvOpacity = Utils.findRequiredViewAsType(source, R.id.tvOpacity, "field 'tvOpacity'", ThemeTextView.class);
        View opacityTabLayout = Utils.findRequiredView(source, R.id.llOpacity, "field 'llOpacity' and method 'onViewClicked'");
        target.llOpacity = Utils.castView(opacityTabLayout, R.id.llOpacity, "field 'llOpacity'", LinearLayout.class);
        this.opacityTabView = opacityTabLayout;
        opacityTabLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // These views need no click handling, so each is only found by id, checked for type and
        // assigned.
        target.llEditText = Utils.findRequiredViewAsType(source, R.id.llEditText, "field 'llEditText'", LinearLayout.class);
        target.etText = Utils.findRequiredViewAsType(source, R.id.etText, "field 'etText'", EditText.class);
        target.rvFontList = Utils.findRequiredViewAsType(source, R.id.rvFontList, "field 'rvFontList'", RecyclerView.class);
        target.rvFontColorList = Utils.findRequiredViewAsType(source, R.id.rvFontColorList, "field 'rvFontColorList'", RecyclerView.class);
        target.rvShadowList = Utils.findRequiredViewAsType(source, R.id.rvShadowList, "field 'rvShadowList'", RecyclerView.class);
        target.rvBgList = Utils.findRequiredViewAsType(source, R.id.rvBgList, "field 'rvBgList'", RecyclerView.class);
        target.llShadowOpacity = Utils.findRequiredViewAsType(source, R.id.llShadowOpacity, "field 'llShadowOpacity'", LinearLayout.class);
        target.sbShadow = Utils.findRequiredViewAsType(source, R.id.sbShadow, "field 'sbShadow'", SeekBar.class);
        // ivBack and llDone have no activity field; they are found only to carry a listener, and
        // the description mentions just the method.
        View ivBack = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        this.backButtonView = ivBack;
        ivBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View doneButton = Utils.findRequiredView(source, R.id.llDone, "method 'onViewClicked'");
        this.doneButtonView = doneButton;
        doneButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    // Releases the bound activity: the click listeners, which hold it, are detached from the views.
    @Override
    public void unbind() {
        // A second call throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        // Removing each listener drops the anonymous class that captures target, so the views stop
        // holding the activity.
        fontTabView.setOnClickListener(null);
        fontTabView = null;
        colorTabView.setOnClickListener(null);
        colorTabView = null;
        shadowTabView.setOnClickListener(null);
        shadowTabView = null;
        backgroundTabView.setOnClickListener(null);
        backgroundTabView = null;
        opacityTabView.setOnClickListener(null);
        opacityTabView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;
    }
}
