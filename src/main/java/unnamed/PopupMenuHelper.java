package unnamed;

import android.content.Context;
import android.view.View;

import android.widget.PopupMenu;

/** A popup menu anchored on a view; {@link #setOnItemClick} takes the handler of its items. */
public class PopupMenuHelper extends PopupMenu {

    public PopupMenuHelper(Context context, View anchor) {
        super(context, anchor);
    }

    public void setOnItemClick(OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener);
    }
}
