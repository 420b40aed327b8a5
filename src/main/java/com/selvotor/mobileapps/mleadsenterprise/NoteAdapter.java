/*
 * Binds each string of the list given to the constructor to a simple_list_item_1 row, reaching its
 * TextView through ViewHolder. The adapter keeps that list itself rather than a copy, so changes
 * made to it show once the adapter is notified.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The notes typed on an edit screen, one row each; a tap reports the row to onItemClickListener. */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder> {
	public interface OnItemClickListener {
		void onItemClick(View itemView, int position);
	}

	public final LayoutInflater inflater;
	public final ArrayList<String> items;
	public OnItemClickListener onItemClickListener;

	public NoteAdapter(Context context, ArrayList<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.text.setText(items.get(position));
		// The click reports the position the row had when it was last bound.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked at click time, so the listener can be set or replaced after rows are
				// bound; with none set a tap does nothing.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final TextView text;

		public ViewHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(android.R.id.text1);
		}
	}
}
