/*
 * Grid adapter for wallpapers that works in one of two modes, chosen by the constructor used. One
 * mode takes a favourites list of app objects; the other takes parallel lists of image paths,
 * favourite flags, like counts and types. getCount, getItem and getView choose the mode by
 * checking whether the favourites list is empty. Images load through Ion, and tapping an image or
 * the download icon opens FullScreenViewActivity with the position, a type and both lists, after
 * casting the host activity to MainActivity.
 */
package com.quararen.catholicwallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class gridviewappadapter extends BaseAdapter {

	private Activity _activity;
	private int _imageWidth;
	Context context;
	/**
	 * Parallel lists: _filePaths, _favouriteFlags, _arrLikes and _arrTypes are all read by grid
	 * position without bounds checks, so the flags, and the types outside "Normal" mode, must be
	 * at least as long as the paths.
	 */
	private ArrayList<String> _filePaths = new ArrayList<String>();
	private ArrayList<app> _fileFavouritePaths = new ArrayList<app>();
	private ArrayList<Integer> _favouriteFlags = new ArrayList<Integer>();
	private ArrayList<String> _arrLikes = new ArrayList<String>();
	private ArrayList<String> _arrTypes = new ArrayList<String>();
	private  LruCache<String, Bitmap> mMemoryCache;
	private ProgressDialog progressDialog;

	/**
	 * Favourites mode. The path lists stay empty; if this list is also empty, the adapter falls
	 * back to path mode with zero items.
	 */
	public gridviewappadapter(Activity activity, ArrayList<app> arrlistfavourites,Context context) {
		this._activity = activity;
		this.context=context;
		this._fileFavouritePaths = arrlistfavourites;
	}

	public gridviewappadapter(Activity activity, ArrayList<String> lisApp,ArrayList<Integer> lisFavApp,ArrayList<String> arrLikes,ArrayList<String> arrTypes,Context context) {
		this._activity = activity;
		this.context=context;
		this._filePaths = lisApp;
		this._favouriteFlags=lisFavApp;
		this._arrLikes=arrLikes;
		this._arrTypes=arrTypes;
	}

	@Override
	public int getCount() {
		// An empty favourites list selects path mode; for example, 0 favourites and 30 paths give
		// 30 cells.
		if(_fileFavouritePaths.size()==0) {
			return this._filePaths.size();
		}
		else
		{
			return this._fileFavouritePaths.size();
		}

	}

	@Override
	public Object getItem(int position) {
		if(_fileFavouritePaths.size()==0) {
			return this._filePaths.get(position);
		}
		else
		{
			return this._fileFavouritePaths.get(position).strFilePath;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because the mode is fixed for each adapter instance, a recycled view always comes from
		// the layout that matches the current mode.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(_fileFavouritePaths.size()==0) {
				convertView = mInflater.inflate(R.layout.wallpaperitemnew, parent, false);
			}
			else
			{
				convertView = mInflater.inflate(R.layout.wallpaperitemfav, parent, false);
			}
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imgapp);
		if(_fileFavouritePaths.size()==0) {
			ImageView imgDownload = (ImageView) convertView.findViewById(R.id.imageView);
		final TextView txtEntry=(TextView)convertView.findViewById(R.id.txtEntry);
			// The likes text is set only when like counts were supplied; otherwise the view is
			// left unchanged.
			if (_arrLikes.size() > 0) {
				txtEntry.setText(_arrLikes.get(position) + " " + "likes");
			}
		final ImageView imgFavourites=(ImageView)convertView.findViewById(R.id.imgFavourites);
		final ImageView imgFavouriteSelected=(ImageView)convertView.findViewById(R.id.imgFavouriteselected);
		if(_filePaths.size()>0) {
			Ion.with(imageView).load(_filePaths.get(position));
		}
		if(_fileFavouritePaths.size()==0) {
			// A flag of 1 means favourited, so the selected icon is shown and the outline icon is
			// hidden; any other value shows the reverse.
			if (_favouriteFlags.get(position) == 1) {
				imgFavourites.setVisibility(View.GONE);
				imgFavouriteSelected.setVisibility(View.VISIBLE);
			}
			else
			{
				imgFavourites.setVisibility(View.VISIBLE);
				imgFavouriteSelected.setVisibility(View.GONE);			}
		}
		else
		{
			imgFavourites.setVisibility(View.GONE);
			imgFavouriteSelected.setVisibility(View.VISIBLE);
			Ion.with(imageView).load(_fileFavouritePaths.get(position).strFilePath);
			txtEntry.setText("");
		}

			// New listeners replace the old ones on a recycled view, so each click reports the
			// position bound last.
			imageView.setOnClickListener(new OnImageClickListener(position));
			imgDownload.setOnClickListener(new OnDownloadClickListener(position));
		}
		else
		{
			// Favourites mode has no download icon, so only a tap on the image opens the
			// full-screen view.
			Ion.with(imageView).load(_fileFavouritePaths.get(position).strFilePath);
			imageView.setOnClickListener(new OnImageClickListener(position));
		}
		return convertView;
	}

	class OnDownloadClickListener implements View.OnClickListener {
		int _position;

		// constructor
		public OnDownloadClickListener(int position) {
			this._position = position;
		}
		@Override
		public void onClick(View v) {
			// on selecting grid view image
			// launch full screen activity
			Intent i = new Intent(_activity, FullScreenViewActivity.class);
			// Assumes the adapter was built with a MainActivity; any other host throws
			// ClassCastException here.
			MainActivity activity=(MainActivity)_activity;
			i.putExtra("position", _position);
			// In "Normal" mode every item uses the activity's type. Otherwise each item uses its
			// own entry from _arrTypes, and in favourites mode no Type extra is added.
			if("Normal".equals(activity.strMode)) {
				i.putExtra("Type", activity.strType);
			}
			else
			{
				if(_filePaths.size()>0) {
					i.putExtra("Type", _arrTypes.get(_position));
				}
			}
			// Both lists are always sent, and in either mode one of them is empty.
			i.putExtra("Favourites", _fileFavouritePaths);
			i.putStringArrayListExtra("FilePaths", _filePaths);
			_activity.startActivity(i);
		}
	}

	/**
	 * Behaves the same as OnDownloadClickListener; it is attached to the grid image itself.
	 */
	class OnImageClickListener implements View.OnClickListener {

		int _position;

		// constructor
		public OnImageClickListener(int position) {
			this._position = position;
		}

		@Override
		public void onClick(View v) {
			// on selecting grid view image
			// launch full screen activity
			Intent i = new Intent(_activity, FullScreenViewActivity.class);
			MainActivity activity=(MainActivity)_activity;
			i.putExtra("position", _position);
			if("Normal".equals(activity.strMode)) {
				i.putExtra("Type", activity.strType);
			}
			else
			{
				if(_filePaths.size()>0) {
					i.putExtra("Type", _arrTypes.get(_position));
				}
			}
			i.putExtra("Favourites", _fileFavouritePaths);
			i.putStringArrayListExtra("FilePaths", _filePaths);
			_activity.startActivity(i);
		}

	}



}
