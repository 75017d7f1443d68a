/*
 * Shows a list of Name items as numbered editable rows and saves the edits to the database.
 * getView binds each row, records the row index as the field's view id, and attaches a focus
 * listener and a text watcher; focus sets the shared fields etName, editPos and status, and the
 * watcher uses them to copy typed text into myItems. saveAs then updates every item from myItems,
 * while saveEditedName stores just the row at editPos, reading its text from etName. Font name and
 * size come from the FontDetail preferences, read once in the constructor.
 */
package com.milevex.tahajjud_salat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milevex.tahajjud_salat.ExternalDbOpenHelper;
import com.milevex.tahajjud_salat.R;
import com.milevex.tahajjud_salat.model.Name;

import java.util.ArrayList;

/**
 * Adapter of editable name rows. Edits are copied into myItems as the user types, and saveAs or
 * saveEditedName write them to the database through ExternalDbOpenHelper.
 */
public class CustomNameList extends BaseAdapter {
    private Activity mcontext;
    private LayoutInflater mInflater;
    public ArrayList<Name> myItems = new ArrayList<Name>();
    public ArrayList<Name> alDbNm = new ArrayList<Name>();
    ExternalDbOpenHelper helper;
    /**
     * Last field that gained or lost focus; it stays null until one does, and saveAs and
     * saveEditedName both read it.
     */
    EditText etName;
    int totleCount;
    /**
     * Index of the row whose field last gained focus; it starts at 0.
     */
    int editPos;
    /**
     * 0 until some field first gains focus, then 1 for the rest of the adapter's life, since
     * nothing shown sets it back.
     */
    int status=0;
    Typeface font;
    String strFontNm,strFontSize;
    SharedPreferences prefsFont;
    SharedPreferences.Editor editor;
    public static final String PREFS_FONT = "FontDetail";

    public CustomNameList(Activity context, ArrayList<Name> list_model) {
        super();
        this.mcontext = context;
        this.myItems = list_model;
        mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        helper = new ExternalDbOpenHelper(mcontext);
        prefsFont = context.getSharedPreferences(PREFS_FONT, Context.MODE_PRIVATE);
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
        // Returns the boxed position rather than the Name.
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        try {
            if (view == null) {
                view = mcontext.getLayoutInflater().inflate(R.layout.name_item_row, null);
                holder = new ViewHolder();
                holder.etName = (EditText) view.findViewById(R.id.ItemCaption);
                holder.tvCount = (TextView) view.findViewById(R.id.tvCount);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //set value to each browse list
            Name name = myItems.get(position);

            // Both tests check for an empty name; a null name throws, and the catch leaves the row
            // unbound. An empty name only gets the hint, such as "3. " at position 2, and the
            // field keeps whatever text it had.
            if (name.getName().equalsIgnoreCase("") || name.getName().isEmpty()) {
                holder.tvCount.setHint((position + 1) + ". ");


            } else {
                holder.tvCount.setText((position + 1) + ".");
                // The shown text gets two leading spaces; the watcher trims them off again when
                // the row is edited.
                holder.etName.setText("  " + name.getName());
                Log.d("UNDERCUSTOMNAMELIST", "else  ETNAME : " + name.getName());
            }

            // The stored size is parsed on every bind; a non-numeric value throws, and the catch
            // skips the font and listener setup for this row.
            holder.etName.setTextSize(Float.parseFloat(strFontSize));
            holder.tvCount.setTextSize(Float.parseFloat(strFontSize));

            // Known names load the matching .ttf asset on each bind and apply it to both the field
            // and the number; other names go to Typeface.create as a system family.
            if (strFontNm.equalsIgnoreCase("Lato-Bold")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Lato-Bold.ttf");
                holder.etName.setTypeface(font);
                holder.tvCount.setTypeface(font);
            } else           if (strFontNm.equalsIgnoreCase("Lato-Regular")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Lato-Regular.ttf");
                holder.etName.setTypeface(font);
                holder.tvCount.setTypeface(font);
            } else           if (strFontNm.equalsIgnoreCase("Scheherazade")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Scheherazade.ttf");
                holder.etName.setTypeface(font);
                holder.tvCount.setTypeface(font);
            } else           if (strFontNm.equalsIgnoreCase("Scheherazade-Bold")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Scheherazade-Bold.ttf");
                holder.etName.setTypeface(font);
                holder.tvCount.setTypeface(font);
            } else           if (strFontNm.equalsIgnoreCase("Arial")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Arial.ttf");
                holder.etName.setTypeface(font);
                holder.tvCount.setTypeface(font);
            } else     if (strFontNm.equalsIgnoreCase("Garamond")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Garamond.ttf");
                holder.etName.setTypeface(font);
                holder.tvCount.setTypeface(font);
            }else      if (strFontNm.equalsIgnoreCase("Garamond-Bold")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Garamond-Bold.ttf");
                holder.etName.setTypeface(font);
                holder.tvCount.setTypeface(font);
            }else     if (strFontNm.equalsIgnoreCase("Garamond-Italic")) {
                font=Typeface.createFromAsset(mcontext.getAssets(),"Garamond-Italic.ttf");
                holder.etName.setTypeface(font);
                holder.tvCount.setTypeface(font);
            }else {
                holder.etName.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
                holder.tvCount.setTypeface(Typeface.create(strFontNm, Typeface.NORMAL));
            }
            // The row index is stored as the field's id so the focus listener can read it back;
            // the row shown as 4 gets id 3.
            holder.etName.setId(position);

            // setOnFocusChangeListener replaces the previous listener, so a rebound row still has
            // just one.
            holder.etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    // Losing focus still keeps etName pointing at this field, so saveEditedName can
                    // read it after focus leaves.
                    if (!b) {
                        final int position1 = view.getId();

                        etName = (EditText) view;
                        Log.d("Under_NameListAdapter", " if focus : " + b + " etNm : " + etName.getText().toString() + " position : " + position1);
                    } else {
                        final int position1 = view.getId();

                        etName = (EditText) view;
                        // Gaining focus selects the row that the watcher and saveEditedName act on.
                        editPos = position1;
                        status = 1;

                        Log.d("OnFocusChangeListener", " else focus : " + b + " etNm : " + etName.getText().toString() + " position : " + position1);

                    }
                }
            });

