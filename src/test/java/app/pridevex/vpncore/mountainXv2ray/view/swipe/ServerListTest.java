/*
 * Robolectric tests for ConfigListAdapter inside a DragListView: row clicks, text filtering,
 * clipboard and QR imports, the edit and add dialogs, deletes during a filter and drag reordering,
 * plus the main screen's two spinners. open builds a bare AppCompatActivity, wraps each given
 * value in a JSON object under one key, and wires both the adapter's listener and the list's drag
 * listener to append strings to events, so tests assert on callbacks through that list. values
 * reads the items back through getItemsJson, which shows the adapter's current list, filtered or
 * not. The touch helpers turn a view's center into the list's coordinates and dispatch raw motion
 * events to the list.
 */
package app.pridevex.vpncore.mountainXv2ray.view.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.R;
import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;
import unnamed.ConfigItem;
import unnamed.LayoutIds;
import unnamed.ProxyConstants;
import unnamed.ViewIds;

/** The server list: its rows, filter, imports, edits and moves, as the list screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    /**
     * Callbacks from the adapter and the drag listener, kept in the order they fired.
     */
    private final List<String> events = new ArrayList<>();
    private AppCompatActivity host;
    private DragListView list;
    private ConfigListAdapter adapter;

    /** Opens the list of the given mode with one server per value (each hidden key holds its value). */
    private void open(int mode, Object... values) throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<ConfigItem> items = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // putOpt skips a null value, so open(0, "Alpha", null) makes a second server whose
            // object has no entry; booleans and numbers keep their JSON type.
            items.add(new ConfigItem(i, new JSONObject().putOpt("", values[i]).toString()));
        }
        adapter = new ConfigListAdapter(host, items, LayoutIds.configListItem, ViewIds.dragHandle, mode);
        adapter.setListener(new ConfigListAdapter.ItemActionListener() {
            @Override
            public void onItemClicked(String remark) {
                events.add("clicked " + remark);
            }

            @Override
            public void onPositionChanged(int position) {
                events.add("position " + position);
            }
        });
        // DragListView holds a RecyclerView; the layout manager and adapter go onto it, and only
        // vertical drags are allowed.
        list = new DragListView(host, null);
        host.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter, true);
        list.setCanDragHorizontally(false);
        list.setCanDragVertically(true);
        list.setDragListListener((from, to) -> events.add("dragged " + from + " " + to));
        // Idling lets the rows be laid out, so row() can find their view holders.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> values() throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray array = new JSONArray(adapter.getItemsJson());
        for (int i = 0; i < array.length(); i++) {
            // getString turns booleans and numbers into text, so a server made from true reads
            // back as "true".
            out.add(array.getJSONObject(i).getString(""));
        }
        return out;
    }

    private ConfigListAdapter.ConfigViewHolder row(int position) {
        // Returns null for a position with no laid-out row.
        return (ConfigListAdapter.ConfigViewHolder) list.getRecyclerView().findViewHolderForAdapterPosition(position);
    }

    /** Opens the row's menu and picks its item of the given id. */
    private void pick(int position, int id) {
        row(position).itemView.findViewById(ViewIds.menuButton).performClick();
        // Robolectric keeps the last popup menu shown; its click listener is called directly with
        // the item of the given id, as a tap on that item would.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    private void setClipboard(String text) {
        ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    private float[] center(View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The view's window position minus the list's, plus half its size, gives its center in the
        // list's own coordinates; a 48-pixel-wide handle at window x 100 with the list at x 0
        // gives x 124.
        return new float[]{at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f};
    }

    private void touch(int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
    }

    @Test
    public void aClickChoosesTheServerAndTheSearchFiltersTheList() throws Exception {
        open(0, "Alpha", "Beta", "Gamma");
        // All three rows are laid out as children of the recycler.
        assertEquals(3, list.getRecyclerView().getChildCount());

        row(1).itemView.performClick();
        assertEquals("clicked Beta", events.get(0));

        // Matching ignores case: "MM" finds only Gamma.
        adapter.filterItems("MM");
        assertEquals(List.of("Gamma"), values());
        // An empty filter brings back every server in the original order.
        adapter.filterItems("");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), values());
    }

    @Test
    public void aServerWithoutItsFieldsStopsTheFilterWithAMessage() throws Exception {
        open(0, "Alpha", null);
        // The second server has no value under the key, so the filter shows a toast with the JSON
        // error's "No value" text.
        adapter.filterItems("x");
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("No value"));
    }

    @Test
    public void aClipboardWithoutALinkImportsNothing() throws Exception {
        // Booleans fill the rows where the test reads no text.
        open(0, true, true, true);
        setClipboard("not a link");
        adapter.importFromClipboard();
        // Text that is not a link adds nothing, fires no listener callback and shows at least one
        // toast.
        assertEquals(3, adapter.getItemCount());
        assertTrue(events.isEmpty());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void anEditSavesTheDialogIntoTheServer() throws Exception {
        open(0, true, true, true);
        // Menu item id 0 opens the edit dialog for row 1.
        pick(1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(ViewIds.saveButton).performClick();
        // A save with no region chosen leaves the dialog open.
        assertTrue("a region must be chosen", dialog.isShowing());
        ((Spinner) dialog.findViewById(ViewIds.countrySpinner)).setSelection(1);
        ((EditText) dialog.findViewById(ViewIds.notesInput)).setText("Edited");
        dialog.findViewById(ViewIds.saveButton).performClick();
        assertFalse(dialog.isShowing());
        // A completed save reports the edited position once.
        assertEquals(List.of("position 1"), events);
        JSONArray saved = new JSONArray(adapter.getItemsJson());
        // The notes text replaces the server's value under the key, while the first server keeps
        // its true.
        assertEquals("Edited", saved.getJSONObject(1).get(""));
        assertEquals(true, saved.getJSONObject(0).get(""));
    }

    @Test
    public void aServerAddedInItsDialogJoinsTheListOnceItsChoicesAreMade() throws Exception {
        // Mode 1 lists with the numbers 1 and 2 as their values.
        open(1, 1, 2);
        // The list is filtered to the server whose value contains "2" before the add.
        adapter.filterItems("2");
        adapter.importFromQrCode();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.BUTTON_BAR).performClick();
        // The first confirm, with no encryption chosen, keeps the dialog open.
        assertTrue("an encryption must be chosen", dialog.isShowing());
        ((Spinner) dialog.findViewById(ViewIds.ENCRYPTION_SPINNER)).setSelection(1);
        dialog.findViewById(ViewIds.BUTTON_BAR).performClick();
        assertFalse(dialog.isShowing());
        // Three items after the add show the filtered-out server back in the list, with the new
        // server reported at position 2, the end.
        assertEquals(3, adapter.getItemCount());
        assertEquals(List.of("position 2"), events);
    }

    @Test
    public void aDeleteDuringASearchKeepsTheServersItHides() throws Exception {
        open(0, true, false, true);
        // "fa" matches only the server whose value reads "false".
        adapter.filterItems("fa");
        // Idling lays out the single filtered row so it can be picked.
        idle();
        // Menu item id 1 deletes the row at filtered position 0.
        pick(0, 1);
        // Only the matching server is gone; both servers the filter hid remain.
        assertEquals(List.of("true", "true"), values());
        assertEquals(List.of("position 0"), events);
    }

    @Test
    public void aServerMovesByDraggingItsHandle() throws Exception {
        open(0, "Alpha", "Beta", "Gamma");
        // Pressing row 0's handle, moving to row 2's center and releasing there drags Alpha to the
        // end.
        touch(MotionEvent.ACTION_DOWN, center(row(0).itemView.findViewById(ViewIds.dragHandle)));
        touch(MotionEvent.ACTION_MOVE, center(row(2).itemView));
        touch(MotionEvent.ACTION_UP, center(row(2).itemView));
        assertEquals(List.of("Beta", "Gamma", "Alpha"), values());
        // The drag listener fires once, from 0 to 2.
        assertEquals(List.of("dragged 0 2"), events);
        adapter.filterItems("a"); // a search and its end keep the order
        adapter.filterItems("");
        assertEquals(List.of("Beta", "Gamma", "Alpha"), values());
    }

    @Test
    public void theMainScreenShowsTheChosenServerAndNetwork() {
        // Two servers and two networks are stored with position 1 chosen for each, so the main
        // screen must select the second of both.
        PrideVexApplication.getPrefs().edit()
                .putString("", "[{\"\":\"blue.png\"},{\"\":\"green.png\"}]")
                .putInt(ProxyConstants.KEY_CONFIG_POSITION, 1)
                .putString(ProxyConstants.KEY_NETWORK_LIST, "[{\"\":\"Home\"},{\"\":\"Office\"}]")
                .putInt(ProxyConstants.KEY_NETWORK_POSITION, 1).apply();
        OpenVPNClient main = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        View server = ((Spinner) main.findViewById(ViewIds.configSpinner)).getSelectedView();
        assertEquals("green.png", ((TextView) server.findViewById(R.id.item_name)).getText().toString());
        // The selected server row must show an image drawable.
        assertNotNull(((ImageView) server.findViewById(R.id.item_image)).getDrawable());
        View network = ((Spinner) main.findViewById(ViewIds.modeSpinner)).getSelectedView();
        // The mode spinner's selected view is itself a TextView holding the network's name.
        assertEquals("Office", ((TextView) network).getText().toString());
    }
}
