/*
 * Shows subcategories in a RecyclerView with an image, a name and a base fare converted into the
 * saved currency, and highlights one selected row. onCreateViewHolder loads the currency
 * preferences and symbol into fields, which binding and convertCurrencyPrice then read. At least
 * one holder must therefore be created before convertCurrencyPrice is called. Tapping a row's
 * image or its background stores that position and rebinds every row, and selected() lets callers
 * set or clear it.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.AC247.user.CustomViews.CustomTextView;
import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.CategorySubModel;
import com.AC247.user.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MapCategorySubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CategorySubModel> categoryArrayList;
    private Context context;
    /**
     * Both -1 and -2 leave every row gray.
     */
    private int selected_pos = -1;
    /**
     * Set in onCreateViewHolder, and stays null until the first holder is created.
     */
    private SharedPreferences getspCommonState;
    /**
     * Null when no symbol is saved, in which case the fare label ends in "(null)".
     */
    private String strCurrencySymbol;

    public MapCategorySubAdapter(ArrayList<CategorySubModel> categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mapsubcategory, parent, false);
        // Re-read on every holder creation. The fields are shared, so every bind uses the values
        // from the most recent creation.
        getspCommonState = context.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strCurrencySymbol = getspCommonState.getString(Utils.SP_CURRENCY_SYMBOL, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        Log.e("current position   " + position, "selected position   " + selected_pos);


        myViewHolder.imgCategory.setImageURI(Utils.BASE_URL_CATEGORY_IMAGE + categoryArrayList.get(position).getSubCategoryImage());

        // Only the row equal to selected_pos gets the colored background. Each branch sets a
        // drawable, so a recycled row never keeps an old highlight.
        if (selected_pos == position) {
            myViewHolder.llParentLyt.setBackground(context.getResources().getDrawable(R.drawable.bg_square_shape_corner_color));

        } else if (selected_pos == -2) {
            myViewHolder.llParentLyt.setBackground(context.getResources().getDrawable(R.drawable.bg_square_shape_corner_color_gray));
        } else {
            myViewHolder.llParentLyt.setBackground(context.getResources().getDrawable(R.drawable.bg_square_shape_corner_color_gray));
        }

        myViewHolder.txtBaseFareLabel.setText(context.getResources().getString(R.string.base_fare) + " (" + strCurrencySymbol + ")");
        myViewHolder.txtBaseFare.setText(convertCurrencyPrice(categoryArrayList.get(position).getSubCategoryBasefare()));

        final String str_category_name = categoryArrayList.get(position).getSubCategoryName();

        // A null subcategory name throws NullPointerException here; otherwise underscores become
        // spaces.
        String strSpaceReplace = str_category_name.replaceAll("_", " ");

        myViewHolder.txtCategoryName.setText(strSpaceReplace);

        myViewHolder.imgCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("imgCategory", "onClick: imgCategory-> ");

                // Uses the position captured at bind time. The full rebind that follows
                // re-registers every listener with current positions.
                selected_pos = position;
                notifyDataSetChanged();
            }
        });
        myViewHolder.imgBgCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("imgBgCategory", "onClick: imgBgCategory-> ");

                selected_pos = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Multiplies the price by the conversion value saved in the currency preferences, which
     * defaults to "1" when none is saved. It then passes the product and 2 to DecimalUtils.round
     * and returns that result as a string. For a saved value of "1.5" and a price of "20", the
     * product is 30.0 before rounding. A null or non-numeric price or saved value makes
     * Double.parseDouble throw.
     */
    public String convertCurrencyPrice(String strPrice) {

        // Read on each call rather than cached, so a changed rate applies to the next bind.
        double consCurrency = Double.parseDouble(getspCommonState.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1"));
        double price = Double.parseDouble(strPrice);
        double result = consCurrency * price;
        return String.valueOf(DecimalUtils.round(result, 2));
    }

    /**
     * Pass -1 or -2 to show every row gray.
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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgCategory;
        ImageView imgBgCategory;
        CustomTextView txtCategoryName;
        CustomTextView txtBaseFareLabel;
        CustomTextView txtBaseFare;
        LinearLayout llParentLyt;

        MyViewHolder(View view) {
            super(view);

            imgCategory = view.findViewById(R.id.img_category);
            imgBgCategory = view.findViewById(R.id.img_category_bg);
            txtCategoryName = view.findViewById(R.id.txt_category_name);
            txtBaseFareLabel = view.findViewById(R.id.txt_base_fare_label);
            txtBaseFare = view.findViewById(R.id.txt_base_fare);
            llParentLyt = view.findViewById(R.id.ll_parent_lyt);
        }
    }


}
