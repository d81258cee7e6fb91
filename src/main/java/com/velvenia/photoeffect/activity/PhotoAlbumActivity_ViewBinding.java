/*
 * Connects the views in the inflated layout to PhotoAlbumActivity's fields, which is the job
 * ButterKnife.bind performs. The constructor finds each required view by id in source, checks its
 * type and assigns it to the matching field. unbind then drops the target.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;

public class PhotoAlbumActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it is null after unbind.
     */
    private PhotoAlbumActivity target;

    /**
     * Each quoted string names the field in the error raised when its view is missing or has the
     * wrong type.
     */
    public PhotoAlbumActivity_ViewBinding(PhotoAlbumActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvSelPhotoCount = Utils.findRequiredViewAsType(source, R.id.tvSelImagesCount, "field 'tvSelPhotoCount'", TextView.class);
        target.gridDirList = Utils.findRequiredViewAsType(source, R.id.gridDirList, "field 'gridDirList'", GridView.class);
        target.gridImages = Utils.findRequiredViewAsType(source, R.id.gridImages, "field 'gridImages'", GridView.class);
        target.llNext = Utils.findRequiredViewAsType(source, R.id.llNext, "field 'llNext'", LinearLayout.class);
        target.llSelectedView = Utils.findRequiredViewAsType(source, R.id.llSelectedView, "field 'llSelectedView'", LinearLayout.class);
        target.linGrid = Utils.findRequiredViewAsType(source, R.id.linGrid, "field 'linGrid'", LinearLayout.class);
        target.rvSelectedImages = Utils.findRequiredViewAsType(source, R.id.rvSelectedImages, "field 'rvSelectedImages'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        // Only the reference to the activity is cleared; the activity's view fields keep their
        // values.
        this.target = null;
    }
}
