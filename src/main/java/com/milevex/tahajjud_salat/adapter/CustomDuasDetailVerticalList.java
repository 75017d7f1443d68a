/*
 * Renders a list of dua entries, each a ParentInfo, as rows showing an English title, Arabic text,
 * and optional header and footer passages, styled from the user's saved font choices. The
 * constructor reads the font, size and translation settings from the "FontDetail" preferences
 * once, so getView applies the same values to every row until a new adapter is built. getView
 * fills recycled rows through a ViewHolder and attaches link handlers to the header and footer. A
 * tapped link passes its fid to getHyperLinkData, which queries ExternalDbOpenHelper and starts
 * MainActivity or ListDesc depending on what the database returns for that fid.
 */
package com.milevex.tahajjud_salat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.TextViewLinkHandler;
import com.milevex.tahajjud_salat.activity.ListDesc;
import com.milevex.tahajjud_salat.activity.MainActivity;
import com.milevex.tahajjud_salat.model.ParentInfo;

import java.util.ArrayList;

/**
 * List adapter with one row per ParentInfo; getItemId returns the position itself, so ids follow
 * positions rather than the items.
 */
public class CustomDuasDetailVerticalList extends BaseAdapter {
	public static final String PREFS_FONT = "FontDetail"; 
	 /**
	  * The constructor stores the caller's list itself, so getCount, getItem and getView read
	  * whatever that list holds at call time.
	  */
	 ArrayList<ParentInfo> aldetail = new ArrayList<ParentInfo>();
	    Context mcontext;
	    /**
	     * Result of the last total_count lookup in getHyperLinkData; a value of zero or below
	     * sends the link to the description branch.
	     */
	    int totalCount;
	    /**
	     * Database helper created in the constructor and used only by getHyperLinkData.
	     */
	    ExternalDbOpenHelper helper;
	    /**
	     * Values read by getHyperLinkData from the getMainTitle cursor: linebyline picks
	     * MainActivity or ListDesc, and description decides whether ListDesc opens at all.
	     */
	    String linebyline,description;
	    public CustomDuasDetailVerticalList(Context context,ArrayList<ParentInfo> aldetail) {
	        super();
	        this.mcontext = context;
	        this.aldetail = aldetail;
	        // Preferences are read only here, so later changes to "FontDetail" are not seen by
	        // this adapter instance.
	        prefsFont = mcontext.getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
	    	// Defaults apply when a key is missing: Garamond for both fonts, size "20" for both
	    	// text kinds, and translation "1", which keeps the English title visible.
	    	strFontNm = prefsFont.getString("fontNm", "Garamond");
			strFontSize = prefsFont.getString("fontSize", "20");
			strArabicFontNm = prefsFont.getString("ArabicfontNm", "Garamond");
			strArabicFontSize = prefsFont.getString("ArabicfontSize", "20");
			strTranslation = prefsFont.getString("transaction", "1");
			strViewLineByLine = prefsFont.getString("viewLinebyLine","0");
			helper= new ExternalDbOpenHelper(mcontext);
	    }
	    /**
	     * Font settings are kept as strings; the sizes are parsed with Float.parseFloat on every
	     * getView call, so "20" becomes 20sp.
	     */
	    String strFontNm=null,strFontSize,strArabicFontNm,strArabicFontSize,strTranslation,strViewLineByLine;
	    SharedPreferences prefsFont;
		SharedPreferences.Editor editor;
		/**
		 * Scratch Typeface reused by every font branch in getView; it only holds the last font
		 * loaded.
		 */
		Typeface font;
	    @Override
	    public int getCount() {
	        return aldetail.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return aldetail.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    /**
	     * Builds or reuses a row, then sets text, visibility, size, typeface and link handling on
	     * all four views on every call, because a recycled row still carries the state of the
	     * entry it last showed.
	     */
	    @SuppressLint("WrongConstant")
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflation and the four view lookups happen only for a new row; the ViewHolder stored
	        // as the view's tag saves the findViewById calls when the row is reused.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.listdetail_item, null);
	            holder = new ViewHolder();
	            holder.tvEnglish = (TextView) convertView.findViewById(R.id.tvEnglish);
	            holder.tvArabic= (TextView) convertView.findViewById(R.id.tvArabic);
	            holder.tvHeader = (TextView)convertView.findViewById(R.id.tvHeader);
	            holder.tvFooter= (TextView) convertView.findViewById(R.id.tvFooter);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Android N and later take the flags form of Html.fromHtml; older releases only have
	        // the one-argument form.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        	holder.tvEnglish.setText(Html.fromHtml(aldetail.get(position).getTitle(),Html.FROM_HTML_MODE_COMPACT));
	        } else {
	        	holder.tvEnglish.setText(Html.fromHtml(aldetail.get(position).getTitle()));
		    } 
	       
