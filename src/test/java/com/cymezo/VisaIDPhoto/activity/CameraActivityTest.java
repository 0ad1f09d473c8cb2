/*
 * Drives CameraActivity under Robolectric with two shadows. ShutterCamera records the opened
 * camera and the JPEG callback of takePicture, without firing it, and can make opening or shooting
 * throw. ShownSurface gives every SurfaceView a holder with a real Surface. Each test opens the
 * screen with a spec, feeds a preview frame, and clicks the bottom bar's first child (shutter) or
 * second child (switch). It then hands the recorded callback bytes of its choosing. The shadow's
 * static fields outlive a test, so setUp resets them and registers the back camera again.
 */
package com.cymezo.VisaIDPhoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.Screens;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.VisaIDPhoto.view.CameraSurfacePreview;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;


/**
 * Both shadows apply to every test in the class, so every Camera and SurfaceView the screen
 * creates goes through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraActivityTest.ShutterCamera.class, CameraActivityTest.ShownSurface.class})
public class CameraActivityTest {

    /**
     * The camera device: Robolectric's, plus the last opened camera and the JPEG callback of the
     * shutter; while held elsewhere, opening and shooting throw as the camera service does.
     */
    @Implements(Camera.class)
    public static class ShutterCamera extends ShadowCamera {
        /**
         * The last camera returned by open(). previewFrame and shoot act on it, so it must be set
         * by opening the screen first.
         */
        static Camera opened;
        /**
         * Stays null until takePicture is reached. One test asserts exactly that, to prove the
         * shutter did not shoot.
         */
        static Camera.PictureCallback jpeg;
        /**
         * Tests flip this mid-test, so only the next open or takePicture throws.
         */
        static boolean heldElsewhere;

        @Implementation
        protected static Camera open(int id) {
            if (heldElsewhere) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Delegates to ShadowCamera.open, so Robolectric still records the last opened id,
            // which the switch test reads.
            return opened = ShadowCamera.open(id);
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (heldElsewhere) {
                throw new RuntimeException("takePicture failed");
            }
            // Stored, not invoked. The test then calls onPictureTaken itself with a generated JPEG
            // or with empty bytes.
            ShutterCamera.jpeg = jpeg;
        }
    }

    /** Robolectric's surface holder has no Surface; a shown SurfaceView on a device has one. */
    @Implements(SurfaceView.class)
    public static class ShownSurface extends ShadowSurfaceView {
        /**
         * One holder per shadow, so repeated getHolder calls return the same Surface.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    // Replaced by each open() call. After a later open, the earlier screen is no longer checked.
    private CameraActivity screen;

    @Before
    public void setUp() {
        StubBackend.start();
        ShutterCamera.jpeg = null;
        ShutterCamera.heldElsewhere = false;
        // Camera 0 faces back with a 90° sensor. The switch test adds camera 1 only when it needs
        // it.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    private void open(String specId) {
        // Only spec_id is set in the JSON, so every other Spec field keeps its Gson default.
        Spec spec = new Gson().fromJson("{\"spec_id\":\"" + specId + "\"}", Spec.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("spec", spec);
        screen = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private void previewFrame() {
        // Without one delivered frame, the shutter shows an error toast and never calls
        // takePicture, as the second test checks.
        Shadow.<ShadowCamera>extract(ShutterCamera.opened).invokePreviewCallback(new byte[]{1, 2, 3});
    }

    private View button(int index) {
        // Index 0 is the shutter and index 1 the camera switch. The tests rely only on this child
        // order.
        return ((ViewGroup) screen.findViewById(R.id.camera_bottom_layout)).getChildAt(index);
    }

    /** A landscape JPEG as the sensor delivers it. */
    private static byte[] jpeg(int width, int height) throws Exception {
        // A fresh TYPE_INT_RGB image is all black. Only its width and height matter to the tests.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private void shoot() throws Exception {
        button(0).performClick();
        // 640×480 is landscape. With the 90° sensor, the written file comes out 480 wide and 640
        // high.
        ShutterCamera.jpeg.onPictureTaken(jpeg(640, 480), ShutterCamera.opened);
    }

    @Test
    public void shutterTurnsUploadsAndOpensThePreview() throws Exception {
        open("3");
        previewFrame();
        shoot();

        // Sensor at 90 degrees: the landscape frame is written upright.
        BufferedImage written = ImageIO.read(new File(AppConstants.TEMP_PHOTO_PATH));
        assertEquals(480, written.getWidth());
        assertEquals(640, written.getHeight());
        // The upload runs off the test thread, so the test polls until the next activity is
        // started.
        Screens.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("3", ((Spec) preview.getSerializableExtra("spec")).getSpec_id());
        UploadResultBean.Result result = (UploadResultBean.Result) preview.getSerializableExtra("result");
        // Spec 3 has two backgrounds, so the result carries two URLs.
        assertEquals(2, result.getUrl().size());
    }

    @Test
    public void shutterWithoutPreviewAndFailedUploadsTellTheUser() throws Exception {
        open("3");
        button(0).performClick();
        // No frame has been delivered yet, so the shutter never reached takePicture.
        assertNull(ShutterCamera.jpeg);
        assertEquals(screen.getString(R.string.camera_surface_view_error_tip), ShadowToast.getTextOfLatestToast());

        // The camera hands over an empty picture: the shot fails and the camera previews again.
        previewFrame();
        button(0).performClick();
        // Empty bytes are treated as a failed shot.
        ShutterCamera.jpeg.onPictureTaken(new byte[0], ShutterCamera.opened);
        assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
        // After the failure, the camera is previewing again, so another shot is possible.
        assertTrue(Shadow.<ShadowCamera>extract(ShutterCamera.opened).isPreviewing());

        // A spec the server does not know: it answers 404.
        open("99");
        previewFrame();
        shoot();
        Screens.until(() -> "检测失败，请重新拍照".equals(ShadowToast.getTextOfLatestToast()));
        // The 404 answer leaves the new screen without a next activity.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // No server: the upload fails.
        Screens.withServerDown(() -> {
            open("3");
            previewFrame();
            shoot();
            Screens.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // screen now refers to the one opened inside the block, since each open replaces it.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aCameraHeldElsewhereFailsTheOpenAndTheShot() {
        // Opening throws here. The screen catches it and shows a toast instead of crashing the
        // test.
        ShutterCamera.heldElsewhere = true;
        open("3");
        assertEquals(screen.getString(R.string.view_camera_surface_failed), ShadowToast.getTextOfLatestToast());

        ShutterCamera.heldElsewhere = false;
        CameraSurfacePreview preview = screen.findViewById(R.id.camera_surface_preview);
        // onResume opens the camera again now that it is free, and updates ShutterCamera.opened
        // for previewFrame.
        preview.onResume();
        previewFrame();
        ShutterCamera.heldElsewhere = true;
        // A one-element array lets the anonymous listener record the failure.
        boolean[] failed = {false};
        preview.takePicture(new CameraSurfacePreview.TakePictureListener() {
            @Override
            public void onSuccess(byte[] image) {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        // Checked right after the call, so onFailed must run within the takePicture call itself.
        assertTrue(failed[0]);
    }

    @Test
    public void switchCameraNeedsASecondCamera() {
        open("3");
        previewFrame();
        button(1).performClick();
        // Only camera 0 is registered, so the switch shows a toast and opens no other camera.
        assertEquals(screen.getString(R.string.camera_activity_not_find_camera), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // A front camera with a 270° sensor gives the switch a second camera to open.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        button(1).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Front camera: sensor 270 on a display at 0 is shown at (360 - 270) % 360.
        assertEquals(90, Shadow.<ShadowCamera>extract(ShutterCamera.opened).getDisplayOrientation());
    }
}
