/*
 * Subclass of RadioMapSubCategoryAdapter for CategorySubModel items that adds the sub-category
 * name and converted base fare to each radio row. It calls super first so that the parent's
 * checked state is kept. The currency symbol is read once in the constructor, while the conversion
 * rate is read again from the same preferences on each bind.
 */
package com.AC247.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;

import com.AC247.user.Helpers.DecimalUtils;
import com.AC247.user.Helpers.Utils;
import com.AC247.user.Models.CategorySubModel;

import java.util.ArrayList;
import java.util.List;

public abstract class Radio_old_MapCategorySubAdapter extends RadioMapSubCategoryAdapter<CategorySubModel> {

    private ArrayList<CategorySubModel> categoryArrayList;
    private Context context;
    private  SharedPreferences getspCommonState;
    private String strCurrencySymbol;
    public Radio_old_MapCategorySubAdapter(Context context, List<CategorySubModel> items) {
        super(context, items);
        getspCommonState = context.getSharedPreferences(Utils.PREFS_NAME_CURRENCY, Context.MODE_PRIVATE);
        strCurrencySymbol = getspCommonState.getString(Utils.SP_CURRENCY_SYMBOL, null);
    }

    private static int selected_pos = -1;

    @Override
    public void onBindViewHolder(RadioMapSubCategoryAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.txtCategoryName.setText(mItems.get(position).getSubCategoryName());
        holder.txtCategoryBasefare.setText(strCurrencySymbol+" "+convertCurrencyPrice(mItems.get(position).getSubCategoryBasefare()));
    }

    public String convertCurrencyPrice(String amount) {
        // Example: a stored rate of "3.75" times an amount of "10" gives 37.5, which is passed to
        // DecimalUtils.round with 2. With no rate stored, the default "1" leaves the amount as it
        // is. A non-numeric rate or amount throws NumberFormatException.
        return String.valueOf(DecimalUtils.round(Double.parseDouble(getspCommonState.getString(Utils.SP_CURRENCY_COMMON_VALUES, "1")) * Double.parseDouble(amount),2));
    }

}