	        // Only "1", in any case, shows the English title; any other stored value hides it with
	        // GONE so it takes no space.
	        if(strTranslation.equalsIgnoreCase("1")){
	        	holder.tvEnglish.setVisibility(View.VISIBLE);
	        	 
	        }
	        else{
	        	holder.tvEnglish.setVisibility(View.GONE);
	        }
	        holder.tvArabic.setText(aldetail.get(position).getArabic());
	        // A null description hides the header; both branches set visibility so a reused row
	        // does not keep the previous entry's header.
	        if(aldetail.get(position).getDescription()!=null){
	        	holder.tvHeader.setVisibility(View.VISIBLE);
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        		holder.tvHeader.setText(Html.fromHtml(aldetail.get(position).getDescription(),Html.FROM_HTML_MODE_COMPACT));
		        } else {
		        	holder.tvHeader.setText(Html.fromHtml(aldetail.get(position).getDescription()));
			    } 
	        }else{
	        	holder.tvHeader.setVisibility(View.GONE);
	        }
	        // Same rule for the footer: null hides it, and any other value, even an empty one,
	        // shows it as HTML.
	        if(aldetail.get(position).getFooter()!=null){
	        	holder.tvFooter.setVisibility(View.VISIBLE);
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        		holder.tvFooter.setText(Html.fromHtml(aldetail.get(position).getFooter(),Html.FROM_HTML_MODE_COMPACT));
		        } else {
		        	holder.tvFooter.setText(Html.fromHtml(aldetail.get(position).getFooter()));
			    } 
	        }else{
	        	holder.tvFooter.setVisibility(View.GONE);
	        }
	        
	    	
	    	// English, header and footer share fontSize while the Arabic text uses ArabicfontSize;
	    	// a stored value that is not a number makes parseFloat throw NumberFormatException
	    	// here.
	    	holder.tvEnglish.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));
	    	holder.tvArabic.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strArabicFontSize));
	    	
	    	holder.tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.parseFloat(strFontSize));
	    	holder.tvFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.parseFloat(strFontSize));
	        // Eight names map to bundled .ttf assets of the same name, and any other name goes to
	        // Typeface.create as a family name with normal style. The comparison ignores case, so
	        // "garamond" also loads Garamond.ttf.
	        if(strFontNm.equalsIgnoreCase("Lato-Bold")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Lato-Bold.ttf");
	        	holder.tvEnglish.setTypeface(font);
	        	 
	        	holder.tvHeader.setTypeface(font);
		        holder.tvFooter.setTypeface(font);
	        }else if(strFontNm.equalsIgnoreCase("Lato-Regular")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Lato-Regular.ttf");
	        	holder.tvEnglish.setTypeface(font);
	        	 
	        	holder.tvHeader.setTypeface(font);
		        holder.tvFooter.setTypeface(font);
	        }else if(strFontNm.equalsIgnoreCase("Scheherazade")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade.ttf");
	        	holder.tvEnglish.setTypeface(font);
	        	 
	        	holder.tvHeader.setTypeface(font);
		        holder.tvFooter.setTypeface(font);
	        }else if(strFontNm.equalsIgnoreCase("Scheherazade-Bold")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade-Bold.ttf");
	        	holder.tvEnglish.setTypeface(font);
	        	 
	        	holder.tvHeader.setTypeface(font);
		        holder.tvFooter.setTypeface(font);
	        }else if(strFontNm.equalsIgnoreCase("Arial")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Arial.ttf");
	        	holder.tvEnglish.setTypeface(font);
	        	 
	        	holder.tvHeader.setTypeface(font);
		        holder.tvFooter.setTypeface(font);
	        }else if(strFontNm.equalsIgnoreCase("Garamond")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Garamond.ttf");
	        	holder.tvEnglish.setTypeface(font);
	        	 
	        	holder.tvHeader.setTypeface(font);
		        holder.tvFooter.setTypeface(font);
	        }else if(strFontNm.equalsIgnoreCase("Garamond-Bold")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Bold.ttf");
	        	holder.tvEnglish.setTypeface(font);
	        	 
	        	holder.tvHeader.setTypeface(font);
		        holder.tvFooter.setTypeface(font);
	        }else if(strFontNm.equalsIgnoreCase("Garamond-Italic")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Italic.ttf");
	        	holder.tvEnglish.setTypeface(font);
	        	 
	        	holder.tvHeader.setTypeface(font);
		        holder.tvFooter.setTypeface(font);
	        }else{
	        	holder.tvEnglish.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
	        	 
	        	holder.tvHeader.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
	        	holder.tvFooter.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
	        }
	        
	        // The Arabic text gets its own font chosen the same way from ArabicfontNm, so it can
	        // differ from the font of the other three views.
	        if(strArabicFontNm.equalsIgnoreCase("Lato-Bold")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Lato-Bold.ttf");
	        	  holder.tvArabic.setTypeface(font);
	        }else if(strArabicFontNm.equalsIgnoreCase("Lato-Regular")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Lato-Regular.ttf");
	        	  holder.tvArabic.setTypeface(font);
	        }else if(strArabicFontNm.equalsIgnoreCase("Scheherazade")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade.ttf");
	        	  holder.tvArabic.setTypeface(font);
	        }else if(strArabicFontNm.equalsIgnoreCase("Scheherazade-Bold")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Scheherazade-Bold.ttf");
	        	  holder.tvArabic.setTypeface(font);
	        }else if(strArabicFontNm.equalsIgnoreCase("Arial")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Arial.ttf");
	        	  holder.tvArabic.setTypeface(font);
	        }else if(strArabicFontNm.equalsIgnoreCase("Garamond")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Garamond.ttf");
	        	  holder.tvArabic.setTypeface(font);
	        }else if(strArabicFontNm.equalsIgnoreCase("Garamond-Bold")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Bold.ttf");
	        	  holder.tvArabic.setTypeface(font);
	        }else if(strArabicFontNm.equalsIgnoreCase("Garamond-Italic")){
	        	font= Typeface.createFromAsset(mcontext.getAssets(), "Garamond-Italic.ttf");
	        	  holder.tvArabic.setTypeface(font);
	        }else{
	        	holder.tvArabic.setTypeface(Typeface.create(strArabicFontNm, Typeface.NORMAL));
	        }
	      
	        // Links in header/footer carry the target fid as the last path segment
	        holder.tvHeader.setMovementMethod(new TextViewLinkHandler() {
				@Override
				public void onLinkClick(final String url) {
		        	// For "a/b/42" the fid is "42"; a URL with no slash gives lastIndexOf -1, so
		        	// the index becomes 0 and the whole URL is used as the fid.
		        	final String fidVal = url.substring(url.lastIndexOf("/") + 1);
	                Log.d("UNDERLISTDESCWEBVIEW", " ** tvHeader link url : " + url+" urlId  : " + fidVal);
	                getHyperLinkData(fidVal);
				}
			});
	        holder.tvFooter.setMovementMethod(new TextViewLinkHandler() {
				@Override
				public void onLinkClick(final String url) {
		        	// Same extraction as for the header, so header and footer links go through the
		        	// same lookup.
		        	final String fidVal = url.substring(url.lastIndexOf("/") + 1);
	                Log.d("UNDERLISTDESCWEBVIEW", " ** tvFooter link url : " + url+" urlId  : " + fidVal);
	                getHyperLinkData(fidVal);
				}
			});
	        
	        return convertView;
	    }
	    /**
	     * Caches the four TextViews of one row; stored as the row's tag by getView.
	     */
	    private class ViewHolder {
	        TextView tvEnglish,tvArabic,tvHeader,tvFooter;
	       
	    }
	    /**
	     * Opens the screen linked from a header or footer. If total_count for the fid is above
	     * zero, the linebyline column from getMainTitle decides: "0" starts MainActivity with just
	     * the fid, anything else starts ListDesc tagged "linebyline1". Otherwise description
	     * decides: null or any value except "none" starts ListDesc tagged "linebyline0", and
	     * "none" starts nothing. Every exception is printed and swallowed, so a failed lookup
	     * leaves the user on the current screen.
	     */
	    public void getHyperLinkData(final String fid) {
	    	
	    	try{
		    	Cursor objCursor = helper.getTotalIndexCount(fid);
				if (objCursor != null) {
					if (objCursor.getCount() > 0) {
						// A fresh cursor sits before its first row, so moveToFirst is needed
						// before reading; only that first row is used.
						objCursor.moveToFirst();
						// total_count arrives as text and is parsed to int; a non-numeric value
						// throws and ends up in the catch below.
						totalCount = Integer.parseInt(objCursor.getString(objCursor
								.getColumnIndex("total_count")));
					}
					Log.d("checkCountForDetail", "  totleCount  : " + totalCount);
					objCursor.close();
				}
				if (totalCount > 0) {
					Log.d("checkCountForDetail", " if   totleCount  : " + totalCount);
				
					Cursor objCursor1 = helper.getMainTitle(fid);
					if (objCursor1 != null) {
						if (objCursor1.getCount() > 0) {
							objCursor1.moveToFirst();
							linebyline = objCursor1.getString(objCursor1
									.getColumnIndex("linebyline"));
						}
						Log.d("checkCountForDetail", " linebyline   : " + linebyline);
						objCursor1.close();
					}
					
					if(linebyline.equalsIgnoreCase("0")){
						Intent intent = new Intent(mcontext, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mcontext is not an
						// Activity; NO_ANIMATION skips the transition.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("fid", fid);
						mcontext.startActivity(intent);
					}
					else
					{
					Intent intent = new Intent(mcontext,
							ListDesc.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("fid",fid);
					// mainTitle comes from the static MainActivity.strTitle; the "" + prefix turns
					// a null title into the text "null" instead of passing null.
					intent.putExtra("mainTitle",""+MainActivity.strTitle);
					intent.putExtra("from","linebyline1");
					mcontext.startActivity(intent);
					}
				} else {
					Log.d("checkCountForDetail", " else   totleCount  : " + totalCount+" fidVal : "+fid);
					Cursor objCursor2 = helper.getMainTitle(fid);
					if (objCursor2 != null) {
						if (objCursor2.getCount() > 0) {
							objCursor2.moveToFirst();
							description = objCursor2.getString(objCursor2
									.getColumnIndex("description"));
						}
						Log.d("checkCountForDetail", " description   : " + description);
						objCursor2.close();
					}
					// A missing description still opens ListDesc; only the text "none", ignoring
					// case, suppresses navigation.
					if (description == null || !description.equalsIgnoreCase("none")) {
						Intent intent = new Intent(mcontext,
								ListDesc.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("fid",fid);
						intent.putExtra("mainTitle",MainActivity.strTitle);
						intent.putExtra("from","linebyline0");
						mcontext.startActivity(intent);
					}
					
				}
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }
	    }
}