            // addTextChangedListener adds rather than replaces, so each rebind of the row
            // registers one more watcher; they all write the same trimmed text to the same item.
            holder.etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Writes the trimmed text of the field being edited into the item at editPos,
                    // the last focused row. Rebinding another row's text changes no item.
                    if(status==1 && holder.etName.hasFocus()){
                        Log.d("NameListAdapterVal", "afterTextChanged  before alNm : "+myItems.get(editPos).getName()+ " etNm : "+editable.toString());

                        // Example: if editPos is 2 and the field reads "  first entry ", item 2
                        // gets "first entry".
                        myItems.get(editPos).setName(editable.toString().trim());

                        Log.d("NameListAdapterVal", "afterTextChanged  after alNm : "+myItems.get(editPos).getName());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    @SuppressLint("CutPasteId")
    public class ViewHolder
    {
        EditText etName;
        TextView tvCount;
    }

    /**
     * Sends every item in myItems to updateName with its own name, nid and group id, including
     * items with a negative nid, which saveEditedName would insert instead.
     */
    public void saveAs(String groupId, String groupName) {

        try {
            // The log reads etName before the loop, so if no field has had focus yet the
            // NullPointerException is caught and no item is updated.
            Log.d("CUSTOMNAMELIST", " saveAs alNm size : " + myItems.size() + " name : " + etName.getText().toString() + " pos : " + editPos);
            for (int i = 0; i < myItems.size(); i++) {
                Log.d("UNDERCUSTOMNAMELIST", " saveAs nm : " + myItems.get(i).getName() + " nid : " + myItems.get(i).getNid());
                updateName(myItems.get(i).getName(), myItems.get(i).getNid(), myItems.get(i).getGroupId(), i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateName(String name, int NId, String GrpId, int i) {
        try {
            // The nid goes to the helper as text, so 12 becomes "12"; a false result shows one
            // toast per failed row, while success is only logged.
            boolean isUpdate = helper.updateName(String.valueOf(NId), name, GrpId);
            if (isUpdate) {
                Log.d("UNDERUPDATENAME", "CUSTOMNAMELIST  pos : " + i + " name : " + name + " nid : " + NId);

            } else {
                Toast.makeText(mcontext, "Name not updated !!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     public void insertName(String name, int NId, String GrpId, int i){
        try{
            // Only name and GrpId reach the helper; a false result shows a toast and success shows
            // nothing.
            boolean isInsert = helper.insertName(name, GrpId);
            if(!isInsert) {
                Toast.makeText(mcontext, "Name not Inserted !!", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
     }
    //method for saving the name being edited
    public void saveEditedName(String groupId, String groupName) {
        Log.d("NameListAdapterVal", " saveAs  myItemlist  : " + myItems.size() + " grpId : " + groupId);
        Log.d("NameListAdapterVal", " saveAs  nidval  : " + myItems.get(editPos).getNid() + " etipos : " + editPos);
        // A negative nid selects an insert under the groupId argument; otherwise the existing row
        // is updated under the item's own group id, not the argument.
        if(myItems.get(editPos).getNid()<0){
            boolean isInsert = helper.insertName(etName.getText().toString().trim(), groupId);
            if (isInsert) {
                Toast.makeText(mcontext, "Name added successfully", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(mcontext, "Name not Inserted !!", Toast.LENGTH_LONG).show();
            }
        }else {
            Log.d("NameListAdapterVal", " Update  nidval  : " + myItems.get(editPos).getNid());
            String strNm = etName.getText().toString().trim();
            Log.d("NameListAdapterVal", " Update**  strNm : " + strNm);
            boolean isUpdate = helper.updateName(String.valueOf(myItems.get(editPos).getNid()), strNm, myItems.get(editPos).getGroupId());
            if (isUpdate) {
                // This name is the one in myItems, which the watcher may already have overwritten
                // with the edited text; an empty value gives the "added" message.
                if (myItems.get(editPos).getName().equalsIgnoreCase("")) {
                    Toast.makeText(mcontext, "Name added successfully", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mcontext, "Name Updated", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mcontext, "Name not updated !!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Every position is its own view type, so a recycled row view, with its field and watchers,
     * only comes back for the position that created it.
     */
    public int getItemViewType(int position) {
        return position;
    }
    public int getViewTypeCount() {
        return getCount();
    }

}
