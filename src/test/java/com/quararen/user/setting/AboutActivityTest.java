/*
 * Robolectric tests open AboutActivity with two QQ numbers as extras and check the toolbar title,
 * the version and the coloured "复制" suffix on both rows. Clicking a row copies only its number to
 * the clipboard. A separate test registers the agreement route by reflection and checks that each
 * agreement row passes its own type extra through ARouter.
 */
package com.quararen.user.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.quararen.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity open() {
        // customService feeds tv_qq and familyEntry feeds tv_family.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("customService", "12345").putExtra("familyEntry", "6789012");
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    /**
     * Expects the number, three spaces and "复制", with the first colour span running from the end
     * of the number to the end of the text. For "12345" the span covers positions 5 to 10 (5 + 3 +
     * 2).
     */
    private static void assertCopySuffixColoured(TextView view, String number) {
        assertEquals(number + "   复制", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(number.length(), text.getSpanStart(span));
        assertEquals(text.length(), text.getSpanEnd(span));
        assertEquals(Color.parseColor("#3EC4FF"), span.getForegroundColor());
    }

    @Test
    public void showsTheVersionAndTheQqNumbersOfItsExtras() {
        AboutActivity activity = open();
        assertEquals("关于我们", ((TextView) activity.findViewById(com.quararen.base.R.id.base_toolbar_title)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertCopySuffixColoured(activity.findViewById(R.id.tv_qq), "12345");
        assertCopySuffixColoured(activity.findViewById(R.id.tv_family), "6789012");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the number is copied, not the spaces or the suffix.
        activity.findViewById(R.id.tv_family).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6789012", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A second copy replaces the primary clip.
        activity.findViewById(R.id.tv_qq).performClick();
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void agreementLinksCarryTheirType() throws Exception {
        // The agreement page belongs to no class of the program: its route leads to a plain activity here.
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put("/common/agreement",
                RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/common/agreement", "common", null, -1, Integer.MIN_VALUE));
        AboutActivity activity = open();

        activity.findViewById(R.id.rl_agreement).performClick();
        // The agreement row passes type 0 and the privacy row passes type 4 on the same route.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        activity.findViewById(R.id.rl_conceal).performClick();
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
    }
}
