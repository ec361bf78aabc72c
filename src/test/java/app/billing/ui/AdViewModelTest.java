/*
 * Checks AdViewModel's one-shot events against a Robolectric activity's lifecycle. Each setter's
 * value reaches the observers once. The model is the same object for the same activity.
 */
package app.billing.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pellalix.vr.video.player.hd.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class AdViewModelTest extends AppTest {

    @Test
    public void eachEventIsDeliveredOnceToTheActivityScopedModel() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        AdViewModel model = new ViewModelProvider(activity).get(AdViewModel.class);
        List<Object> seen = new ArrayList<>();
        // A single list collects all three streams, so the assertion also fixes the order in which
        // the values arrive.
        model.getSelectedLanguage().observe(activity, seen::add);
        model.getPrivacyStatus().observe(activity, seen::add);
        model.getPremiumExit().observe(activity, seen::add);

        model.setSelectedLanguage("fr");
        model.setPrivacyStatus(0);
        model.notifyPremiumClosed(true);
        assertEquals(List.of("fr", 0, true), seen);

        // Observed again (as after the screen comes back), nothing is delivered a second time.
        controller.pause().stop();
        // A plain LiveData would hand its latest value to this newly added observer on start. The
        // size staying at 3 shows that this one does not.
        model.getSelectedLanguage().observe(activity, seen::add);
        controller.start().resume();
        assertEquals(3, seen.size());
        assertEquals("the same model for the same activity", model, new ViewModelProvider(activity).get(AdViewModel.class));
    }
}
