/*
 * Hosts DressCarFragment for the logged-in user 10001 in a bare activity. It checks that the
 * two-column grid lists only owned entry effects and that tapping items keeps a single selection.
 * Each tap reports the picked item's img path to the listener, in tap order.
 */
package com.quararen.user.dress;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quararen.user.R;
import com.tortenex.ntmu.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DressCarFragmentTest {

    @Test
    public void theOwnedEntryEffectsAreASingleChoiceThatReportsItsImg() {
        TestServer.login("13800000001");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DressCarFragment fragment = DressCarFragment.Companion.newInstance();
        List<String> chosen = new ArrayList<>();
        // Each reported img path is appended, so the final list shows both which items were picked
        // and their order.
        fragment.setOnSelectedDressListener(chosen::add);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_smartRecycler);
        await(() -> list.getChildCount() == 2); // the mic frame the user owns is not an entry effect
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("星光跑车", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        for (int pick : new int[]{1, 0}) {
            list.getChildAt(pick).performClick();
            // Waits for the relayout after the click, so the selected states read below are the
            // refreshed ones.
            await(() -> !list.isLayoutRequested());
            assertTrue(list.getChildAt(pick).isSelected());
            assertFalse(list.getChildAt(1 - pick).isSelected());
        }
        // Item 1 was tapped first, then item 0, giving dress/2 then dress/1.
        assertEquals(List.of("dress/2.svga", "dress/1.svga"), chosen);
    }
}
