package com.renritec.smartpull;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.pullingcalculator.R;

import java.util.ArrayList;

/**
 * Summary of one saved pull, opened from ForceGaugeSavedPulls with the pull's fields as
 * arguments. The pull's name goes into the activity's header line (entry); the screen shows the
 * date, foreman, location, start and end, and a graph of its tbl_pull_data rows.
 */
public class ForceGaugeSummary extends Fragment {

	View rootView;
	TextView tvdate, tvforeman, tvlocation, tvTimeLbl, tvStrengthLbl;
	ImageView ivGraph;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.forceguage_summary, container, false);
		tvdate = (TextView) rootView.findViewById(R.id.tvdate);
		tvforeman = (TextView) rootView.findViewById(R.id.tvforeman);
		tvlocation = (TextView) rootView.findViewById(R.id.tvlocation);
		tvTimeLbl = (TextView) rootView.findViewById(R.id.tvTimeLbl);
		tvStrengthLbl = (TextView) rootView.findViewById(R.id.tvStrengthLbl);
		ivGraph = (ImageView) rootView.findViewById(R.id.ivGraph);

		Bundle bundle = getArguments();
		String name = bundle.getString("filename");
		String start = bundle.getString("startDateTime");
		// The name and the date are taken as the saved list shows them: the text after the comma,
		// and the third space-separated token of the start time.
		if (name.split(",").length > 1) {
			name = name.split(",")[1];
		}
		String date = "";
		try {
			date = start.split(" ")[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
		SmartPullFragmentActivity.entry.setText(name);
		SmartPullFragmentActivity.entry.setVisibility(View.VISIBLE);
		tvdate.setText(date + "\nStart: " + start + "\nEnd: " + bundle.getString("endDateTime"));
		tvforeman.setText(bundle.getString("foreman"));
		tvlocation.setText(bundle.getString("location"));
		// Unit "0" is imperial, any other value metric, as in the CSV export.
		if (bundle.getString("unit").equalsIgnoreCase("0")) {
			drawGraph(bundle.getString("pull_Id"), "lbs", "ft");
		} else {
			drawGraph(bundle.getString("pull_Id"), "N", "m");
		}

		// The root view must hold focus to receive the back key through its key listener.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// Popping shows the saved list again, which takes the saved-list updates
					// back.
					FragmentManager manager = getActivity().getSupportFragmentManager();
					manager.popBackStackImmediate();
					manager.findFragmentById(R.id.frame_container).getView().requestFocus();
					SmartPullFragmentActivity.entry.setVisibility(View.GONE);
					SmartPullFragmentActivity.isViewSaved = "1";
					return true;
				}
				return false;
			}
		});
		return rootView;
	}

	/**
	 * Draws force and distance against time, each scaled to its own largest value, which the axis
	 * labels give. Rows whose values are not numbers are left out.
	 */
	private void drawGraph(String pull_id, String forceUnit, String distanceUnit) {
		ArrayList<float[]> points = new ArrayList<float[]>();
		float maxTime = 1, maxForce = 1, maxDistance = 1;
		Cursor cs = DatabaseHelper.openDataBase().rawQuery(
				"select * from tbl_pull_data where pull_id = ?", new String[] { pull_id });
		if (cs.moveToFirst()) {
			do {
				try {
					float[] point = { Float.parseFloat(cs.getString(1)),
							Float.parseFloat(cs.getString(2)), Float.parseFloat(cs.getString(3)) };
					maxTime = Math.max(maxTime, point[0]);
					maxForce = Math.max(maxForce, point[1]);
					maxDistance = Math.max(maxDistance, point[2]);
					points.add(point);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cs.moveToNext());
		}
		cs.close();

		int width = 600, height = 360, left = 20, top = 20, right = 580, bottom = 340;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		Path force = new Path();
		Path distance = new Path();
		for (int i = 0; i < points.size(); i++) {
			float x = left + points.get(i)[0] / maxTime * (right - left);
			float yForce = bottom - points.get(i)[1] / maxForce * (bottom - top);
			float yDistance = bottom - points.get(i)[2] / maxDistance * (bottom - top);
			if (i == 0) {
				force.moveTo(x, yForce);
				distance.moveTo(x, yDistance);
			} else {
				force.lineTo(x, yForce);
				distance.lineTo(x, yDistance);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.parseColor("#eea326"));
		canvas.drawPath(distance, paint);
		paint.setColor(Color.parseColor("#0383F3"));
		canvas.drawPath(force, paint);
		ivGraph.setImageBitmap(bitmap);
		tvStrengthLbl.setText("Force (" + forceUnit + ") blue, up to " + (int) maxForce + "; Distance ("
				+ distanceUnit + ") orange, up to " + (int) maxDistance);
		tvTimeLbl.setText("Time (sec), 0 to " + (int) maxTime);
	}
}
