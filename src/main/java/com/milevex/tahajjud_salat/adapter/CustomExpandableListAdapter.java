/*
 * Shows categories as an expandable list: each CategoryParentItemList is a group row, and its
 * child items are sub-rows showing their HTML description. The constructor reads the font name and
 * size from the "FontDetail" preferences once, and getGroupView and getChildView both apply those
 * settings to their single TextView. Groups whose smid is "0" report no children, so they expand
 * to nothing, and groups with mid "16" are titled by number rather than by their stored title.
 * Expanded groups get a shaded background and lose their divider line.
 */
package com.milevex.tahajjud_salat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.model.CategoryChildListItem;
import com.milevex.tahajjud_salat.model.CategoryParentItemList;

import java.util.ArrayList;

/**
 * Adapter over a list of parent items, each holding its own child list; group and child ids are
 * positions, which is why hasStableIds returns false.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<CategoryParentItemList> parentItemLists;
	/**
	 * Font preferences read only in the constructor; missing keys default to Garamond and size
	 * "20".
	 */
	SharedPreferences prefsFont;
	public static final String PREFS_FONT = "FontDetail";
	String strFontNm, strFontSize;
	Drawable myDrawable;
	SharedPreferences.Editor editor;
	Typeface font;

	public CustomExpandableListAdapter(Context context, ArrayList<CategoryParentItemList> parentItemListsVal) {
		super();
		this.context = context;
		this.parentItemLists = parentItemListsVal;
		prefsFont = context.getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
		strFontNm = prefsFont.getString("fontNm", "Garamond");
		strFontSize = prefsFont.getString("fontSize", "20");
	}

	@Override
	public int getGroupCount() {
		return parentItemLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with smid "0", in any case, reports zero children even when its child list is
		// filled, so expanding it shows nothing; otherwise the count is the size of its child
		// list.
		if(parentItemLists.get(groupPosition).getSmid().equalsIgnoreCase("0") ) {
			return 0;
		}else {
			return parentItemLists.get(groupPosition).getAlChildItem().size();
		}
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentItemLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Reads straight from the parent's child list, so childPosition must be below that list's
		// size.
		return parentItemLists.get(groupPosition).getAlChildItem().get(childPosititon);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	/**
	 * Builds a group row: font and size first, then the title, then the expanded or collapsed
	 * look. The outer try prints any exception and still returns the view, so one bad item does
	 * not stop the list from drawing.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	
		try {
		CategoryParentItemList parentItemListfinal = (CategoryParentItemList) getGroup(groupPosition);
		ViewHolderGroup viewHolderGroup;

		// Only a new row is inflated; the ViewHolderGroup in its tag keeps the looked-up views for
		// reuse.
		if (convertView == null) {
        	viewHolderGroup = new ViewHolderGroup();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.group_items, null);
			viewHolderGroup.lblSubCategoryName = (TextView) convertView.findViewById(R.id.listTitle);
			viewHolderGroup.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
			viewHolderGroup.tvDivider= (TextView) convertView.findViewById(R.id.tvDivider);
			convertView.setTag(viewHolderGroup);
		}else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
			// Styling sits in its own try, so a size that fails to parse or a font asset that
			// fails to load only skips styling and the title below is still set.
			try{
			    viewHolderGroup.lblSubCategoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));
			 // Eight names load the matching .ttf asset, ignoring case; any other name is passed
			 // to Typeface.create as a family with normal style.
			 if(strFontNm.equalsIgnoreCase("Lato-Bold")){
		         font= Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
		         viewHolderGroup.lblSubCategoryName.setTypeface(font);
			    }else if(strFontNm.equalsIgnoreCase("Lato-Regular")){
		        font= Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
		        viewHolderGroup.lblSubCategoryName.setTypeface(font);
		     }else if(strFontNm.equalsIgnoreCase("Scheherazade")){
		        font= Typeface.createFromAsset(context.getAssets(), "Scheherazade.ttf");
		        viewHolderGroup.lblSubCategoryName.setTypeface(font);
		     }else if(strFontNm.equalsIgnoreCase("Scheherazade-Bold")){
		        font= Typeface.createFromAsset(context.getAssets(), "Scheherazade-Bold.ttf");
		        viewHolderGroup.lblSubCategoryName.setTypeface(font);
		     }else if(strFontNm.equalsIgnoreCase("Arial")){
		        font= Typeface.createFromAsset(context.getAssets(), "Arial.ttf");
		        viewHolderGroup.lblSubCategoryName.setTypeface(font);
		     }else if(strFontNm.equalsIgnoreCase("Garamond")){
			        font= Typeface.createFromAsset(context.getAssets(), "Garamond.ttf");
			        viewHolderGroup.lblSubCategoryName.setTypeface(font);
			 }else if(strFontNm.equalsIgnoreCase("Garamond-Bold")){
			        font= Typeface.createFromAsset(context.getAssets(), "Garamond-Bold.ttf");
			        viewHolderGroup.lblSubCategoryName.setTypeface(font);
             }else if(strFontNm.equalsIgnoreCase("Garamond-Italic")){
			        font= Typeface.createFromAsset(context.getAssets(), "Garamond-Italic.ttf");
			        viewHolderGroup.lblSubCategoryName.setTypeface(font);
			      
		     }else{
		        viewHolderGroup.lblSubCategoryName.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
		     }
			}catch (Exception ex){
				ex.printStackTrace();
			}
			// Groups of category 16 are labelled by their number instead of a title
			if (parentItemListfinal.getMid().equalsIgnoreCase("16")) {
				// For smid "3" the label is " Dua 3", leading space included; the stored title of
				// such groups is not shown.
				String data = " Dua " + parentItemListfinal.getSmid();
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					 viewHolderGroup.lblSubCategoryName.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
	     		 } else {
	     			viewHolderGroup.lblSubCategoryName.setText(Html.fromHtml(data));
	     		 } 
				
			} else {
				// Other groups show their stored title parsed as HTML, using the flags form on
				// Android N and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					viewHolderGroup.lblSubCategoryName.setText(Html.fromHtml(parentItemListfinal.getStrTitle(), Html.FROM_HTML_MODE_COMPACT));
	     		 } else {
	     			viewHolderGroup.lblSubCategoryName.setText(Html.fromHtml(parentItemListfinal.getStrTitle()));
	     		 } 
			
				}
			// Divider and background are both set on every call, since a recycled row may last
			// have shown a group in the other state.
			if (isExpanded) {
			  viewHolderGroup.tvDivider.setVisibility(View.GONE);
			} else {
			  viewHolderGroup.tvDivider.setVisibility(View.VISIBLE);	
			}
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.divider);
			}
			else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
		
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	return convertView;
    }
	/**
	 * Builds a child row from the child item's description, styled with the same font name and
	 * size as the group rows, and like getGroupView returns the view even after a printed
	 * exception.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		try{
		CategoryChildListItem child = (CategoryChildListItem) getChild(groupPosition, childPosition);
		ViewHolderChild viewHolderChild;
		// A new row is inflated only when there is nothing to recycle; the ViewHolderChild tag
		// carries its TextView for reuse.
		if (convertView == null) {
			viewHolderChild = new ViewHolderChild();
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = layoutInflater.inflate(R.layout.child_items,null);
			    viewHolderChild.tvSubItemNm = (TextView) convertView.findViewById(R.id.tvSubItemNm);
			    convertView.setTag(viewHolderChild);
		}else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
			// Same font and size rules as the group title, in their own try so a styling error
			// does not block the text below.
			try{
			    viewHolderChild.tvSubItemNm.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strFontSize));
			 if(strFontNm.equalsIgnoreCase("Lato-Bold")){
		         font= Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
		         viewHolderChild.tvSubItemNm.setTypeface(font);
			    }else if(strFontNm.equalsIgnoreCase("Lato-Regular")){
		        font= Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
		        viewHolderChild.tvSubItemNm.setTypeface(font);
		     }else if(strFontNm.equalsIgnoreCase("Scheherazade")){
		        font= Typeface.createFromAsset(context.getAssets(), "Scheherazade.ttf");
		        viewHolderChild.tvSubItemNm.setTypeface(font);
		     }else if(strFontNm.equalsIgnoreCase("Scheherazade-Bold")){
		        font= Typeface.createFromAsset(context.getAssets(), "Scheherazade-Bold.ttf");
		        viewHolderChild.tvSubItemNm.setTypeface(font);
		     }else if(strFontNm.equalsIgnoreCase("Arial")){
		        font= Typeface.createFromAsset(context.getAssets(), "Arial.ttf");
		        viewHolderChild.tvSubItemNm.setTypeface(font);
		     }else if(strFontNm.equalsIgnoreCase("Garamond")){
			        font= Typeface.createFromAsset(context.getAssets(), "Garamond.ttf");
			        viewHolderChild.tvSubItemNm.setTypeface(font);
			     }else if(strFontNm.equalsIgnoreCase("Garamond-Bold")){
						font= Typeface.createFromAsset(context.getAssets(), "Garamond-Bold.ttf");
						viewHolderChild.tvSubItemNm.setTypeface(font);
			      }else if(strFontNm.equalsIgnoreCase("Garamond-Italic")){
						font= Typeface.createFromAsset(context.getAssets(), "Garamond-Italic.ttf");
						viewHolderChild.tvSubItemNm.setTypeface(font);
		     }else{
		        viewHolderChild.tvSubItemNm.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
		     }
			}catch (Exception ex){
				ex.printStackTrace();
			}
			// The description is parsed as HTML, with the flags form on Android N and later and
			// the one-argument form before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				viewHolderChild.tvSubItemNm.setText(Html.fromHtml(child.getDescription(), Html.FROM_HTML_MODE_COMPACT));
   			 } else {
   				viewHolderChild.tvSubItemNm.setText(Html.fromHtml(child.getDescription()));
   			 } 
			
		}catch (Exception ex) {
		    ex.printStackTrace();
		    }
		return convertView;
    }
	
	/**
	 * Returning true lets the list deliver clicks on child rows.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


    /**
     * Views of one group row, stored as the row's tag by getGroupView.
     */
    class ViewHolderGroup {
		TextView lblSubCategoryName;
		TextView tvDivider;
		ImageView ivIndicator;
	}
    class ViewHolderChild {
    	TextView tvSubItemNm;
	}
}
