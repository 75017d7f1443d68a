/*
 * Binds a list of HomeItem objects to rows of the home_item_row layout, each showing the item's
 * title in white. Font name and size come from the FontDetail preferences read once in the
 * constructor and are applied on every bind, using a bundled .ttf asset for known names and a
 * system family otherwise. Each position is its own view type, so recycled views are only reused
 * at the position that created them.
 */
package com.milevex.tahajjud_salat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.model.HomeItem;

import java.util.ArrayList;

public class CustomHomeAdapter extends BaseAdapter {
    private Activity mcontext;
    /**
     * Kept by reference; the adapter reads this same list on every getCount and getView call.
     */
    ArrayList<HomeItem> alHomeItem;
    Typeface font;
    String strFontNm,strFontSize;
    SharedPreferences prefsFont;
    SharedPreferences.Editor editor;
    public static final String PREFS_FONT = "FontDetail";

    public CustomHomeAdapter(Activity context, ArrayList<HomeItem> objRootPojo) {
        super();
        this.mcontext = context;
        this.alHomeItem = objRootPojo;
        prefsFont = context.getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
        strFontNm = prefsFont.getString("fontNm", "Garamond");
        // Stored as text and parsed on each bind, defaulting to 20 when no value was saved.
        strFontSize = prefsFont.getString("fontSize", "20");
    }

    @Override
    public int getCount() {
        return alHomeItem.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the HomeItem.
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        // Inflation sits outside the try, so a failure there reaches the caller instead of being
        // printed.
        if (view == null) {
            view = mcontext.getLayoutInflater().inflate(R.layout.home_item_row, null);
            holder = new ViewHolder();
            holder.tvTitle= (TextView) view.findViewById(R.id.tvTitle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {

            // Concatenating with an empty string turns a null title into the text "null" instead
            // of throwing.
            holder.tvTitle.setText("" +  alHomeItem.get(position).getTitle());
            holder.tvTitle.setTextColor(mcontext.getResources().getColor(R.color.colorWhite));
            // A non-numeric stored size throws here; the catch prints it and leaves the row with
            // its title and colour set but without the size and typeface from the preferences.
            holder.tvTitle.setTextSize(Float.parseFloat(strFontSize));

            if (strFontNm.equalsIgnoreCase("Lato-Bold")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Lato-Bold.ttf");
                holder.tvTitle.setTypeface(font);
            } else           if (strFontNm.equalsIgnoreCase("Lato-Regular")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Lato-Regular.ttf");
                holder.tvTitle.setTypeface(font);
            } else           if (strFontNm.equalsIgnoreCase("Scheherazade")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Scheherazade.ttf");
                holder.tvTitle.setTypeface(font);
            } else           if (strFontNm.equalsIgnoreCase("Scheherazade-Bold")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Scheherazade-Bold.ttf");
                holder.tvTitle.setTypeface(font);
            } else           if (strFontNm.equalsIgnoreCase("Arial")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Arial.ttf");
                holder.tvTitle.setTypeface(font);
            } else     if (strFontNm.equalsIgnoreCase("Garamond")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Garamond.ttf");
                holder.tvTitle.setTypeface(font);
            }else      if (strFontNm.equalsIgnoreCase("Garamond-Bold")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Garamond-Bold.ttf");
                holder.tvTitle.setTypeface(font);
            }else     if (strFontNm.equalsIgnoreCase("Garamond-Italic")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Garamond-Italic.ttf");
                holder.tvTitle.setTypeface(font);
            }else {
                // Names with no bundled asset are taken as a system family name.
                holder.tvTitle.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @SuppressLint("CutPasteId")
    public class ViewHolder
    {
        TextView tvTitle;
    }

    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Matches getItemViewType, so positions 0 to count-1 are each a distinct type.
     */
    public int getViewTypeCount() {
        return getCount();
    }
}
