/*
 * Main screen. It fills a one-row horizontal strip with the device's photos and starts the editor
 * for a chosen image. A tapped strip item, a gallery pick or a camera capture each ends the same
 * way: an intent to EditImageActivity whose EXTRA_STREAM holds the image URI. Photos come from a
 * MediaStore query. That query runs at creation when storage permission is already held; otherwise
 * it runs when a later permission result grants it. The shared mRecyclerViewItems list is filled
 * in place, so the adapter created over it sees each refill. OpenAppService is stopped on creation
 * and started again on destroy.
 */
package com.telnono.editorphotos.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telnono.editorphotos.R;
import com.telnono.editorphotos.adapters.ImagesRecyclerAdapter;
import com.telnono.editorphotos.data.Image;
import com.telnono.editorphotos.listeners.OnItemClickListener;
import com.telnono.editorphotos.services.OpenAppService;
import com.telnono.editorphotos.util.Constants;
import com.telnono.editorphotos.util.ContentManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "MainActivity";

    private Context context;

    private ImagesRecyclerAdapter imagesAdapter;
    /**
     * Handed to the adapter by reference, so it must be cleared and refilled in place, never
     * reassigned; a new list would not be seen by the adapter.
     */
    private List<Object> mRecyclerViewItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        Constants.displaySmartBanner(findViewById(R.id.adView));
        Constants.displayInterstitialFB(this);

        // Pairs with the startService call in onDestroy.
        stopService(new Intent(context, OpenAppService.class));

        initializeDevicePhotos();
        initializeClickComponent();
    }

    private void initializeDevicePhotos() {
        mRecyclerViewItems = new ArrayList<>();

        RecyclerView deviceRecyclerView = (RecyclerView) findViewById(R.id.rec_device_photos);

        // A single row combined with HORIZONTAL orientation produces one strip that scrolls
        // sideways.
        int numberOfRows = 1;
        deviceRecyclerView.setLayoutManager(new GridLayoutManager(context, numberOfRows, GridLayoutManager.HORIZONTAL, false));

        imagesAdapter = new ImagesRecyclerAdapter(context, mRecyclerViewItems, deviceRecyclerView);
        deviceRecyclerView.setAdapter(imagesAdapter);
        imagesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes the shared list directly. The Image's path string is
                // parsed into a Uri and sent to the editor as EXTRA_STREAM.
                Intent editIntent = new Intent(context, EditImageActivity.class);
                editIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse(((Image) mRecyclerViewItems.get(position)).getImagePath()));
                startActivity(editIntent);
            }
        });

        // Without permission at this point the strip stays empty. It is filled later, when a
        // permission result for request code 1 or 2 reports that the permission was granted.
        if (Constants.checkStoragePermission(this)) {
            setupImagesAdapter();
        }
    }

    private void setupImagesAdapter() {
        Log.d(TAG, "setupImagesAdapter");
        // Clearing first means that repeated calls, such as one from onCreate and one from a
        // permission result, replace the items instead of listing them twice.
        mRecyclerViewItems.clear();
        mRecyclerViewItems.addAll(getDevicePhotos());
        imagesAdapter.notifyDataSetChanged();
    }

    private void initializeClickComponent() {
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the permission named in each case is checked again through Constants. The
        // grantResults array is not read.
        switch (requestCode) {
            // camera permission
            case 0:
                if (Constants.checkSelfPermission(this, "android.permission.CAMERA"))
                    ContentManager.captureImage(this);
                else
                    Toast.makeText(context, R.string.please_allow_permission, Toast.LENGTH_SHORT).show();
                break;

            // device photos permission
            case 1:
                if (Constants.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                    setupImagesAdapter();
                else
                    Toast.makeText(context, R.string.please_allow_permission, Toast.LENGTH_SHORT).show();
                break;

            // browse permission
            case 2:
                // When the permission is granted, the strip is filled before the browse flow
                // opens, so it is populated when the user comes back.
                if (Constants.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    //in case permission allowed from the app
                    setupImagesAdapter();
                    ContentManager.browseImage(this);
                } else
                    Toast.makeText(context, R.string.please_allow_permission, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens unless the result is RESULT_OK and the returned intent is non-null. A
        // picked image comes in getData(), often with no extras bundle.
        if (resultCode != RESULT_OK || data == null)
            return;

        Intent editIntent = new Intent(context, EditImageActivity.class);

        switch (requestCode) {
            // Both request codes are handled alike: the URI from data.getData() is forwarded to
            // the editor unchanged.
            case 101:
            case 102:
                editIntent.putExtra(Intent.EXTRA_STREAM, data.getData());
                startActivity(editIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more:
                ContentManager.openUrl(context, "https://play.google.com/store/apps/developer?id=Sample.Dev");
                break;

            case R.id.btn_share:
                // The share text is three lines: the app name, the share message and the store
                // link.
                String shareBodyText = getString(R.string.app_name) + "\n" + getString(R.string.share_app_text)
                        + "\nhttps://play.google.com/store/apps/details?id=com.mac.chica";
                ContentManager.shareText(context, shareBodyText);
                break;

            case R.id.btn_gallery:
                ContentManager.browseImage(this);
                break;

            case R.id.btn_camera:
                ContentManager.captureImage(this);
                break;
        }
    }


    /**
     * Reads every external image row, newest first by DATE_TAKEN. Each row becomes an Image built
     * from the bucket name, the data path and the display name, in that order. If the query
     * returns a null cursor, the result is an empty list.
     */
    public ArrayList<Image> getDevicePhotos() {

        ArrayList<Image> deviceImages = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cur = getApplicationContext().getContentResolver().query(
                uri,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        if (cur != null) {
            // All three columns are in the projection, so each index is found, not -1.
            int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            int nameColumn = cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

            while (cur.moveToNext()) {
                Image image = new Image(cur.getString(bucketColumn), cur.getString(dataColumn), cur.getString(nameColumn));
                Log.d(TAG, "devicePhotos: " + image.toString());
                deviceImages.add(image);
            }
            // The cursor is closed only after the loop finishes, once every row has been copied
            // into Image objects.
            cur.close();
        }

        return deviceImages;
    }

    @Override
    protected void onDestroy() {
        // Restarts the service that onCreate stopped.
        super.onDestroy();
        //start open app service
        startService(new Intent(context, OpenAppService.class));
    }

}
