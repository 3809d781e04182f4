/*
 * Generic list adapter: getView fetches a holder from XMBaseHolder.get, passes it with the item at
 * that position to the subclass's conVert, and returns the holder's view. The list is held by
 * reference, and setDatas or removePosition change it and refresh the list.
 */
package dalvolix.adapter_holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 新封装，加入Item删除
 */
public abstract class XMBaseAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;
    protected Context mContext;
    protected int mLayoutId;

    public XMBaseAdapter(Context _context, List<T> _datas, int _layoutID) {
        mContext = _context;
        mDatas = _datas;
        mLayoutId = _layoutID;
    }

    /**
     * Stays -1 unless the four-argument constructor sets it, and goes unchanged to
     * XMBaseHolder.get.
     */
    protected int itemHeight = -1;

    public XMBaseAdapter(Context _context, List<T> _datas, int _layoutID, int _itemHeight) {
        mContext = _context;
        mDatas = _datas;
        mLayoutId = _layoutID;
        itemHeight = _itemHeight;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int _position) {
        // A null list gives null; an out-of-range position throws from List.get.
        return mDatas == null ? null : mDatas.get(_position);
    }

    @Override
    public long getItemId(int _position) {
        return _position;
    }

    @Override
    public View getView(int _position, View _convertView, ViewGroup _parent) {
        XMBaseHolder holder = null;
        holder = XMBaseHolder.get(mContext, _parent, _convertView, mLayoutId, _position, itemHeight);
        // With a null list or a position past its end, conVert still runs with a null item.
        if (mDatas != null && mDatas.size() > _position) {
            conVert(holder, mDatas.get(_position), _position);
        } else {
            conVert(holder, null, _position);
        }
        return holder.getConvertView();
    }


    /**
     * 把视图和数据绑定操作放到回调里
     *
     * @param _holder 视图结构
     * @param _T      相应属性的内容
     * @param _pos    位置
     */
    public abstract void conVert(XMBaseHolder _holder, T _T, int _pos);


    /**
     * 设置数据并刷新界面
     *
     * @param _DataSource 新的数据
     */
    public void setDatas(List<T> _DataSource) {
        mDatas = _DataSource;
        notifyDataSetChanged();
    }

    public boolean removePosition(int position) {
        boolean isSuccess = false;
        // Any exception, such as a null list or a bad index, is caught and returns false without
        // refreshing.
        try {
            mDatas.remove(position);
            notifyDataSetChanged();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
