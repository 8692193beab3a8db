package com.lorratec.util.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorratec.util.bind.Subject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The flashlight tool: the panel turns the camera's torch on and off (Robolectric's camera). */
@RunWith(RobolectricTestRunner.class)
public class TorchPanelTest {
    private final List<Boolean> states = new ArrayList<>();

    private TorchPanel panel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorchPanel panel = new TorchPanel(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel);
        // The subscription is handed the current state at once, which is the leading false in the
        // expected list.
        panel.subject().subscribe(new Subject.Observer<TorchSurface.TorchInfo>() {
            @Override
            public void onUpdate(TorchSurface.TorchInfo data) {
                states.add(data.on);
            }
        });
        return panel;
    }

    /**
     * Read while open: close() releases this camera.
     */
    private static Camera camera(TorchPanel panel) throws Exception {
        Field field = TorchSurface.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(panel.mTorchSurface);
    }

    @Test
    public void opensClosesAndTogglesTheTorch() throws Exception {
        TorchPanel panel = panel();

        panel.open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isOpen());
        // Opening adds the torch surface as the panel's only child, and closing removes it.
        assertEquals(1, panel.getChildCount());
        Camera camera = camera(panel);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        panel.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isOpen());
        assertEquals(0, panel.getChildCount());
        // The same camera object opened earlier now reads as released.
        assertTrue(shadowOf(camera).isReleased());

        panel.toggle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isOpen());
        panel.toggle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isOpen());
        // The initial false, then open, close and two toggles.
        assertEquals("[false, true, false, true, false]", states.toString());
    }

    @Test
    public void togglesOnAgainAfterTheSurfaceWentAway() {
        TorchPanel panel = panel();
        panel.toggle();
        // the system tears the surface down (the panel hidden): the torch goes off
        panel.mTorchSurface.surfaceDestroyed(panel.mTorchSurface.getHolder());
        assertFalse(panel.isOpen());

        // The destroyed surface left the panel closed, so toggle opens it and adds the surface
        // again instead of closing.
        panel.toggle();
        assertTrue(panel.isOpen());
        assertEquals(1, panel.getChildCount());
    }
}
