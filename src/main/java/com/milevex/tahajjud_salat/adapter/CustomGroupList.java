/*
 * Binds a list of Group objects to rows of the mainlist_row layout, showing each group's name
 * after its 1-based number. The constructor reads the font name and size from the FontDetail
 * preferences once, and getView applies them to every row it binds, so a later change to those
 * preferences only shows in a newly built adapter. Each position reports its own view type, so a
 * recycled row view is only handed back for the position that made it.
 */
package com.milevex.tahajjud_salat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.model.Group;

import java.util.ArrayList;

public class CustomGroupList extends BaseAdapter {
    private Activity mcontext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so items added to or removed from it are what getCount
     * and getView see after the list view refreshes.
     */
    public ArrayList<Group> myItems = new ArrayList<Group>();
    ExternalDbOpenHelper helper;
    EditText etName;
    int editPos;
    int status = 0;
    Typeface font;
    String strFontNm,strFontSize;
    SharedPreferences prefsFont;
    SharedPreferences.Editor editor;
    public static final String PREFS_FONT = "FontDetail";

    public CustomGroupList(Activity context, ArrayList<Group> list_model) {
        super();
        this.mcontext = context;
        this.myItems = list_model;
       mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       helper = new ExternalDbOpenHelper(mcontext);
        prefsFont = context.getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
        // Defaults when no preference is stored are font Garamond and size 20; the size is kept as
        // text and parsed on each bind.
        strFontNm = prefsFont.getString("fontNm", "Garamond");
        strFontSize = prefsFont.getString("fontSize", "20");
    }

    @Override
    public int getCount() {
        return myItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, the same number getItemId gives, not the Group at that
        // position.
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        // Any failure while binding, such as a stored size that is not a number, is printed, and
        // the view is returned with whatever was set before the failure.
        try {
            if (view == null) {
                view = mcontext.getLayoutInflater().inflate(R.layout.mainlist_row, null);
                holder = new ViewHolder();
                holder.tvTitle= (TextView) view.findViewById(R.id.tvTitle);
                holder.tvDivider= (TextView) view.findViewById(R.id.tvDivider);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            //set value to each browse list
            Group group = myItems.get(position);
            holder.tvDivider.setVisibility(View.GONE);
            // Numbers rows from 1, so position 0 with group name Family shows as "1.    Family".
            holder.tvTitle.setText((position+1) +".    "+group.getGroupnm());
            holder.tvTitle.setAllCaps(false);
            holder.tvTitle.setId(position);
            holder.tvTitle.setTextSize(Float.parseFloat(strFontSize));

            // Known font names are matched ignoring case and loaded from the matching .ttf asset
            // on every bind; font only keeps the one loaded last.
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
            }else    if (strFontNm.equalsIgnoreCase("Garamond-Bold")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Garamond-Bold.ttf");
                holder.tvTitle.setTypeface(font);
            }else     if (strFontNm.equalsIgnoreCase("Garamond-Italic")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Garamond-Italic.ttf");
                holder.tvTitle.setTypeface(font);
            }else {
                // Any other stored name is passed to Typeface.create as a family name, which falls
                // back to the default typeface when no such family exists.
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
        TextView tvTitle,tvDivider;
    }

    /**
     * Gives each position its own type; together with getViewTypeCount this keeps every type below
     * the count, as the list view requires.
     */
    public int getItemViewType(int position) {
        return position;
    }
    public int getViewTypeCount() {
        return getCount();
    }

}
