/*
 * Shows the saved pulls (rows of tbl_pull_info with validate = 1) in a swipe list and acts on
 * them. Tapping a row opens ForceGaugeSummary with that pull's fields as arguments. Swiping
 * reveals two actions: delete removes the pull from tbl_pull_info, tbl_pull_data and the list, and
 * email writes the pull's samples to a CSV file and offers it through a send intent.
 * pull_info_list is shared by the click handlers and the adapter, so list positions and row
 * positions always match. onCreateView must run before listupdated, because loading the list needs
 * lvPullings.
 */
package com.renritec.smartpull;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.common.ScreenSizeUtils;
import com.renritec.engine.DBEngine;
import com.renritec.objects.CsvFileData;
import com.renritec.objects.PullInfo;
import com.renritec.objects.Pulling;
import com.renritec.pullingcalculator.R;
import com.renritec.swipeListView.SwipeMenuCreator;
import com.renritec.swipeListView.SwipeMenuListView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Fragment for the saved-pull list; it implements View.OnClickListener, but its onClick has no
 * body.
 */
public class ForceGaugeSavedPulls extends Fragment implements
        View.OnClickListener {

    SwipeMenuListView lvPullings;
    ImageView ivHeader;
    SummaryAdapter adapter;
    DBEngine dbEngine;
    View rootView;
    LayoutInflater inflator;
    boolean isEditMode = false;
    Vector<Pulling> vecPullings = new Vector<>();
    private TextView deviceStatus;
    private long lastTime = 0;
    private ProgressDialog progressDialog;
    /**
     * Pulls in cursor order; index n is the pull shown in row n, because the adapter is built on
     * this same list object.
     */
    private ArrayList<PullInfo> pull_info_list = new ArrayList<>();
    /**
     * Header row of the exported CSV; each export overwrites it according to the pull's unit, so
     * it holds the header of the last export.
     */
    private String FILE_HEADER = "TIME(sec),FORCE(lbs),DISTANCE(ft),AVSPEED(ft/s),RENRITEC,SMARTPULL";
    private String COMMA_DELIMITER = ",";
    private String NEW_LINE_SEPARATOR = "\n";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.forceguage_saved_pulls, container,
                false);
        // One dialog per view; the email action shows it and generateCsv dismisses it on both its
        // success and failure paths.
        progressDialog = new ProgressDialog(getActivity());
        dbEngine = DBEngine.getDBInstance();
        inflator = getActivity().getLayoutInflater();
        deviceStatus = (TextView) rootView.findViewById(R.id.deviceStatus);
        lvPullings = (SwipeMenuListView) rootView.findViewById(R.id.lvPulluings);
        lvPullings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Fragment fragment;
                // The summary is added over this fragment, which is only hidden, so popping the
                // back stack shows this list again with its state intact.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                    fragment = new ForceGaugeSummary();

                    Bundle bundle = new Bundle();
                    // position indexes pull_info_list directly; this holds because the adapter
                    // reads the same list in the same order.
                    bundle.putString("pull_Id", pull_info_list.get(position).getPull_id());
                    bundle.putString("filename", pull_info_list.get(position).getPull_name());
                    bundle.putString("foreman", pull_info_list.get(position).getForeman_name());
                    bundle.putString("location", pull_info_list.get(position).getLocation());
                    bundle.putString("startDateTime", pull_info_list.get(position).getStart_time());
                    bundle.putString("endDateTime", pull_info_list.get(position).getEnd_time());
                    bundle.putString("unit", pull_info_list.get(position).getUnit());
                    // Sets the same shared flag value that the back-key handler also sets.
                    SmartPullFragmentActivity.isViewSaved = "0";
                    fragment.setArguments(bundle);
                    // The back-key handler pops this entry with popBackStack.
                    ft.addToBackStack("xyz");
                    ft.hide(ForceGaugeSavedPulls.this);
                    ft.add(R.id.frame_container, fragment);
                    ft.commit();


            }
        });


        lvPullings.setSwipeDirection(1);
        // Installs the menu creator, which defines the two swipe actions whose indices the handler
        // below switches on.
        DefineSwipeView();
        lvPullings.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.renritec.swipeListView.SwipeMenu menu, int index) {
                // The index follows the order of addMenuItem calls in DefineSwipeView: 0 is the
                // first item added (delete) and 1 the second (email).
                switch (index) {
                    case 0:

                        // Both tables are cleared by pull_id before the list entry is removed, so
                        // position still names the same pull during both deletes.
                        SQLiteDatabase SelDatabase = DatabaseHelper.openDataBase();
                        SelDatabase.delete("tbl_pull_info", "pull_id"+"= ?",
                                new String[] { pull_info_list.get(position).getPull_id() });
                        SelDatabase.delete("tbl_pull_data", "pull_id"+"= ?",
                                new String[] { pull_info_list.get(position).getPull_id() });
                        pull_info_list.remove(position);
                        // The adapter holds a reference to pull_info_list, so it only needs
                        // notifying after the removal.
                        adapter.notifyDataSetChanged();

                        break;
                    case 1:
                        // Email
                        try {
                            // A unit of "0" selects the imperial header and any other value
                            // selects the metric one; a null unit throws, the outer catch logs it,
                            // and nothing is exported.
                            if (pull_info_list.get(position).getUnit().equalsIgnoreCase("0")) {
                                FILE_HEADER = "TIME(sec),FORCE(lbs),DISTANCE(ft),AVSPEED(ft/s),RENRITEC,SMARTPULL";
                            } else {
                                FILE_HEADER = "TIME(sec),FORCE(N),DISTANCE(m),AVSPEED(m/min),GREENLEE,SMARTPULL";
                            }
                            // The pull's max force is read from column 7. If several rows matched,
                            // the last one would win. A non-integer such as "12.5" throws, is
                            // logged, and leaves the previous value, which is 0 for the first row.
                            int maxforce = 0;
                            Cursor cs = DatabaseHelper.getData("select * from tbl_pull_info where pull_id='" + pull_info_list.get(position).getPull_id() + "' ");
                            if (cs.moveToFirst()) {
                                do {
                                    try {
                                        maxforce = Integer.parseInt(cs.getString(7));
                                        Log.e("Value", maxforce + "");
                                    } catch (Exception e) {
                                        Log.i("Error in getCables() ",
                                                e.toString());
                                    }

                                } while (cs.moveToNext());
                            }
                            cs.close();

                            // The dialog is dismissed inside generateCsv, either before the share
                            // intent starts or in its final catch.
                            progressDialog.setMessage("Generating file");
                            progressDialog.show();

                            String pull_name = "";
                            String file_name = "";
                            // A stored pull name of the form "a,b" is split on the comma: "a" is
                            // kept as pull_name and "b" as file_name. A name without a comma is
                            // used for both.
                            if (pull_info_list.get(position).getPull_name().split(",").length > 1) {
                                // Example: "North,Job7" gives file_name "Job7" and pull_name
                                // "North"; in "a,b,c" the "c" is dropped. split drops trailing
                                // empty strings, so "a," has length 1 and "a," is used for both
                                // names.
                                file_name = pull_info_list.get(position).getPull_name().split(",")[1];
                                pull_name = pull_info_list.get(position).getPull_name().split(",")[0];
                            } else {
                                pull_name = pull_info_list.get(position).getPull_name();
                                file_name = pull_info_list.get(position).getPull_name();
                            }
                            // generateCsv writes the file and also launches the share intent, so
                            // this call is the whole export.
                            generateCsv(file_name, pull_name, pull_info_list.get(position).getPull_id(),
                                    pull_info_list.get(position).getForeman_name(), pull_info_list.get(position).getLocation(),
                                    maxforce, pull_info_list.get(position).getStart_time(), pull_info_list.get(position).getEnd_time());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                }
                return false;
            }
        });
        // These activity-level views are hidden while the list is shown; the back-key handler
        // restores them.
        SmartPullFragmentActivity.txtForce.setVisibility(View.GONE);
        SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
        SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
        SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
        SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.VISIBLE);
        SmartPullFragmentActivity.entry.setVisibility(View.GONE);

        // Loads the list after the listeners are in place, so the first rows shown are already
        // clickable and swipeable.
        getDatafromdb();

        // The root must be focusable and focused, or its OnKeyListener never receives the back
        // key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press runs this block once rather than on
                // both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.e("Fragment", "SavedPull");

                    FragmentManager manager=getActivity().getSupportFragmentManager();
                    FragmentTransaction trans=manager.beginTransaction();
                    // This fragment is removed and the back stack popped; then the activity's
                    // views are reset, with only txtForce left visible.
                    trans.remove(ForceGaugeSavedPulls.this);
                    trans.commit();
                    manager.popBackStack();
                    SmartPullFragmentActivity.txtForce.setVisibility(View.VISIBLE);
                    SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
                    SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
                    SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
                    SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
                    SmartPullFragmentActivity.isViewSaved = "0";

                    // Returning true consumes the key so the activity does not also handle this
                    // back press.
                    return true;
                } else {
                    return false;
                }

            }
        });

        return rootView;
    }

    /**
     * Public refresh that reloads the pulls from the database and rebinds the list; it needs
     * onCreateView to have run first.
     */
    public void listupdated(){
        Log.e("Called","Data");
        pull_info_list.clear();
        getDatafromdb();
    }

    private void getDatafromdb() {
        try {
            pull_info_list.clear();
            // Columns are read by position: 0 id, 1 name, 2 foreman, 3 location, 4 date, 5 start,
            // 6 end, 8 unit. Column 7 is skipped here; the email handler reads it as max force.
            // Changing the table's column order breaks both.
            Cursor cs = DatabaseHelper.getData("select * from tbl_pull_info  where validate = 1");

            if (cs.moveToFirst()) {
                do {
                    try {
                        String pull_id = cs.getString(0);
                        String pull_name = cs.getString(1);
                        String foreman_name = cs.getString(2);
                        String location = cs.getString(3);
                        String date = cs.getString(4);
                        String start_time = cs.getString(5);
                        String end_time = cs.getString(6);
                        String unit = cs.getString(8);
                        Log.e("Unit", unit + "");

                        PullInfo info = new PullInfo(pull_id, pull_name,
                                foreman_name, location, date, start_time, end_time, unit);
                        pull_info_list.add(info);

                    } catch (Exception e) {
                        // A row that fails to read is skipped, and the remaining rows still load.
                        e.printStackTrace();
                        Log.i("Error in getCables() ", e.toString());

                    }

                } while (cs.moveToNext());
            }
            cs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the query threw, so the list shows whatever rows were loaded before the
        // failure.
        setValueinList();

    }

    private void setValueinList() {
        try {
            Log.e("ListSize", pull_info_list.size() + "");
            // A new adapter is set only when rows exist; if the first load finds none, adapter
            // stays null and the list has no adapter.
            if (pull_info_list != null && pull_info_list.size() > 0) {
                adapter = new SummaryAdapter(getActivity(), pull_info_list);
                lvPullings.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * define android swipe list view
     */
    private void DefineSwipeView() {
        try {
            // Each row gets two items, each a third of the screen wide, so a full swipe reveals
            // two thirds of the row; for example, on a 1080 px screen each item is 360 px and both
            // together are 720 px.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(com.renritec.swipeListView.SwipeMenu menu) {
                    // create "delete" item
                    com.renritec.swipeListView.SwipeMenuItem deleteItem = new com.renritec.swipeListView.SwipeMenuItem(
                            getActivity());
                    deleteItem
                            .setBackground(R.drawable.swiperseparator);
                    // set item width
                    deleteItem.setWidth((int) ((float) ScreenSizeUtils
                            .getScreenWidth(getActivity()) / 3));
                    // set a icon
                    deleteItem.setIcon(R.drawable.swiper_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);

                    // create "email" item
                    com.renritec.swipeListView.SwipeMenuItem emailItem = new com.renritec.swipeListView.SwipeMenuItem(
                            getActivity());
                    // set item background
                    emailItem.setBackground(new ColorDrawable(Color
                            .parseColor("#cbe7b3")));
                    // set item width
                    emailItem.setWidth((int) ((float) ScreenSizeUtils
                            .getScreenWidth(getActivity()) / 3));
                    // set a icon
                    emailItem.setIcon(R.drawable.swiper_email);
                    // add to menu
                    menu.addMenuItem(emailItem);
                }
            };
            // set creator
            lvPullings.setMenuCreator(creator);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter for the saved-pull rows. getItem returns the position rather than a PullInfo, so
     * callers index pull_info_list themselves, as the click and swipe handlers do.
     */
    private class SummaryAdapter extends BaseAdapter {

        private ArrayList<PullInfo> pull_userlist;
        private Activity activity;

        public SummaryAdapter(Activity activity, ArrayList<PullInfo> pull_userlist) {

            // Keeps the caller's list reference, so later removals and clears show up after
            // notifyDataSetChanged.
            this.pull_userlist = pull_userlist;
            this.activity = activity;

        }

        @Override
        public int getCount() {
            return pull_userlist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder viewHolder;
                // Holder pattern: a recycled row reuses its looked-up TextViews from the tag
                // instead of calling findViewById again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.forceguage_saved_strip, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tvTitle = ((TextView) convertView
                            .findViewById(R.id.title));
                    viewHolder.tvDate = ((TextView) convertView
                            .findViewById(R.id.date));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // The title shows the part after the first comma, the same part the email handler
                // uses as file_name; for "North,Job7" the row reads "Job7".
                if (pull_userlist.get(position).getPull_name().split(",").length > 1) {
                    viewHolder.tvTitle.setText(pull_userlist.get(position)
                            .getPull_name().split(",")[1]);
                } else {
                    viewHolder.tvTitle.setText(pull_userlist.get(position)
                            .getPull_name());
                }
                Date date = null;
                java.text.DateFormat formatter = new SimpleDateFormat(
                        "mm/dd/yyyy");
                try {
                    Log.e("Date", "" + pull_userlist.get(position)
                            .getStart_time().split(" ")[2]);

                    // The date is the third space-separated token of the start time; a start time
                    // with fewer than three tokens, or an unparsable token, is caught here and
                    // leaves date null.
                    date = formatter.parse(pull_userlist.get(position)
                            .getStart_time().split(" ")[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null date shows no date text, so a reused view keeps no other pull's date.
                String date1 = date == null ? "" : new SimpleDateFormat("mm/dd/yyyy")
                        .format(date);
                System.out.println(".....Date..." + date1);

                // The token is formatted back with the same pattern it was parsed with.
                viewHolder.tvDate.setText(date1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches a row's two TextViews in the view's tag for reuse.
         */
        class ViewHolder {
            TextView tvTitle, tvDate;

        }
    }

    /**
     * Reads the pull's samples from tbl_pull_data and writes them to a CSV file: the header, then
     * one line per sample. The first seven lines also carry a label and value for each pull detail
     * in their trailing columns. The file is then shared through a FileProvider URI.
     */
    private void generateCsv(String file_name, String pull_name, String pull_id, String foreman_name,
                             String location, int maxforce, String start_time, String end_time) {
        try {
            Cursor cs;
            ArrayList<CsvFileData> csvData = new ArrayList<CsvFileData>();
            // Columns 1 to 4 of each sample row become time, force, distance and average speed;
            // column 0 is not read.
            cs = DatabaseHelper.getData("select * from tbl_pull_data where pull_id='" + pull_id + "' ");
            if (cs.moveToFirst()) {
                do {
                    try {

                        String fData[] = new String[4];
                        fData[0] = cs.getString(1);
                        fData[1] = cs.getString(2);
                        fData[2] = cs.getString(3);
                        fData[3] = cs.getString(4);
                        csvData.add(new CsvFileData(pull_id, fData[0], fData[1],
                                fData[2], fData[3], pull_name));
                    } catch (Exception e2) {
                        Log.i("Error in getCables() ", e2.toString());

                    }

                } while (cs.moveToNext());
            }
            cs.close();
            FileWriter fileWriter = null;
            // The file is written under a "Renritec" folder in the app's private files directory.
            // The folder is created on first export.
            String path = getActivity().getFilesDir().getAbsolutePath();
            // mkdir creates only this one level, which works because the app's files directory
            // already exists.
            File file = new File(path + "/Renritec");
            if (!file.exists()) {
                file.mkdir();
            }
            // FileWriter without an append flag truncates the file, so exporting the same
            // file_name twice replaces the earlier file.
            File curFile = new File(file.getAbsolutePath(), file_name + ".csv");
            try {
                fileWriter = new FileWriter(curFile);

                fileWriter.append(FILE_HEADER);
                fileWriter.append(NEW_LINE_SEPARATOR);

                for (int i = 0; i < csvData.size(); i++) {
                    // Every line ends with a comma, because one always follows the average speed
                    // and each metadata value.
                    fileWriter.append(csvData.get(i).getTime());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvData.get(i).getForce());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvData.get(i).getDistance());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvData.get(i).getAvgspeed());
                    fileWriter.append(COMMA_DELIMITER);
                    // Metadata goes beside sample i: 0 pull name, 1 foreman (under
                    // "Superintendent"), 2 location, 3 max force, 4 start, 5 end, 6 file name. A
                    // pull with three samples gets only the first three pairs; one with none gets
                    // the header alone. Example first line: "0.5,120,3,6,pullName,North,".
                    switch (i) {
                        case 0:
                            fileWriter.append("pullName");
                            fileWriter.append(COMMA_DELIMITER);
                            Log.e("PullName", csvData.get(i).getPullname() + "");
                            fileWriter.append(csvData.get(i).getPullname());
                            fileWriter.append(COMMA_DELIMITER);
                            break;
                        case 1:
                            fileWriter.append("Superintendent");
                            fileWriter.append(COMMA_DELIMITER);
                            fileWriter.append(foreman_name);
                            fileWriter.append(COMMA_DELIMITER);
                            break;
                        case 2:
                            fileWriter.append("location");
                            fileWriter.append(COMMA_DELIMITER);
                            fileWriter.append(location);
                            fileWriter.append(COMMA_DELIMITER);
                            break;
                        case 3:
                            fileWriter.append("Max Force Allowable");
                            fileWriter.append(COMMA_DELIMITER);
                            fileWriter.append(String.valueOf(maxforce));
                            fileWriter.append(COMMA_DELIMITER);
                            break;
                        case 4:
                            fileWriter.append("startDateTime");
                            fileWriter.append(COMMA_DELIMITER);
                            fileWriter.append(start_time);
                            fileWriter.append(COMMA_DELIMITER);
                            break;
                        case 5:
                            fileWriter.append("endDateTime");
                            fileWriter.append(COMMA_DELIMITER);
                            fileWriter.append(end_time);
                            fileWriter.append(COMMA_DELIMITER);
                            break;
                        case 6:
                            // The file name line is written only when the stored name contained a
                            // comma, since otherwise the two names are equal.
                            if (!pull_name.equals(file_name)) {
                                fileWriter.append("filename");
                                fileWriter.append(COMMA_DELIMITER);
                                fileWriter.append(file_name);
                                fileWriter.append(COMMA_DELIMITER);
                            }
                            break;
                    }
                    fileWriter.append(NEW_LINE_SEPARATOR);
                }
                System.out.println("CSV file was created successfully !!!");

            } catch (Exception e1) {
                System.out.println("Error in CsvFileWriter !!!");
                e1.printStackTrace();
            } finally {
                try {
                    // flush and close run whether or not writing succeeded, so whatever was
                    // appended reaches the file.
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e1) {
                    System.out.println("Error while flushing/closing fileWriter !!!");
                    e1.printStackTrace();
                }
            }


            // ACTION_SEND_MULTIPLE takes its attachments as an ArrayList of Uri in EXTRA_STREAM,
            // even when there is only one file.
            ArrayList<Uri> uris = new ArrayList<Uri>();

            File fileIn = new File(path + "/Renritec/" + file_name + ".csv");
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the files directory, or this call throws and the final catch only dismisses the
            // dialog.
            Uri u = FileProvider.getUriForFile(getActivity(), "com.renritec.pullingcalculator.provider", fileIn);
            uris.add(u);
            // The dialog is dismissed before the share screen opens, so it does not stay over it.
            progressDialog.dismiss();

            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
            emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Renritec SmartPull FG Report Notification");
            emailIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            "This force gauge pulling report was created using the Renritec SmartPull App  #TakeUsToWork.");
            // resolveActivity is null when no installed app accepts this intent; a toast is shown
            // instead of starting an activity, which would throw.
            if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(emailIntent);
                Log.v("MainActivity", "Sharing the order summary to email");
            } else {
                Log.d("MainActivity", "No email app installed!");
                Toast.makeText(getActivity(), "No email app installed!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            // A file that cannot be written (a null writer in the finally above) ends here.
            progressDialog.dismiss();

        }
    }

}
