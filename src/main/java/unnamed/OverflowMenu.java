package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/** The browser's popup menu, anchored at its menu button. */
public class OverflowMenu extends PopupMenu {
    public OverflowMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
