/*
 * Fills a grid with NewGridViewItem entries, inflating new_grid_view_item only when no recycled
 * cell is passed in. Each cell is bound with an icon, a main text, an annotation text and an
 * optional arrow image taken from its item. The inflater is built once from the context in the
 * constructor and reused for every cell. A private helper sizes a cell from the grid's current
 * dimensions: half its width by a third of its height.
 */
package com.alvator.alvator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alvator.alvator.R;
import com.alvator.alvator.item.NewGridViewItem;

import java.util.List;

public class NewGridViewAdapter extends BaseAdapter {

    private final List<NewGridViewItem> itemList;
    /** 上下文 */
    private final Context context;
    private final GridView gridView;
    private final LayoutInflater layoutInflater;

    public NewGridViewAdapter(Context context, GridView gridView, List<NewGridViewItem> itemList) {
        this.itemList = itemList;
        this.gridView = gridView;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * 返回数据条数
     * @return ：返回item的条数
     */
    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * 获取该条目的数据
     * @param position ：数据下标
     * @return ： 返回Object对象
     */
    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is passed; every view in it is set again below, so
        // content from an earlier position is overwritten.
        if (convertView == null){
            /*
             * 第一个参数为布局Id
             * 第二个参数为父容器。
             * 第三个参数为false，不直接添加到父容器。
             * */
            convertView = layoutInflater.inflate(R.layout.new_grid_view_item, parent, false);
        }


        AppCompatImageView icon = convertView.findViewById(R.id.icon);
        TextView contentText = convertView.findViewById(R.id.content_text);
        TextView annotationText = convertView.findViewById(R.id.annotation_text);
        ImageView arrayButton = convertView.findViewById(R.id.array_button);
        icon.setImageResource(itemList.get(position).getImageId());
        contentText.setText(itemList.get(position).getContentText());
        annotationText.setText(itemList.get(position).getAnnotationText());
        // The arrow is GONE rather than INVISIBLE when the item has none, so it frees its space in
        // the cell.
        if (itemList.get(position).isArrayButton())arrayButton.setVisibility(View.VISIBLE);
        else arrayButton.setVisibility(View.GONE);
        return convertView;
    }


    /**
     * Writes the size into the cell's existing layout params and returns that same object, so the
     * cell must already carry params or the field assignments fail on null.
     */
    private ViewGroup.LayoutParams getLayoutParams(View convertView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        int height;

        width = gridView.getHeight();
        height = gridView.getWidth();
        // Two columns by three rows: a grid 1080 by 1500 pixels gives cells 540 by 500. The grid
        // must already be laid out, since before layout both dimensions read as 0.
        width = gridView.getWidth() / 2;
        height = (int) (gridView.getHeight() / 3.0);
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.width = width;
        params.height = height;
        return params;
    }
}
