/*
 * Binds each HashMap in the list that SubCategory supplies to a freshly inflated home_item row,
 * filling four TextViews from the name, sms, id and type keys. The one image URL passed to the
 * constructor is drawn in every row through ImageLoader. The list is kept by reference, so
 * getCount reflects the caller's list as it stands.
 */
package com.seldazo.co.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SubCategoryAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> categoryList;
    /**
     * Overwritten on every getView call, so it holds only the row bound most recently.
     */
    HashMap<String, String> resultp=new HashMap<String, String>();
    ImageLoader imageLoader;
    String cimage="";


    public SubCategoryAdapter(Context context,
                              ArrayList<HashMap<String, String>> arraylist,String cimage) {
        this.context = context;
        this.categoryList = arraylist;
        imageLoader=new ImageLoader(context);
        this.cimage=cimage;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; SubCategory's click handler reads the row's TextViews instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the real id travels in the hidden id TextView.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Declare Variables
        TextView title;
        TextView price,id,type;
        ImageView rowimage;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is not reused, so each call builds a new row view.
        View itemView = inflater.inflate(R.layout.home_item, parent, false);

        // Get the position
        resultp = categoryList.get(position);

        // Locate the TextViews in home_item.xml
        title = (TextView) itemView.findViewById(R.id.title);
        price= (TextView) itemView.findViewById(R.id.price);
        id=(TextView) itemView.findViewById(R.id.id);
        type=(TextView) itemView.findViewById(R.id.type);

        // Locate the ImageView in home_item.xml
        rowimage = (ImageView) itemView.findViewById(R.id.rowimage);

        // Capture position and set results to the TextViews
        title.setText(resultp.get("name"));
        price.setText(resultp.get("sms"));
        id.setText(resultp.get("id"));
        // Only the synthetic first row has a "type" key; for the other rows get returns null and
        // the view shows empty text.
        type.setText(resultp.get("type"));

        // Passes the category image URL into ImageLoader
        imageLoader.DisplayImage(cimage,rowimage,"Main_Image");
        return itemView;
    }
}
