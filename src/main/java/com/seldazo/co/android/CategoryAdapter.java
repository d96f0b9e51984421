/*
 * Binds a list of category maps into home_item rows. Each getView call inflates a new row and
 * copies the name, sms, id, type and img values into text views. It then picks the row image: a
 * "toplatest" row gets a fixed drawable and hides relativeLayout1, and any other row loads its img
 * value through the ImageLoader and shows that layout. One ImageLoader is created per adapter in
 * the constructor and shared by all rows.
 */
package com.seldazo.co.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter extends BaseAdapter {
	Context context;
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> categoryList;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public CategoryAdapter(Context context,
			ArrayList<HashMap<String, String>> categoryList) {
		this.context = context;
		this.categoryList = categoryList;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.home_item, parent, false);
		resultp = categoryList.get(position);
		TextView title = (TextView) itemView.findViewById(R.id.title);
		// The view with id price shows the map's "sms" value.
		TextView price = (TextView) itemView.findViewById(R.id.price);
		TextView id = (TextView) itemView.findViewById(R.id.id);
		TextView txtimgurl = (TextView) itemView.findViewById(R.id.txtimgurl);
		TextView type = (TextView) itemView.findViewById(R.id.type);
		ImageView rowimage = (ImageView) itemView.findViewById(R.id.rowimage);
		RelativeLayout relativeLayout1 = (RelativeLayout) itemView
				.findViewById(R.id.relativeLayout1);

		title.setText(resultp.get("name"));
		price.setText(resultp.get("sms"));
		id.setText(resultp.get("id"));
		type.setText(resultp.get("type"));
		txtimgurl.setText(resultp.get("img"));
		// For example, a map with type "toplatest" shows latestandpopular and hides
		// relativeLayout1; type "category" fetches its img URL with the "Main_Image" tag instead.
		if (resultp.get("type").equals("toplatest")) {
			rowimage.setImageResource(R.drawable.latestandpopular);
			relativeLayout1.setVisibility(View.GONE);
		} else {
			imageLoader.DisplayImage(resultp.get("img"), rowimage, "Main_Image");
			relativeLayout1.setVisibility(View.VISIBLE);
		}

		return itemView;
	}
}
