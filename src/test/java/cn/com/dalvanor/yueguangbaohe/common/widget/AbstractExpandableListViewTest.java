/*
 * Checks that AbstractExpandableListView, given an AbstractExpandableListAdapter, shows group
 * rows, expands a group when it is clicked, and passes group and child clicks to its onGroupClick
 * and onChildClick. CategoryListView logs each click in clicks, and CategoryAdapter turns every
 * group and child into a TextView. rows() reads the laid-out rows back as text, so the test can
 * compare what the list shows after each click.
 */
package cn.com.dalvanor.yueguangbaohe.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.common.app.AsyncTaskActivityDelegate;
import cn.com.dalvanor.yueguangbaohe.common.widget.adapter.AbstractExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An AbstractExpandableListView shows groups and children through its adapter. */
@RunWith(RobolectricTestRunner.class)
public class AbstractExpandableListViewTest {

    /**
     * Click log in order, as "group <g>" or "child <g>/<c>", using group and child positions.
     */
    List<String> clicks = new ArrayList<>();

    class CategoryListView extends AbstractExpandableListView {
        CategoryListView(AsyncTaskActivityDelegate delegate, ExpandableListView listView) {
            super(delegate, listView);
        }

        public void onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            clicks.add("child " + groupPosition + "/" + childPosition);
        }

        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }

        public void onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            clicks.add("group " + groupPosition);
        }
    }

    static class CategoryAdapter extends AbstractExpandableListAdapter<String, String> {
        CategoryAdapter(AbstractExpandableListView listView, List<String> groups, List<List<String>> children) {
            super(listView, groups, children);
        }

        /**
         * Builds a new TextView on every call and ignores convertView, so every row that rows()
         * meets is a TextView.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(getGroup(groupPosition));
            return view;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(getChild(groupPosition, childPosition));
            return view;
        }
    }

    /**
     * Joins the texts of the rows currently laid out, each followed by ';', e.g. "水果;蔬菜;" for two
     * collapsed groups; the cast holds only because the adapter creates TextViews alone.
     */
    private static String rows(ExpandableListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void showsGroupsAndTheChildrenOfAClickedGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListView list = new ExpandableListView(activity);
        activity.setContentView(list);
        CategoryListView categories = new CategoryListView(new AsyncTaskActivityDelegate(activity), list);
        CategoryAdapter adapter = new CategoryAdapter(categories, Arrays.asList("水果", "蔬菜"),
                Arrays.asList(Arrays.asList("苹果", "梨"), Arrays.asList("白菜")));
        categories.setAdapter(adapter);
        assertSame(adapter, categories.getAdapter());
        // Lets the pending layout run, so the rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("水果;蔬菜;", rows(list));

        // Flat position 0 is the first group; clicking it expands it and logs "group 0".
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Group 0's two children now take flat positions 1 and 2, before group 1.
        assertEquals("水果;苹果;梨;蔬菜;", rows(list));

        // Flat position 2 is group 0's second child, hence "child 0/1"; no idle is needed before
        // the check because the click is dispatched at once.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals("[group 0, child 0/1]", clicks.toString());
    }
}
