/*
 * Shows SearchPojo results as list rows, each with its title rendered from HTML, an arrow on the
 * right, and the font name and size stored in the "FontDetail" preferences. All content and
 * styling are applied only when a row is first inflated. A recycled row is returned unchanged,
 * which depends on each position having its own view type. No exceptions are caught, so a
 * non-numeric stored size is thrown out of getView.
 */
package com.milevex.tahajjud_salat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.model.SearchPojo;

import java.util.ArrayList;

public class CustomSearchList extends BaseAdapter {
    ArrayList<SearchPojo> alSearch;
    private Activity mcontext;
    String strFontNm,strFontSize;

    SharedPreferences prefsFont;
    SharedPreferences.Editor editor;
    public static final String PREFS_FONT = "FontDetail";
    Typeface font;

    public CustomSearchList(Activity context,ArrayList<SearchPojo> al) {
        this.mcontext = context;
        this.alSearch = al;
        // Same preference file, keys and defaults ("Garamond", "20") as the parent list adapter,
        // read once here.
        prefsFont = mcontext.getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
        strFontNm= prefsFont.getString("fontNm","Garamond");
        strFontSize = prefsFont.getString("fontSize","20");
    }

    @Override
    public int getCount() {
        return alSearch.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the position itself rather than the SearchPojo.
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per result, so a convertView passed back was built for the same position
        // and its text already matches; with 3 results the types are 0, 1 and 2.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;

        // Everything up to setTag runs only for a newly inflated row; the else branch only
        // recovers the holder.
        if (view == null) {
            view = mcontext.getLayoutInflater().inflate(R.layout.child_items, null);
            holder = new ViewHolder();
            holder.tvSearchVal = (TextView) view.findViewById(R.id.tvSubItemNm);
            // Long titles are cut to at most two lines.
            holder.tvSearchVal.setMaxLines(2);

            // The flagged fromHtml needs API 24 (N); older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvSearchVal.setText(Html.fromHtml(alSearch.get(position).getTitle(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvSearchVal.setText(Html.fromHtml(alSearch.get(position).getTitle()));
            }

            holder.tvSearchVal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
            // 10 pixels of gap between the title text and the arrow drawable.
            holder.tvSearchVal.setCompoundDrawablePadding(10);

            // parseFloat throws NumberFormatException for a non-numeric stored size, and nothing
            // here catches it.
            float fntSize=Float.parseFloat(strFontSize);
            holder.tvSearchVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, fntSize);

            // Same name-to-asset mapping as the parent adapter, ignoring case, with unmatched
            // names passed to Typeface.create as a system family.
            if(strFontNm.equalsIgnoreCase("Lato-Bold")){
                font = Typeface.createFromAsset(mcontext.getAssets(), "Lato-Bold.ttf");
                holder.tvSearchVal.setTypeface(font);
            }else if(strFontNm.equalsIgnoreCase("Lato-Regular")){
                font = Typeface.createFromAsset(mcontext.getAssets(), "Lato-Regular.ttf");
                holder.tvSearchVal.setTypeface(font);
            }else if(strFontNm.equalsIgnoreCase("Scheherazade")){
                font = Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade.ttf");
                holder.tvSearchVal.setTypeface(font);
            }else if(strFontNm.equalsIgnoreCase("Scheherazade-Bold")){
                font = Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade-Bold.ttf");
                holder.tvSearchVal.setTypeface(font);
            }else if(strFontNm.equalsIgnoreCase("Arial")){
                font = Typeface.createFromAsset(mcontext.getAssets(), "Arial.ttf");
                holder.tvSearchVal.setTypeface(font);
            }else if(strFontNm.equalsIgnoreCase("Garamond")){
                font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond.ttf");
                holder.tvSearchVal.setTypeface(font);
            }else if(strFontNm.equalsIgnoreCase("Garamond-Bold")){
                font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Bold.ttf");
                holder.tvSearchVal.setTypeface(font);
            }else if(strFontNm.equalsIgnoreCase("Garamond-Italic")){
                font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Italic.ttf");
                holder.tvSearchVal.setTypeface(font);
            }else{
                holder.tvSearchVal.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
            }
            // The tag is set after styling, so the holder stays with the row for reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }

    /**
     * Of these two fields, getView assigns only tvSearchVal.
     */
    public class ViewHolder {
        TextView tvBookmarkTitle, tvSearchVal;
    }
}
