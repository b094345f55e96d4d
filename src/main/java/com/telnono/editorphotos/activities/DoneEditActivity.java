/*
 * Shows a finished image and hands its URI to share, copy and view actions in ContentManager.
 * onCreate starts the ad displays, sets up the toolbar, reads the image URI from the launching
 * intent's EXTRA_STREAM extra and shows it. It then registers this activity as the one click
 * listener for the preview and all the share buttons, and onClick dispatches on the view id. The
 * URI is read once and reused by every action. onDestroy pairs the ad setup with a call to
 * Constants.destroyAdsFB.
 */
package com.telnono.editorphotos.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.telnono.editorphotos.R;
import com.telnono.editorphotos.util.Constants;
import com.telnono.editorphotos.util.ContentManager;

public class DoneEditActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    /**
     * Set once in onCreate from the intent extra and never changed, so every button acts on the
     * same image.
     */
    private Uri imageUri;
    public ImageView doneImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_done_edit);

        context = this;
        Constants.displayInterstitialDone(context);
        Constants.displaySmartBanner(findViewById(R.id.ad_view_container));

        setupToolbar();

        // If the launching intent has no EXTRA_STREAM extra this is null, and that null is what
        // every ContentManager call below receives.
        imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);

        doneImage = (ImageView) findViewById(R.id.img_done_edit);
        // Must run after setContentView, because findViewById returns null before the layout is
        // inflated.
        doneImage.setImageURI(imageUri);

        initializeClickComponent();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.share);
        setTitleColor(getResources().getColor(R.color.icons));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
    }

    private void initializeClickComponent() {
        // The preview image is clickable as well; onClick routes it to viewImage, while the other
        // ids go to share or copy actions.
        findViewById(R.id.img_done_edit).setOnClickListener(this);
        findViewById(R.id.iv_share_instagram).setOnClickListener(this);
        findViewById(R.id.iv_share_facebook).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_share_whats).setOnClickListener(this);
        findViewById(R.id.iv_share_twitter).setOnClickListener(this);
        findViewById(R.id.iv_copy).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar navigation icon set in setupToolbar reports the id android.R.id.home. It
        // finishes this screen, which returns to the activity beneath it in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Every branch passes the same context and imageUri. The default case covers any view
        // without a listed id, and it does nothing.
        switch (view.getId()) {
            case R.id.iv_share_instagram:
                ContentManager.shareImageViaInstagram(context, imageUri);
                break;

            case R.id.iv_share_facebook:
                ContentManager.shareImageViaFacebook(context, imageUri);
                break;

            case R.id.iv_share:
                ContentManager.shareImage(context, imageUri);
                break;

            case R.id.iv_share_whats:
                ContentManager.shareImageViaWhatsapp(context, imageUri);
                break;

            case R.id.iv_share_twitter:
                ContentManager.shareImageViaTwitter(context, imageUri);
                break;

            case R.id.iv_copy:
                ContentManager.copyImage(context, imageUri);
                break;

            case R.id.img_done_edit:
                ContentManager.viewImage(context, imageUri);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy, so the ad cleanup runs only once the activity is already
        // being torn down.
        Constants.destroyAdsFB();
    }
}
