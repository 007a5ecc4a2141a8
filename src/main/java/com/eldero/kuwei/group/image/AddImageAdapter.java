package com.eldero.kuwei.group.image;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.ImageParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen pictures of a post (the caller's bitMaps, in order) followed by an "add" cell while
 * fewer than MAX are chosen; a picture's delete mark drops it from bitMaps and paths.
 */
public class AddImageAdapter extends BaseAdapter {
	public static final int MAX = 9;
	private final LayoutInflater inflater;
	private final List<ImageParam> bitMaps;
	private final ArrayList<String> paths;

	public AddImageAdapter(Activity activity, List<ImageParam> bitMaps, ArrayList<String> paths) {
		this.inflater = LayoutInflater.from(activity);
		this.bitMaps = bitMaps;
		this.paths = paths;
	}

	/** The number of chosen pictures. */
	public int getImaSize() {
		return bitMaps.size();
	}

	/** The position of the "add" cell, or -1 when the grid is full. */
	public int getAddPosition() {
		// The add cell sits just after the last picture. With MAX (9) pictures there is none.
		return bitMaps.size() < MAX ? bitMaps.size() : -1;
	}

	public int getCount() {
		// Three pictures give four cells (three plus add); nine give nine cells.
		return Math.min(bitMaps.size() + 1, MAX);
	}

	public Object getItem(int position) {
		// null stands for the add cell.
		return position < bitMaps.size() ? bitMaps.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.img_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		View delete = convertView.findViewById(R.id.delete);
		// A reused cell may have shown a picture, so the delete mark is hidden explicitly.
		if (position == getAddPosition()) {
			img.setImageResource(R.drawable.add_img);
			delete.setVisibility(View.GONE);
		} else {
			img.setImageBitmap(bitMaps.get(position).img);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// position is fixed at bind time. The notify rebinds all cells, so later taps
					// see the new positions. The removed picture's path is dropped from paths too.
					paths.remove(bitMaps.remove(position).path);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
}
