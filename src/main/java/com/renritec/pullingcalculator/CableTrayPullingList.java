/*
 * Lists saved cable-tray pullings and lets the user open, edit or delete them. GetPullings loads
 * the rows from DBEngine off the main thread, then swaps in vecPullings and a new SummaryAdapter.
 * Each delete runs on the main thread and then reruns GetPullings. A row tap fills the shared
 * AppsConstant.pulling through GetPullingDetails before it opens the summary screen. The edit
 * swipe loads the record directly before it opens the calculator.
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
import android.widget.RelativeLayout;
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
import java.util.Date;
import java.util.Vector;

public class CableTrayPullingList extends Activity implements View.OnClickListener 
{
	ImageView ivHeader;
	SwipeMenuListView lvPullings;
	SummaryAdapter adapter;
	LayoutInflater inflator;
	DBEngine dbEngine;
	boolean isEditMode=false;
	/**
	 * Rows shown by the adapter, indexed by list position in every click handler. GetPullings
	 * replaces the whole vector and nothing edits it in place.
	 */
	Vector<Pulling> vecPullings = new Vector<Pulling>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cabletray_pulling_list);

        WindowInsetsHelper.configureSystemBars(this, true);

        dbEngine=DBEngine.getDBInstance();
        inflator = getLayoutInflater();
        
        
        ivHeader=(ImageView)this.findViewById(R.id.ivHeader);
        
        lvPullings=(SwipeMenuListView)this.findViewById(R.id.lvPulluings);
        
        ivHeader.setOnClickListener(this);
        
        // Until this load finishes, vecPullings is empty and no adapter is set.
        new GetPullings().execute("");
		
        lvPullings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes vecPullings, so this relies on the adapter showing
				// that same vector in the same order.
				new GetPullingDetails().execute(vecPullings.get(position).pid);
			}
		});
        
		lvPullings.setSwipeDirection(1);
	    DefineSwipeView();
	    
	    lvPullings.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	    	@Override
	    	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

	    		// index is the menu item's order as added in DefineSwipeView: 0 is delete and 1 is
	    		// edit.
	    		switch (index) 
	    		{
	    		case 0:
	    			//delete operation
	    			deletePulling(position);
	    			// The delete has already run synchronously, so reloading here brings
	    			// vecPullings and the rows back in line with the database.
	    			new GetPullings().execute("");
	    			break;

	    		case 1:

	    			//edit operation
	    			AppsConstant.pulling=null;
	    			// Edit loads the record on the main thread rather than through
	    			// GetPullingDetails, so AppsConstant.pulling is filled before
	    			// CableTrayCalculatorActivity is started.
	    			AppsConstant.pulling=dbEngine.getCableTrayPulling(vecPullings.get(position).pid);

	    			if(AppsConstant.pulling.isManual)
	    			{
	    				AppsConstant.onLoad=false;
	    				AppsConstant.checkweight=true;
	    				Intent i = new Intent(CableTrayPullingList.this,CableTrayCalculatorActivity.class);
	    				startActivity(i);
	    				AppsConstant.isEdit=true;
	    			}
	    			else
	    			{
	    				AppsConstant.onLoad=false;
	    				AppsConstant.checkweight=true;
	    				Intent i = new Intent(CableTrayPullingList.this,CableTrayCalculatorActivity.class);
	    				startActivity(i);	
	    				AppsConstant.isEdit=true;
	    			}
	    			break;
	    		}

	    		Log.d("Swiper", "position =" + position + "  index = " + index);

	    		return false;

	    	}

	    });


        
    }
	
	/**
	 * Builds two swipe buttons per row, each a third of the screen width. The order they are added
	 * sets the index the menu click handler receives. Any exception while building is caught and
	 * ignored.
	 */
	private void DefineSwipeView()
	{
		try
		{
		SwipeMenuCreator creator = new SwipeMenuCreator() 
		{
			@Override
			public void create(SwipeMenu menu) 
			{
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());

				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#cbe7b3")));
				// set item width
				deleteItem.setWidth((int) (ScreenSizeUtils.getScreenWidth(CableTrayPullingList.this)/3.0F));
				// set item icon
				deleteItem.setIcon(R.drawable.swiper_delete);

				// add to menu
				menu.addMenuItem(deleteItem);


				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				editItem.setBackground(R.drawable.swiperseparator);

				// set item width
				editItem.setWidth((int) (ScreenSizeUtils.getScreenWidth(CableTrayPullingList.this)/3.0F));
				// set a icon
				editItem.setIcon(R.drawable.swiper_edit);
				// add to menu
				menu.addMenuItem(editItem);
			}
		};

		// set creator
		lvPullings.setMenuCreator(creator);
		}
		catch(Exception e)
		{
			
		}
	}
	  
	/**
	 * Removes the record by its pid. vecPullings still holds the row, so callers reload with
	 * GetPullings afterwards.
	 */
	private void deletePulling(int pos)
	{
		dbEngine.deletePulling(vecPullings.get(pos).pid);
	}
	private class GetPullings extends AsyncTask<String, Integer, String>
	{
		Vector<Pulling> loaded;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// The query fills its own vector, and the rows on screen keep vecPullings until
			// onPostExecute replaces it on the main thread, together with the adapter.
			loaded=new Vector<Pulling>();
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			// Runs on a worker thread and writes only loaded, not vecPullings or any view.
			loaded = dbEngine.getCableTrayPullingList();
			return null;
		}
		@Override
		protected void onPostExecute(String s) 
		{
			// A null result keeps the current list and adapter on screen.
			if(loaded != null){
				vecPullings = loaded;
				adapter=new SummaryAdapter();
				lvPullings.setAdapter(adapter);
			}

		}
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
		}
	}
	
	private class GetPullingDetails extends AsyncTask<String, Integer, String>
	{
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// Cleared first so that a lookup returning null does not open the summary with a
			// previously loaded pulling.
			AppsConstant.pulling=null;
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			AppsConstant.pulling = dbEngine.getCableTrayPulling(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(String s) 
		{
			if(AppsConstant.pulling != null){
				
				Intent i=new Intent(CableTrayPullingList.this, CableTraySummaryActivity.class);
				i.putExtra("isSummary", false);
				startActivity(i);
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
		}
	}
	/**
	 * Formats a millisecond timestamp held as text as dd-MMM-yyyy, using the default time zone and
	 * locale. Null or empty input gives "not available". Non-numeric text such as "abc" fails
	 * Long.valueOf and gives a single space.
	 */
	private String getDateFromLong(String dateInMilliseconds) {
		String date = "";
		if(dateInMilliseconds != null && dateInMilliseconds.length()>0){
			try{
				final String dateFormat="dd-MMM-yyyy";
				SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
				long dateInMillis= Long.valueOf(dateInMilliseconds);
				Log.i("date in long fromat is", dateInMillis+ "");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(dateInMillis);
				Date currentDate = calendar.getTime();
				date = formatter.format(currentDate);
			}
			catch(NumberFormatException e){
				date = " ";

			}
		}
		else
			date = "not available";
		return date;
	}
	
	@Override
	public void onClick(View v) {
		// The header image returns to MenuActivity in a fresh task, clearing the current task from
		// the back stack.
		if(v==ivHeader){
			Intent i = new Intent(CableTrayPullingList.this, MenuActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
	}
	
	private class SummaryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return vecPullings.size();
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
			RelativeLayout ll = (RelativeLayout) convertView;
			if(ll == null){
				ll = (RelativeLayout) inflator.inflate(R.layout.tray_strip, null);
			}
			TextView tvTitle = (TextView)ll.findViewById(R.id.title);
			TextView tvDate = (TextView)ll.findViewById(R.id.date);
			ImageView ivDelete=(ImageView)ll.findViewById(R.id.ivDelete);
			
			tvTitle.setText(""+vecPullings.get(position).title);
			
			tvDate.setText(""+getDateFromLong(vecPullings.get(position).date));
			// The tag records this row's position for the click handler, because a recycled view
			// may now show a different row.
			ivDelete.setTag(position);
			
			// isEditMode chooses both the icon and whether a tap deletes. When it is false the
			// image is an arrow and tapping it does nothing.
			if(isEditMode)
				ivDelete.setImageResource(R.drawable.delete_button);
			else
				ivDelete.setImageResource(R.drawable.right_arrow);
			
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isEditMode)
					{
						// Reads back the position stored when the row was bound, then deletes that
						// record and reloads the list.
						int val = Integer.parseInt(v.getTag().toString());
						deletePulling(val);
						
						new GetPullings().execute("");
					}	
				}
			});
			return ll;
		}
	}
}
