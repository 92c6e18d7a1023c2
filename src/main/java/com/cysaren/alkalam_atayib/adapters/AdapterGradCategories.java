/*
 * Supplies one grid cell per category map. It reuses the recycled cell when the grid passes one,
 * so each call resets the name, the count and the image it fills in. The image is read and decoded
 * from the assets on every call, with nothing cached.
 */
package com.cysaren.alkalam_atayib.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaren.alkalam_atayib.MainActivity;
import com.cysaren.alkalam_atayib.R;
import com.cysaren.alkalam_atayib.database.Variables;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds the category maps built by MainActivity to grid_categories_item cells: the image from the
 * categories_images asset folder (the placeholder when ca_image is null), the name and the number
 * of posts.
 */
public class AdapterGradCategories extends BaseAdapter {
    private Activity activity;
    /**
     * Holds the caller's list by reference; getCount and getView read it at call time.
     */
    private ArrayList<HashMap<String, String>> data;

    public AdapterGradCategories(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the index, not the category map, so a caller that needs the category must look it up
     * in the same list itself.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Inflated with attachToRoot false because the grid adds the returned view to itself.
            vi = activity.getLayoutInflater().inflate(R.layout.grid_categories_item, parent, false);
        }
        HashMap<String, String> category = data.get(position);
        ImageView ivCategory = (ImageView) vi.findViewById(R.id.iv_category);
        TextView tvName = (TextView) vi.findViewById(R.id.tv_category_name);
        TextView tvPostsNum = (TextView) vi.findViewById(R.id.tv_category_posts_num);

        tvName.setText(category.get(Variables.CATEGORY_NAME));
        tvPostsNum.setText(category.get(MainActivity.KEY_POSTS_NUM));
        // The placeholder is set first so that a recycled cell never keeps the previous category's
        // bitmap. It stays when ca_image is null or when the asset cannot be opened.
        ivCategory.setImageResource(R.drawable.no_image_available);
        if (category.get(Variables.CATEGORY_IMAGE) != null) {
            try {
                // For example, an image value of "wisdom.png" opens
                // "categories_images/wisdom.png".
                InputStream istr = activity.getAssets().open("categories_images/"
                        + category.get(Variables.CATEGORY_IMAGE));
                ivCategory.setImageBitmap(BitmapFactory.decodeStream(istr));
                istr.close();
            } catch (IOException e) {
                // A failed open is only logged, and the cell keeps the placeholder.
                e.printStackTrace();
            }
        }
        return vi;
    }
}
