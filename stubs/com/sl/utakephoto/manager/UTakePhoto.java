// Stand-in for uTakePhoto's UTakePhoto: camera/gallery through system intents, cropped and encoded into the cache dir.
package com.sl.utakephoto.manager;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * In this stub, without EXTRA_OUTPUT the camera hands back only the small "data" bitmap, unlike
 * uTakePhoto, which has the camera write a full-size file. Cropping is a code-side centre crop to
 * the aspect ratio with no crop screen, and withOwnCrop and outputY are ignored. The output height
 * follows from outputX and the aspect; for example, aspect 1:1 with outputX 300 gives 300×300.
 * Images are always re-encoded at quality 90 into the cache directory. The gallery returns exactly
 * one image, and only a support Fragment can start a request.
 */
public class UTakePhoto {

    private final Fragment fragment;
    private boolean camera;
    private CropOptions crop;
    private CompressConfig compress;

    private UTakePhoto(Fragment fragment) {
        this.fragment = fragment;
    }

    public static UTakePhoto with(Fragment fragment) {
        return new UTakePhoto(fragment);
    }

    public UTakePhoto openCamera() {
        camera = true;
        return this;
    }

    public UTakePhoto openAlbum() {
        camera = false;
        return this;
    }

    public UTakePhoto setCrop(CropOptions crop) {
        this.crop = crop;
        return this;
    }

    public UTakePhoto setCompressConfig(CompressConfig compress) {
        this.compress = compress;
        return this;
    }

    /** Starts the camera or gallery; the result comes back to {@code result} on the main thread. */
    public void build(ITakePhotoResult result) {
        TakeFragment f = new TakeFragment();
        f.request = this;
        f.result = result;
        fragment.getChildFragmentManager().beginTransaction().add(f, "utakephoto").commitAllowingStateLoss();
    }

    /** Centre-crops to the aspect ratio, scales to outputX wide and writes PNG (focusAlpha) or JPEG. */
    private Uri save(Context context, Bitmap bitmap) throws Exception {
        if (crop != null && crop.getAspectX() > 0 && crop.getAspectY() > 0) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int cw = Math.min(w, h * crop.getAspectX() / crop.getAspectY());
            int ch = cw * crop.getAspectY() / crop.getAspectX();
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            if (crop.getOutputX() > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, crop.getOutputX(), crop.getOutputX() * crop.getAspectY() / crop.getAspectX(), true);
            }
        }
        boolean png = compress != null && compress.isFocusAlpha();
        File file = new File(context.getCacheDir(), "utakephoto_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Headless fragment that owns the system intent and its result. */
    public static class TakeFragment extends Fragment {
        private static final int RC = 0x5a1;
        UTakePhoto request;
        ITakePhotoResult result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Re-created by the system after the caller was gone: nothing to deliver to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (savedInstanceState == null) {
                launch();
            }
        }

        private void launch() {
            // Without EXTRA_OUTPUT the camera returns its picture as the "data" bitmap.
            Intent intent = request.camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                startActivityForResult(intent, RC);
            } catch (SecurityException e) {
                // The app declares CAMERA and it is not granted yet.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, RC);
            } catch (ActivityNotFoundException e) {
                done(null, new TakeException(e.toString()));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != RC) return;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launch();
            } else {
                done(null, new TakeException("camera permission denied"));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != RC) return;
            if (resultCode != Activity.RESULT_OK || data == null) {
                done(null, null);
                return;
            }
            try {
                Bitmap bitmap;
                if (request.camera) {
                    bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                } else {
                    try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
                if (bitmap == null) throw new TakeException("no image returned");
                done(request.save(requireContext(), bitmap), null);
            } catch (Exception e) {
                done(null, e instanceof TakeException ? (TakeException) e : new TakeException(e.toString()));
            }
        }

        /** Success with uri, failure with error, cancel with neither; then the fragment removes itself. */
        private void done(Uri uri, TakeException error) {
            if (uri != null) result.takeSuccess(Collections.singletonList(uri));
            else if (error != null) result.takeFailure(error);
            else result.takeCancel();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
