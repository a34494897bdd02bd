/*
 * Robolectric tests for TabContainer, built through the attribute-set constructor with
 * default_index set to 1. A listener records each page switch as a {last, new} pair. The tests
 * check the horizontal equal-width layout, the highlight (text colour plus drawable resource),
 * bounds checks in switchPage and rejection of null items.
 */
package com.norvomex.ui.tabcontainer;

import android.app.Application;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabContainerTest {
    private Application app;
    private TabContainer tabs;
    /**
     * Each entry holds {lastPageIndex, switchPageIndex} from one listener call.
     */
    private final List<int[]> switches = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built through the constructor that layout inflation uses.
        tabs = new TabContainer(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.default_index, "1").build());
        tabs.setPageSwitchListener(new TabContainer.PageSwitchListener() {
            @Override
            public void switchPage(int lastPageIndex, int switchPageIndex) {
                switches.add(new int[]{lastPageIndex, switchPageIndex});
            }
        });
    }

    /**
     * The unselected icon comes first and the selected one second, the order that assertTab relies
     * on to tell them apart.
     */
    private static TabItemEntity tab(int text) {
        return new TabItemEntity(text, R.mipmap.permission_ungranted, R.mipmap.permission_granted);
    }

    /**
     * Selection is read from two signals at once: the text colour and the resource id the image
     * drawable was created from.
     */
    private void assertTab(int index, boolean selected) {
        TabItemView item = (TabItemView) tabs.getChildAt(index);
        TextView text = item.findViewById(R.id.ivy_module_ivyui_tab_text);
        ImageView image = item.findViewById(R.id.ivy_module_ivyui_tab_image);
        int color = selected ? R.color.ivy_module_ivyui_tab_item_selected_color : R.color.ivy_module_ivyui_tab_item_color;
        assertEquals(ContextCompat.getColor(app, color), text.getCurrentTextColor());
        assertEquals(selected ? R.mipmap.permission_granted : R.mipmap.permission_ungranted,
                shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOnTabMovesHighlightAndCallsListener() {
        tabs.addTabItem(tab(R.string.ivy_permission_camera_title))
                .addTabItem(tab(R.string.ivy_permission_record_audio_title))
                .addTabItem(tab(R.string.ivy_permission_read_contacts_title));
        assertEquals(LinearLayout.HORIZONTAL, tabs.getOrientation());
        // This expects the default-locale text of the record-audio title string.
        assertEquals("Microphone", ((TextView) tabs.getChildAt(1).findViewById(R.id.ivy_module_ivyui_tab_text)).getText().toString());
        // Width 0 with weight 1 gives every tab an equal share of the row.
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabs.getChildAt(i).getLayoutParams();
            assertEquals(1f, lp.weight, 0f);
            assertEquals(0, lp.width);
        }
        // Tab 1 is selected only because of the default_index attribute from setUp.
        assertTab(1, true);
        assertTab(2, false);

        // Clicking tab 2 while tab 1 is selected should produce exactly one pair, {1, 2}.
        tabs.getChildAt(2).performClick();

        assertEquals(1, switches.size());
        assertEquals(Arrays.toString(new int[]{1, 2}), Arrays.toString(switches.get(0)));
        assertEquals(2, tabs.getSelectedIndex());
        assertTab(1, false);
        assertTab(2, true);

        // Clicking the tab that is already selected must not notify the listener again, so the
        // count stays at 1.
        tabs.getChildAt(2).performClick();
        assertEquals(1, switches.size());
    }

    @Test
    public void switchPageRejectsOutOfRangeAndNullItems() {
        ArrayList<TabItemEntity> items = new ArrayList<>(Arrays.asList(
                tab(R.string.ivy_permission_camera_title), tab(R.string.ivy_permission_camera_title)));
        // With two items the valid indices are 0 and 1, so both 2 and -1 return false, and the
        // listener never fires.
        tabs.setTabItemDatas(items);
        assertFalse(tabs.switchPage(2));
        assertFalse(tabs.switchPage(-1));
        assertTrue(switches.isEmpty());
        assertTrue(tabs.switchPage(0));
        assertTab(0, true);
        assertTab(1, false);
        // A null item must throw and must not add a child, so the count stays at 2.
        try {
            tabs.addTabItem(null);
            fail();
        } catch (RuntimeException expected) {
            assertEquals(2, tabs.getChildCount());
        }
    }
}
