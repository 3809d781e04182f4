/*
 * Builds and reuses list rows for an adapter. get returns the holder tagged on a recycled row, or
 * else inflates a new row whose constructor tags the holder onto it. getView looks up a child view
 * once and then serves it from a SparseArray keyed by id. The setters return this so that calls
 * can be chained while a row is filled.
 */
package dalvolix.adapter_holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view holder for XMBaseAdapter: a new holder inflates the row and tags itself on it, a
 * recycled row gives back its holder, and looked-up views are kept by id.
 */
public class XMBaseHolder {

    /**
     * Holds child views by id for this row only; it stays valid because the holder and its row are
     * always reused together.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private XMBaseHolder(Context context, ViewGroup parent, int layoutId, int itemHeight) {
        // With attachToRoot false the row gets layout params suited to parent but is not added to
        // it; the adapter returns it and the list adds it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // -1 keeps the height the layout gives
        if (itemHeight > 0) {
            ViewGroup.LayoutParams lp = mConvertView.getLayoutParams();
            // Inflating with a parent normally supplies params; this covers a null parent, with
            // width set to MATCH_PARENT.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            }
            lp.height = itemHeight;
            mConvertView.setLayoutParams(lp);
        }
        // The tag is how get recognises this row when the list hands it back for reuse.
        mConvertView.setTag(this);
    }

    public static XMBaseHolder get(Context context, ViewGroup parent, View convertView, int layoutId, int position,
            int itemHeight) {
        // A row without a holder tag is inflated again rather than reused. position is not used
        // here.
        if (convertView == null || !(convertView.getTag() instanceof XMBaseHolder)) {
            return new XMBaseHolder(context, parent, layoutId, itemHeight);
        }
        return (XMBaseHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id missing from the row stores null, so it is looked up again on every call, and
            // the setters then throw a NullPointerException.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public XMBaseHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public XMBaseHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public XMBaseHolder setViewGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public XMBaseHolder setViewVisible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public XMBaseHolder setViewInVisible(int viewId) {
        getView(viewId).setVisibility(View.INVISIBLE);
        return this;
    }
}
