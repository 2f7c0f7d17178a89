// Stand-in for the AndroidSwipeLayout library, which no registry reached here serves: just what
// the app uses, written from its callers.
package com.daimajia.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.util.Attributes;

/**
 * A list adapter whose rows are SwipeLayouts. A reused row is shown closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private Attributes.Mode mode = Attributes.Mode.Multiple;
    private SwipeLayout opened;

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /** Inflates a new row, a SwipeLayout. */
    public abstract View generateView(int position, ViewGroup parent);

    /** Binds the row to the item at this position. */
    public abstract void fillValues(int position, View convertView);

    void onOpen(SwipeLayout layout) {
        if (mode == Attributes.Mode.Single && opened != null && opened != layout) {
            opened.close();
        }
        opened = layout;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
            ((SwipeLayout) convertView).adapter = this;
        } else {
            ((SwipeLayout) convertView).close();
        }
        fillValues(position, convertView);
        return convertView;
    }
}
