/*
 * Binds rows of post data, one map of column name to value per row, to list items, reusing each
 * recycled row view and inflating one only when none is passed in. getView reads the post's fields
 * by the column keys in Variables, colours the title by favourite state, and numbers rows from the
 * position. The per-row fields are shared instance state that each getView call overwrites.
 */
package com.cysaren.alkalam_atayib.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysaren.alkalam_atayib.R;
import com.cysaren.alkalam_atayib.database.Variables;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterListPosts extends BaseAdapter {
    Context context;
    private Activity activity;
    /**
     * Backing rows; getCount and getView index into this list directly, so positions match list
     * order.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Overwritten on every getView call, so these hold only the most recently bound row's values.
     */
    private String id;
    private String name;
    private String description;
    private String category;
    private String language;
    private String favorite;
    private String share;

    public AdapterListPosts(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        context = a;
    }

    public int getCount() {
        return data.size();
    }


    public Object getItem(int position) {
        // Returns the position itself rather than the row's map.
        return position;
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        HashMap<String, String> post;
        // A recycled view already has the row layout, so only a null convertView needs inflating.
        if (vi == null) {
            // One post item
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_posts_row, parent, false);
        }

        TextView tvPostName = (TextView) vi.findViewById(R.id.tv_one_post_name);
        TextView tvPostDescription = (TextView) vi.findViewById(R.id.tv_one_post_description);
        TextView tvNumber = (TextView) vi.findViewById(R.id.tv_one_post_number);
        TextView tvNote = (TextView) vi.findViewById(R.id.tv_one_post_note);
        post = data.get(position);
        // Setting all values in listview
        name = post.get(Variables.POST_NAME);
        id = post.get(Variables.POST_ID);
        description = post.get(Variables.POST_DESCRIPTION);
        category = post.get(Variables.CATEGORY_NAME);
        language = post.get(Variables.POST_LANGUAGE);
        favorite = post.get(Variables.POST_FAVORITE);
        share = post.get(Variables.POST_SHARE);

        // A stored value of "1" marks a favourite and gets white text; any other value gets the
        // other colour.
        if (favorite.equals("1")) {
            tvPostName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tvPostName.setTextColor(Color.parseColor("#edd953"));
        }

        if (!(language == null)) {
            tvNote.setText(language);
        } else {
            tvNote.setText("");
        }
        // Pads one-digit numbers so position 0 shows "01" and position 9 shows "10".
        tvNumber.setText((position + 1) < 10 ? "0" + (position + 1) : "" + (position + 1));
        tvPostName.setText(name);
        // Language "ar" with category "Duas" gives "ar - Duas"; a null language gives just "Duas".
        tvPostDescription.setText((language == null ? "" : (language + " - ")) + category);
        return vi;
    }
}
