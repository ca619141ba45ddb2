// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper, not served here): starts
// CropImageActivity for a source image and reads back its result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 2001;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 2002;

    static final String EXTRA_OUTPUT_URI = "cropOutputUri";
    static final String EXTRA_ASPECT_X = "cropAspectX";
    static final String EXTRA_ASPECT_Y = "cropAspectY";
    static final String EXTRA_ERROR = "cropError";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result of CropImageActivity, read from the Intent it returned; null for no Intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        private Uri mOutputUri;
        private int mAspectX;
        private int mAspectY;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        /**
         * The crop keeps this width to height ratio; without it the whole image is kept.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mAspectX = aspectRatioX;
            mAspectY = aspectRatioY;
            return this;
        }

        public ActivityBuilder setOutputUri(Uri outputUri) {
            mOutputUri = outputUri;
            return this;
        }

        /**
         * The result comes back to the fragment's onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.setData(mSource);
            intent.putExtra(EXTRA_OUTPUT_URI, mOutputUri);
            intent.putExtra(EXTRA_ASPECT_X, mAspectX);
            intent.putExtra(EXTRA_ASPECT_Y, mAspectY);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Exception mError;

        ActivityResult(Exception error) {
            mError = error;
        }

        public Exception getError() {
            return mError;
        }
    }
}
