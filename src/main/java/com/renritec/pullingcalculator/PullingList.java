/*
 * Shows saved pulling records from DBEngine in a swipe list and loads them off the UI thread with
 * GetPullings. Tapping a row loads the full record in the background into the shared static
 * AppsConstant.pulling, then opens SummaryActivity. Swiping a row shows delete and edit actions.
 * Delete removes the record and reloads the list. Edit loads the record into AppsConstant.pulling,
 * sets isEdit, and opens FrictionCalculation or CableWeightCalculatorActivity depending on
 * isManual. Every row position used by these handlers indexes vecPullings, which changes only when
 * a load finishes.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritec.common.ScreenSizeUtils;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Pulling;
import com.renritec.swipeListView.SwipeMenu;
import com.renritec.swipeListView.SwipeMenuCreator;
import com.renritec.swipeListView.SwipeMenuItem;
import com.renritec.swipeListView.SwipeMenuListView;
import com.renritec.utils.WindowInsetsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class PullingList extends Activity implements View.OnClickListener
{
	ImageView ivHeader;
	SwipeMenuListView lvPullings;
	LayoutInflater inflator;
	boolean isEditMode = false;
	/**
	 * Backs the adapter and every position lookup. It is replaced as a whole by
	 * GetPullings.onPostExecute, never edited in place.
	 */
	Vector<Pulling> vecPullings = new Vector<Pulling>();

	DBEngine dbEngine;
	SummaryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pulling_list);
		WindowInsetsHelper.configureSystemBars(this, true);
		dbEngine = DBEngine.getDBInstance();
		inflator = getLayoutInflater();
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		lvPullings = (SwipeMenuListView) findViewById(R.id.lvPulluings);

		ivHeader.setOnClickListener(this);

		// The list stays empty until this first load completes, because the adapter is only set in
		// onPostExecute.
		new GetPullings().execute("");

		lvPullings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position picks the record from vecPullings, and its pid becomes the
				// single parameter to GetPullingDetails.
				new GetPullingDetails().execute(vecPullings.get(position).pid);
			}
		});
		
		lvPullings.setSwipeDirection(1);
		DefineSwipeView();
		
		lvPullings.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index follows the order in which DefineSwipeView adds items: 0 is delete and 1
                // is edit.
                switch (index) {
                case 0:
                	// The delete runs on the UI thread, then a reload starts. The old rows stay on
                	// screen until the reload replaces vecPullings.
                	deletePulling(position);
        			new GetPullings().execute("");

                    break;

                case 1:
                	AppsConstant.pulling = null;
                	// Unlike a row tap, the edit path reads the record synchronously on the UI
                	// thread before choosing the screen from isManual.
                	AppsConstant.pulling = dbEngine.getPulling(vecPullings.get(position).pid);
                	if (AppsConstant.pulling.isManual) {
                		Intent intent=new Intent(PullingList.this,FrictionCalculation.class );
            			startActivity(intent);
            			// isEdit is set after startActivity but still inside this callback, which
            			// ends before the started screen is created on the same main thread.
            			AppsConstant.isEdit = true;
					} else {
						Intent intent=new Intent(PullingList.this,CableWeightCalculatorActivity.class);
            			startActivity(intent);
            			AppsConstant.isEdit = true;
					}
                	break;

                }
                Log.d("Swiper", "position ="+position +"  index = "+ index);
                return false;
            }


        });

	}
	
	private void deletePulling(int position) {
		dbEngine.deletePulling(vecPullings.get(position).pid);
	}

	/**
	 * Builds two swipe items, each one third of the screen width, so an open menu covers two
	 * thirds of the row. Any exception is swallowed, which leaves the list working without a swipe
	 * menu.
	 */
	private void DefineSwipeView()
	{
		 try {
	        	// create a MenuCreator
	            SwipeMenuCreator creator = new SwipeMenuCreator() {

	                @Override
	                public void create(SwipeMenu menu) {
	                	
	                	
	                	// create "delete" item
	            		SwipeMenuItem deleteItem = new SwipeMenuItem(
	            				getApplicationContext());
	                    deleteItem.setBackground(new ColorDrawable(Color.parseColor("#cbe7b3")));
	                    // The width is truncated to an int. For example, a 1080 px wide screen
	                    // gives 1080 / 3.0 = 360 px per item, or 720 px for both.
	                    deleteItem.setWidth((int) (ScreenSizeUtils.getScreenWidth(PullingList.this)/3.0F));
	                    deleteItem.setIcon(R.drawable.swiper_delete);
	                    menu.addMenuItem(deleteItem);
	                	
	                    // create "edit" item
	                    SwipeMenuItem editItem = new SwipeMenuItem(
	                                getApplicationContext());
	                    editItem.setBackground(R.drawable.swiperseparator);
	                    editItem.setWidth((int) (ScreenSizeUtils.getScreenWidth(PullingList.this)/3.0F));
	                    editItem.setIcon(R.drawable.swiper_edit);
	                    menu.addMenuItem(editItem);
	                    
	                }
	            };
	            // set creator
	            lvPullings.setMenuCreator(creator);
	        } catch (Exception exp)
	        {
	     	  
	        }
	}

	private class GetPullings extends AsyncTask<String, Integer, String>
	{
		Vector<Pulling> loaded;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The load goes into its own vector, and the rows on screen keep vecPullings until
			// onPostExecute replaces it, together with the adapter, when the load returned a
			// non-null vector.
			loaded = new Vector<Pulling>();
		}

		@Override
		protected String doInBackground(String... params) {

			// The result may be null, and onPostExecute checks for that before using it.
			loaded = dbEngine.getPullingList();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result)
		{
			// On a null load, the previous rows and adapter stay as they were.
			if (loaded != null)
			{
				vecPullings = loaded;
				// A fresh adapter is set on each load instead of notifying the existing one, so
				// the list redraws from the new vecPullings.
				adapter = new SummaryAdapter();
				lvPullings.setAdapter(adapter);
			}
		}

	}

	/**
	 * Clears the shared record before loading, so a failed lookup leaves it null and no summary
	 * screen is opened. A stale record from an earlier tap cannot be shown.
	 */
	private class GetPullingDetails extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			AppsConstant.pulling = null;
		}

		@Override
		protected String doInBackground(String... params) {

			AppsConstant.pulling = dbEngine.getPulling(params[0]);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result)
		{
			if (AppsConstant.pulling != null) {
				Intent intent = new Intent(PullingList.this, SummaryActivity.class);
				intent.putExtra("isSummary",false);
				startActivity(intent);
			}
		}
	}

	private class SummaryAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// The count is read from the activity's current vecPullings, so it follows each
			// replacement without a separate copy.
			return vecPullings.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders, and the click handlers rely only on
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {

			View rlRow = null;

			TextView tvTitle,tvDate;
			ImageView imgViewDelete;

			// Recycled rows are reused, so every field below is bound again on each call to
			// overwrite the previous row's values.
			if (convertView == null) {
				rlRow = inflator.inflate(R.layout.list_strip, null);
			}
			else
			{
				rlRow = convertView;
			}

			tvTitle = (TextView)rlRow.findViewById(R.id.title);
			tvDate = (TextView)rlRow.findViewById(R.id.date);
			imgViewDelete = (ImageView) rlRow.findViewById(R.id.ivDelete);

			tvTitle.setText("" + vecPullings.get(position).title);
			tvDate.setText("" + getDateFromLong(vecPullings.get(position).date));

			// The position is stored as a tag so that the click listener can read it back with
			// Integer.parseInt on the tag's text.
			imgViewDelete.setTag(position);

			
			// isEditMode chooses both the icon and whether tapping it deletes. Outside edit mode,
			// the arrow icon's click does nothing.
			if (isEditMode) { // click on edit
				imgViewDelete.setImageResource(R.drawable.delete_button);
			} else {
				imgViewDelete.setImageResource(R.drawable.right_arrow);
			}

			imgViewDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isEditMode) {
						int position = Integer.parseInt(v.getTag().toString());
						deletePulling(position);

						new GetPullings().execute("");
					}
				}
			});

			return rlRow;
		}
	}

	/**
	 * Parses a millisecond string and formats it as dd-MMM-yyyy in the device time zone. A null or
	 * empty string gives "not available", and a non-numeric string gives a single space. For
	 * example, "86400000" is one day after the epoch and shows as 02-Jan-1970 in a UTC zone.
	 */
	private String getDateFromLong(String dateInlong) 
	{
		if(dateInlong != null && dateInlong.length() > 0)
		{
			try
			{
				SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
				long time = Long.valueOf(dateInlong);
				Log.i("date in long fromat is",""+ time);

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				return formatter.format(calendar.getTime());
			}
			catch(NumberFormatException e)
			{

			}	
		}
		else
		{
			return "not available";
		}
		return " ";
	}

	@Override
	public void onClick(View v) {

		// The header restarts MenuActivity in a new, cleared task, which drops this list and
		// everything below it from the back stack.
		if(v == ivHeader){
			Intent i = new Intent(PullingList.this, MenuActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}

	}

}
