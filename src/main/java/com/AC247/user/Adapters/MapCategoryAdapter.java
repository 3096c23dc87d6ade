/*
 * Shows categories in a RecyclerView as an image, a round background and a name, and tracks one
 * highlighted position. A tap on either the image or its background stores that row's position and
 * rebinds all rows. The colored background then moves to the tapped row, and every other row goes
 * back to transparent. selected() sets the same position from outside.
 */
package com.AC247.user.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.CategoryModel;
import com.AC247.user.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MapCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<CategoryModel> categoryArrayList;
    /**
     * -1 matches no position, so nothing is highlighted until a tap or a call to selected().
     */
    private int selected_pos = -1;

    public MapCategoryAdapter(ArrayList<CategoryModel> categoryArrayList) {
        this.categoryArrayList = categoryArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mapcategory, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        Log.e("current position   " + position, "selected position   " + selected_pos);

        // Appends the model's image value to Utils.BASE_URL_CATEGORY_IMAGE and loads the result
        // into the image view.
        myViewHolder.imgCategory.setImageURI(Utils.BASE_URL_CATEGORY_IMAGE + categoryArrayList.get(position).getCategoryImage());

        // At most one row can match, since selected_pos holds a single value; any value outside
        // the list's positions matches none. Both branches set a drawable, so a recycled row never
        // keeps an old highlight.
        if (selected_pos == position) {
            myViewHolder.imgBgCategory.setImageResource(R.drawable.bg_round_shape_corner_color);
        } else {
            myViewHolder.imgBgCategory.setImageResource(R.drawable.bg_round_shape_corner_trans);
        }
        final String str_category_name = categoryArrayList.get(position).getCategoryName();

        // replaceAll treats "_" as a regex, which matches a literal underscore, so "Deep_Clean"
        // shows as "Deep Clean". A null name throws NullPointerException.
        String strSpaceReplace = str_category_name.replaceAll("_", " ");

        myViewHolder.txtCategoryName.setText(strSpaceReplace);

        myViewHolder.imgCategory.setOnClickListener(view -> {
            Log.i("imgCategory", "onClick: imgCategory-> ");

            // Uses the position captured at bind time. The full rebind that follows re-registers
            // every listener with current positions.
            selected_pos = position;
            notifyDataSetChanged();
        });
        myViewHolder.imgBgCategory.setOnClickListener(view -> {
            Log.i("imgBgCategory", "onClick: imgBgCategory-> ");

            selected_pos = position;
            notifyDataSetChanged();
        });
    }

    /**
     * Pass -1 to clear the highlight.
     */
    public void selected(int selected_pos) {
        Log.i("selected", "selected: ");
        this.selected_pos = selected_pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgCategory;
        ImageView imgBgCategory;
        CustomTextView txtCategoryName;

        MyViewHolder(View view) {
            super(view);

            imgCategory = view.findViewById(R.id.img_category);
            imgBgCategory = view.findViewById(R.id.img_category_bg);
            txtCategoryName = view.findViewById(R.id.txt_category_name);

        }
    }
}
