/*
 * Feeds a grid in which each cell shows an image resource, with the shops_bg_nor image layered on
 * top while that cell is selected. The image and isChoice arrays share the same positions and are
 * held by reference, so the caller's arrays see every toggle. choiceState flips one entry and asks
 * the grid to redraw.
 */
package com.example.appv03.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.appv03.R;
import com.example.appv03.utils.ConvertionUtils;
import com.example.appv03.utils.MyBitmapUtils;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private int[] image;// 资源Id
    /**
     * Must be at least as long as image, since getCount uses image.length and getImage indexes
     * both arrays.
     */
    private boolean[] isChoice;// 每个是否选中状态

    public GridAdapter(int[] image, Context context, boolean[] ischoice) {
        super();
        this.context = context;
        this.isChoice = ischoice;
        this.image = image;
    }

    @Override
    public int getCount() {

        return image.length;
    }

    @Override
    public Object getItem(int position) {
        return image[position];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_day_table, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) view.findViewById(R.id.image_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Log.e("TAG", "msg-----" + position);
        holder.imageView.setImageDrawable(getImage(position));

        return view;
    }

    /**
     * 求出图片
     *
     * @param post
     * @return
     */
    private LayerDrawable getImage(int post) {

        int resId = image[post];

        // Both bitmaps are decoded again on every bind; nothing caches them between calls.
        Bitmap bitmap = getScaledBitmapFromPx(context, 60, resId);
        Bitmap backBitmap = null;
        if (isChoice[post])// 选中时叠加 shops_bg_nor 图层
            backBitmap = getScaledBitmapFromPx(context, 60, R.drawable.shops_bg_nor);

        Drawable[] array = null;

        if (backBitmap != null) {
            // Later layers draw on top, so the selection image covers the cell image.
            array = new Drawable[] {
                    new BitmapDrawable(bitmap), new BitmapDrawable(backBitmap)
            };
        } else {
            array = new Drawable[] {
                    new BitmapDrawable(bitmap)
            };
        }

        LayerDrawable la = new LayerDrawable(array);

        la.setLayerInset(0, 0, 0, 0, 0);

        return la;
    }

    /**
     * 改变图片状态
     *
     * @param post
     */
    public void choiceState(int post) {

        // Calling it twice for one position restores the original state; notifyDataSetChanged
        // makes the grid call getView again, so the overlay appears or disappears.
        isChoice[post] = !isChoice[post];// 改变false<-->true
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;
    }

    /**
     * 截取一张缩略图
     *
     * @param activity
     * @param dp
     * @param resource
     * @return
     */
    public Bitmap getScaledBitmapFromPx(Context activity, int dp, int resource) {
        // The size comes from a fixed 60.0F dp whatever dp is passed, and the resulting px bounds
        // both the width and the height of the sampled decode.
        int px = ConvertionUtils.dip2px(activity, 60.0F);
        Bitmap bmp = MyBitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), resource, px, px);
        return bmp;
    }

}
