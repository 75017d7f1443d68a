/*
 * Binds a list of ParentInfo records to ListView rows and styles each row's title with font
 * settings read once from the "FontDetail" shared preferences. The constructor loads the font name
 * and size. getView then inflates or reuses a row and renders the title as HTML, bold when the
 * record's isbold is "1". It picks the trailing arrow, background and divider from the record,
 * then applies the stored font. Font settings saved after construction take effect only when a new
 * adapter is built.
 */
package com.milevex.tahajjud_salat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.model.ParentInfo;

import java.util.ArrayList;

public class CustomParentListAdapter extends BaseAdapter {

    ArrayList<ParentInfo> alAbtItem;
    private Activity mcontext;
    String strFontNm,strFontSize;

    SharedPreferences prefsFont;
    SharedPreferences.Editor editor;
    public static final String PREFS_FONT = "FontDetail";
    Typeface font;


    public CustomParentListAdapter(Activity context,ArrayList<ParentInfo> alAboutItem) {
        this.mcontext = context;
        this.alAbtItem = alAboutItem;
        // Font name defaults to "Garamond" and size to "20" when the keys are absent; both are
        // kept as strings and parsed or matched per row in getView.
        prefsFont = mcontext.getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
        strFontNm= prefsFont.getString("fontNm","Garamond");
        strFontSize = prefsFont.getString("fontSize","20");
    }

    @Override
    public int getCount() {
        return alAbtItem.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the position as a boxed Integer, not the ParentInfo at that position.
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every position is its own view type, so ListView only hands back a recycled row that was
        // built for the same position; with 5 items the types are 0 to 4.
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

        // On first inflation the two TextViews are looked up once and stored as the view's tag, so
        // reused rows skip findViewById.
        if (view == null) {
            view = mcontext.getLayoutInflater().inflate(R.layout.mainlist_row, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvDivider = (TextView) view.findViewById(R.id.tvDivider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All styling runs inside one try. A non-numeric stored size (NumberFormatException from
        // parseFloat) or a null field stops the remaining styling and logs the stack trace, and
        // the row is still returned.
        try {
                // Size is in scaled pixels, so the default "20" becomes 20sp and follows the
                // system text scale.
                float fntSize=Float.parseFloat(strFontSize);
                holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fntSize);

                String strTitle = alAbtItem.get(position).getTitle();

                // isbold is compared with "1" ignoring case; any other value, "0" included, takes
                // the normal branch.
                if(alAbtItem.get(position).getIsbold().equalsIgnoreCase("1")){
                    holder.tvTitle.setTypeface(null, Typeface.BOLD);
                    // Html.fromHtml with a mode flag exists from API 24 (N); older versions use
                    // the single-argument form.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // The <b> wrapper puts bold spans into the text itself, so the title stays
                        // bold after the font typeface below replaces the BOLD typeface set just
                        // above.
                        holder.tvTitle.setText(Html.fromHtml("<b>"+strTitle+"</b>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.tvTitle.setText(Html.fromHtml("<b>"+strTitle+"</b>"));
                    }
                }else{
                    holder.tvTitle.setTypeface(null, Typeface.NORMAL);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        holder.tvTitle.setText(Html.fromHtml(strTitle, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.tvTitle.setText(Html.fromHtml(strTitle));
                    }
                }

                // A description equal to "none" in any case removes the right drawable; a null or
                // any other description shows arrow_next.
                if(alAbtItem.get(position).getDescription()!=null && alAbtItem.get(position).getDescription().equalsIgnoreCase("none")){
                    holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }else{
                    holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                }

                String strParentId = alAbtItem.get(position).getMid();

                // A mid of "18" gets the list_item background and a hidden divider; every other
                // mid gets button_state and a visible divider, and both branches set both
                // properties explicitly.
                if(strParentId.equalsIgnoreCase("18")) {
                    holder.tvTitle.setBackground(mcontext.getResources().getDrawable(R.drawable.list_item));
                    holder.tvDivider.setVisibility(View.GONE);
                }else{
                    holder.tvTitle.setBackground(mcontext.getResources().getDrawable(R.drawable.button_state));
                    holder.tvDivider.setVisibility(View.VISIBLE);
                }

                // Known names map to .ttf files in the app's assets, matched ignoring case; the
                // Typeface is loaded from assets again on every getView call.
                if(strFontNm.equalsIgnoreCase("Lato-Bold")){
                    font = Typeface.createFromAsset(mcontext.getAssets(), "Lato-Bold.ttf");
                    holder.tvTitle.setTypeface(font);
                }else if(strFontNm.equalsIgnoreCase("Lato-Regular")){
                    font = Typeface.createFromAsset(mcontext.getAssets(), "Lato-Regular.ttf");
                    holder.tvTitle.setTypeface(font);
                }else if(strFontNm.equalsIgnoreCase("Scheherazade")){
                    font = Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade.ttf");
                    holder.tvTitle.setTypeface(font);
                }else if(strFontNm.equalsIgnoreCase("Scheherazade-Bold")){
                    font = Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade-Bold.ttf");
                    holder.tvTitle.setTypeface(font);
                }else if(strFontNm.equalsIgnoreCase("Arial")){
                    font = Typeface.createFromAsset(mcontext.getAssets(), "Arial.ttf");
                    holder.tvTitle.setTypeface(font);
                }else if(strFontNm.equalsIgnoreCase("Garamond")){
                    font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond.ttf");
                    holder.tvTitle.setTypeface(font);
                }else if(strFontNm.equalsIgnoreCase("Garamond-Bold")){
                    font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Bold.ttf");
                    holder.tvTitle.setTypeface(font);
                }else if(strFontNm.equalsIgnoreCase("Garamond-Italic")){
                    font = Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Italic.ttf");
                    holder.tvTitle.setTypeface(font);
                }else{
                    // Any other name is passed to Typeface.create as a system font family name.
                    holder.tvTitle.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the row's title and divider views so a reused row needs no lookups.
     */
    public class ViewHolder {
        public TextView tvTitle, tvDivider;
    }
}
