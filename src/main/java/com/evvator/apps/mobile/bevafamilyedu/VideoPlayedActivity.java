/*
 * Shows the recent play history as a grid and opens the player on the tapped entry. The history is
 * read from the local database through DBOperator, not from a network. The beans list is shared
 * with HistoryAdapter, so filling beans and then calling notifyDataSetChanged is how the grid gets
 * its rows. initWidgets depends on findViewById having bound the views first. It wires the adapter
 * and click handler, then loads the data.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;
import com.evvator.apps.mobile.bevafamilyedu.db.DBOperator;
import com.evvator.apps.mobile.bevafamilyedu.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;
import com.evvator.apps.mobile.bevaframework.base.BaseApplication;

import java.util.ArrayList;

public class VideoPlayedActivity extends BaseActivity {

	private TextView titleTV;
	private GridView historyGV;
	private ProgressBar emptyGVPB;
	/**
	 * Created with the object so the adapter can hold this same list before any rows arrive; it is
	 * also what a click sends to the player.
	 */
	private ArrayList<VideoBean> beans = new ArrayList<VideoBean>();
	private HistoryAdapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.video_played_layout);
	}

	@Override
	public void findViewById() {
		titleTV = (TextView) findViewById(R.id.history_title);
		historyGV = (GridView) findViewById(R.id.history_gridview);
		emptyGVPB = (ProgressBar) findViewById(R.id.history_progress);
	}

	@Override
	public void initWidgets() {
		TypeFaceManager.setTypeFace(titleTV);
		// The adapter keeps this reference instead of a copy, so later changes to beans show up
		// after notifyDataSetChanged.
		adapter = new HistoryAdapter(beans);
		historyGV.setAdapter(adapter);
		// The grid shows the progress bar whenever the adapter's count is 0, so it stands in while
		// the list is empty.
		historyGV.setEmptyView(emptyGVPB);
		historyGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(VideoPlayedActivity.this, PlayVideoActivity.class);
				// The whole list goes into the Intent along with the tapped grid position. This
				// lets the player know both the clicked entry and the ones around it.
				mIntent.putExtra("videos", beans);
				mIntent.putExtra("index", position);
				startActivity(mIntent);
			}
		});

		getDataFromServer();
	}

	@Override
	public void getDataFromServer() {
		// Appends to whatever beans already holds; queryAll returns at most six rows, newest
		// first.
		beans.addAll(DBOperator.getInstance(this).queryAll());
		adapter.notifyDataSetChanged();
		if (beans.isEmpty()) {
			emptyGVPB.setVisibility(View.GONE); // no history yet: nothing is loading
		}
	}

	private class HistoryAdapter extends BaseAdapter {

		private ArrayList<VideoBean> data;

		public HistoryAdapter(ArrayList<VideoBean> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Yields 0 for both a null list and an empty one, which is what makes the empty view
			// appear.
			return data != null && data.size() > 0 ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Null is returned only for a null or empty list; otherwise position must be a valid
			// index.
			return data != null && data.size() > 0 ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh cell is inflated and its two child views are cached in a tag; recycled cells
			// reuse that tag and skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(VideoPlayedActivity.this).inflate(R.layout.frag_video_item_layout,
						null);
				holder.name = (TextView) convertView.findViewById(R.id.type_child_item_name);
				holder.pic = (ImageView) convertView.findViewById(R.id.type_child_item_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoBean bean = (VideoBean) getItem(position);
			holder.name.setText(bean.getName());
			TypeFaceManager.setTypeFace(holder.name);
			// imgLoader is not declared in this class and comes from the inherited scope. It loads
			// the icon URL into the cell using the application's rounded displayer.
			imgLoader.displayImage(bean.getIconUrl(), holder.pic, BaseApplication.getInstance()
					.getRoundedBitmapDisplayer());
			return convertView;
		}

		private class ViewHolder {
			private TextView name;
			private ImageView pic;
		}
	}
}
