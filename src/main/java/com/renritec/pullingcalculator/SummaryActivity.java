/*
 * Shows the legs of the pulling held in AppsConstant.pulling as a list, under its weight per foot,
 * initial cable tension and friction coefficient, and offers saving, editing, exiting, a CSV
 * export and image shares. onCreate reads the isSummary extra, which picks a review mode (swipe
 * menu, save and exit bar) or a view mode (edit icon, share icons). SummaryAdapter binds each leg
 * and records the texts it shows in csvList, which generateCSV later writes out. A snapshot of the
 * summary layout, taken five seconds after onCreate, feeds the share methods. Saving, exiting and
 * deleting move to other activities, mostly with the task cleared.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renritec.common.FilesUtils;
import com.renritec.common.ScreenSizeUtils;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.SummaryCsv;
import com.renritec.swipeListView.SwipeMenu;
import com.renritec.swipeListView.SwipeMenuCreator;
import com.renritec.swipeListView.SwipeMenuItem;
import com.renritec.swipeListView.SwipeMenuListView;
import com.renritec.utils.WindowInsetsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as the click listener for all of its icons and buttons; onClick tells them apart by
 * comparing view references.
 */
public class SummaryActivity extends Activity implements View.OnClickListener {

    SummaryAdapter summaryAdapter;
    SwipeMenuListView lvSummary;
    LayoutInflater inflator;
    /**
     * True in review mode. It decides which controls are visible, whether the swipe menu is
     * installed and whether leaving asks for confirmation first.
     */
    boolean isSummary;
    TextView tvCEF, tvICT, tvUnitForce, tvTotalUnit, lengthUnit, riseUnit, tvCableTension, tvtwf, tvSave, tvExit;
    ImageView ivEdit, ivEmail, ivfacebook, ivtwitter, ivlinkin;
    private ImageView ivHeader;
    DBEngine dbEngine;
    /**
     * Eight column names. generateCSV writes each row's SummaryCsv fields in this same order,
     * joined by COMMA_DELIMITER, with NEW_LINE_SEPARATOR after the header and after each row.
     */
    private String FILE_HEADER = "Total_weight_per_foot(lbs),Initial_cable_tension(lbs),Coef. of Friction,Leg,Length(ft),Angle,V.Rise/Drop(ft),Force(lbs)";
    LinearLayout llBottom , llSocial,llview;
    /**
     * Snapshot of llview, null until the delayed capture in onCreate runs. Each share method shows
     * a retry toast instead of sharing while it is still null.
     */
    private Bitmap bitmapRelative;
    private String COMMA_DELIMITER = ",";
    private String NEW_LINE_SEPARATOR = "\n";
    /**
     * One entry per list position bound by SummaryAdapter.getView, holding that row's displayed
     * strings; generateCSV writes the entries in list order.
     */
    private ArrayList<SummaryCsv> csvList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary);

        // Configure system bars with appropriate colors
        WindowInsetsHelper.configureSystemBars(this, true);
        // Every later step reads AppsConstant.pulling. Without one, the screen opens PullingMenu
        // in a fresh task and returns before any view is looked up.
        if (AppsConstant.pulling == null) {
            Intent i = new Intent(this, PullingMenu.class);
            //clear activity stack
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return;
        }

        // getExtras() is null when the intent carries no extras, so every caller must put at least
        // one extra; a missing isSummary key reads as false.
        isSummary = getIntent().getExtras().getBoolean("isSummary");
        inflator = getLayoutInflater();
        lvSummary = (SwipeMenuListView) findViewById(R.id.lvSummary);
        tvCEF = (TextView) findViewById(R.id.tvSummaryCoef);
        tvICT = (TextView) findViewById(R.id.tvSummaryInitialCable);
        tvtwf = (TextView) findViewById(R.id.tvSummaryTotalWeight);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tvExit = (TextView) findViewById(R.id.tvExit);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llSocial = (LinearLayout) findViewById(R.id.llSocial);
        llview = (LinearLayout) findViewById(R.id.llview);


        ivfacebook = (ImageView) findViewById(R.id.ivfacebook);
        ivlinkin = (ImageView) findViewById(R.id.ivlinkin);
        ivtwitter = (ImageView) findViewById(R.id.ivtwitter);
        ivEdit = (ImageView) findViewById(R.id.ivEdit);
        ivEmail = (ImageView) findViewById(R.id.ivEmail);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        // The text of this unit label, fixed by the layout, is what both onCreate and every
        // getView test to decide whether shown values are converted.
        tvUnitForce = (TextView) findViewById(R.id.tv_unit_force);
        tvTotalUnit = (TextView) findViewById(R.id.tv_total_unit);
        lengthUnit = (TextView) findViewById(R.id.lengthUnit);
        riseUnit = (TextView) findViewById(R.id.riseUnit);
        tvCableTension = (TextView) findViewById(R.id.c_tension);

        // Shown weight and tension are rescaled by 2.204 only when the unit label in the layout
        // names the other unit. For example, 10 in Kgs shows as 22.04 in lbs, and 22.04 in lbs
        // shows as 10 in Kgs. The pulling keeps its values; tvtwf and tvICT show these copies.
        float weight = AppsConstant.pulling.totalWeightPerFoot, tension = AppsConstant.pulling.initialCableTension;
        if (AppsConstant.trackUnit.equals("lbs")) {
            if(tvTotalUnit.getText().toString().contains("(Kgs)")){
                weight=(float) (weight*2.204);
                tension=(float) (tension*2.204);
            }
        } else {
            if(tvTotalUnit.getText().toString().contains("(lbs)")){
                weight=(float) (weight/2.204);
                tension=(float) (tension/2.204);
            }
        }

        ivEdit.setOnClickListener(this);
        ivHeader.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        ivEmail.setOnClickListener(this);
        ivfacebook.setOnClickListener(this);
        ivlinkin.setOnClickListener(this);
        ivtwitter.setOnClickListener(this);


        dbEngine = DBEngine.getDBInstance();
        // The coefficient is shown as stored, while tension and weight show the possibly converted
        // copies from above; getView copies all three texts into every CSV entry.
        tvCEF.setText("" + AppsConstant.pulling.coefficient_friction);
        tvICT.setText("" + tension);
        tvtwf.setText("" + weight);
        summaryAdapter = new SummaryAdapter();
        lvSummary.setAdapter(summaryAdapter);
        lvSummary.setSwipeDirection(1);
        // The menu is installed only in review mode, so rows in view mode have no swipe actions.
        DefineSwipeView();
        lvSummary.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index follows the order in which DefineSwipeView adds items: 0 is the edit item
                // added first, 1 the delete item.
                switch (index) {
                    case 0:
                        Intent intent = new Intent(SummaryActivity.this, ForceCalculation.class);
                        // The leg's list position goes to ForceCalculation as the "leg" extra, and
                        // this screen finishes so that the new screen replaces it.
                        intent.putExtra("leg", position);
                        startActivity(intent);
                        finish();
                        break;

                    case 1:
                        // A leg is removed only while more than one remains, so a pulling always
                        // keeps at least one leg. A new SummaryActivity with isSummary set
                        // replaces this one to show the shortened list.
                        if (AppsConstant.pulling.vecLegs.size() > 1) {
                            // remove(position) shifts every later leg down by one, so the leg
                            // numbers on the new screen close the gap.
                            AppsConstant.pulling.vecLegs.remove(position);
                            Intent delintent = new Intent(SummaryActivity.this, SummaryActivity.class);
                            delintent.putExtra("isSummary", true);
                            startActivity(delintent);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                Log.d("Swiper", "position =" + position + "  index = " + index);
                return false;
            }
        });

        ivEdit.setImageResource(R.drawable.edit_button);
        // Review mode hides the edit icon and the social row and shows the bottom bar; view mode
        // does the reverse.
        if (isSummary) {
            ivEdit.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llSocial.setVisibility(View.GONE);
        } else {
            ivEdit.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            llSocial.setVisibility(View.VISIBLE);
        }

        PackageManager pm = this.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // the catch then hides that app's share icon; an installed app keeps its icon.
            pm.getPackageInfo("com.twitter.android", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ivtwitter.setVisibility(View.GONE);
        }
        try {
            pm.getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ivfacebook.setVisibility(View.GONE);
        }
        // The LinkedIn icon is hidden whether or not that app is installed.
        ivlinkin.setVisibility(View.GONE);
        // Capture the summary view as a bitmap for sharing once it has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This runs five seconds after onCreate. A share tapped before then finds
                // bitmapRelative null and gets the retry toast.
                llview.setDrawingCacheEnabled(true);
                llview.buildDrawingCache(true);
                bitmapRelative = Bitmap.createBitmap(llview.getDrawingCache());
            }
        }, 5000);
    }


    /**
     * Builds a two-item swipe menu, edit then delete, and sets it on lvSummary only when isSummary
     * is true. Each item is a third of the screen width, so on a screen 1080 pixels wide each is
     * 360 pixels. The try covers building the creator and setting it; an exception there is
     * swallowed and leaves the list without a menu.
     */
    private void DefineSwipeView() {
        try {
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "open" item
                    SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                    openItem.setBackground(R.drawable.swiperseparator);
                    openItem.setWidth((int) (ScreenSizeUtils.getScreenWidth(SummaryActivity.this) / 3.0F));
                    openItem.setIcon(R.drawable.swiper_edit);
                    menu.addMenuItem(openItem);

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.parseColor("#cbe7b3")));
                    deleteItem.setWidth((int) (ScreenSizeUtils.getScreenWidth(SummaryActivity.this) / 3.0F));
                    // The delete icon is chosen from the leg count each time create is called.
                    // With one leg it shows the disabled icon, matching the check in the delete
                    // handler, which then does nothing.
                    if (AppsConstant.pulling.vecLegs.size() > 1) {
                        deleteItem.setIcon(R.drawable.swiper_delete);
                    } else {
                        deleteItem.setIcon(R.drawable.swiper_delete_disable);
                    }
                    menu.addMenuItem(deleteItem);
                }
            };
            if (isSummary)
                lvSummary.setMenuCreator(creator);
        } catch (Exception e) {
        }

    }


    /**
     * Rows are read straight from AppsConstant.pulling.vecLegs by position. getItem always returns
     * null and getItemId always 0, so legs must be fetched through vecLegs.
     */
    private class SummaryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return AppsConstant.pulling.vecLegs.size();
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
            View summaryLayout;
            // A recycled row is reused as is. Every text and the background are set again below,
            // so no value from its earlier position remains.
            if (convertView == null)
                summaryLayout = inflator.inflate(R.layout.summary_strip, null);
            else
                summaryLayout = convertView;
            TextView tvSummaryPosi = (TextView) summaryLayout.findViewById(R.id.summary1);
            TextView tvSummaryLength = (TextView) summaryLayout.findViewById(R.id.summary2);
            TextView tvSummaryAngle = (TextView) summaryLayout.findViewById(R.id.summary3);
            TextView tvSummaryVerticalRise = (TextView) summaryLayout.findViewById(R.id.summary4);
            TextView tvSummaryForce = (TextView) summaryLayout.findViewById(R.id.summary5);
            // The shown leg number is one-based: position 0 shows "1".
            tvSummaryPosi.setText("" + (position + 1));
            // "%.1f" rounds to one decimal (12.35 becomes "12.4"), always with a point, so the CSV
            // built from these texts keeps one column per value in any locale.
            tvSummaryLength.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).length));
            // The angle is not formatted to one decimal like the other values; it is appended as
            // stored, followed by a degree sign.
            tvSummaryAngle.setText("" + AppsConstant.pulling.vecLegs.get(position).angle + "\u00B0");
            tvSummaryVerticalRise.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).vertical_rise));
            tvSummaryForce.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).force));
            // Legs keep feet and pounds. When the unit label names the other unit, only the texts
            // are converted, distances at 3.28 feet per metre and forces at 2.204 pounds per kg,
            // so binding a row again shows the same values.
            if (AppsConstant.trackUnit.equals("lbs")) {
                // Example: a length of 100 shows as "328.0" (100 × 3.28) and a force of 500 as
                // "1102.0" (500 × 2.204).
                if(tvTotalUnit.getText().toString().contains("(Kgs)")){
                    tvSummaryLength.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).length * 3.28));
                    tvSummaryVerticalRise.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).vertical_rise * 3.28));
                    tvSummaryForce.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).force * 2.204));

                }

            }else {
                // Example: a length of 328 shows as "100.0" (328 / 3.28) and a force of 1102 as
                // "500.0" (1102 / 2.204).
                if(tvTotalUnit.getText().toString().contains("(lbs)")){
                    tvSummaryLength.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).length / 3.28));
                    tvSummaryVerticalRise.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).vertical_rise / 3.28));
                    tvSummaryForce.setText("" + String.format(Locale.US, "%.1f", AppsConstant.pulling.vecLegs.get(position).force / 2.204));

                }
            }

            // csvList is filled here, as each row is bound, from the texts on screen. So the CSV
            // holds the formatted, possibly converted strings, and only for rows the list has
            // drawn. A row bound again replaces its line.
            SummaryCsv summaryCsv = new SummaryCsv(tvtwf.getText().toString(), tvICT.getText().toString(), tvCEF.getText().toString(), tvSummaryPosi.getText().toString(), tvSummaryLength.getText().toString(), tvSummaryAngle.getText().toString(), tvSummaryVerticalRise.getText().toString(), tvSummaryForce.getText().toString());
            // set is used for an index already held, so scrolling back to a row overwrites its
            // entry instead of adding a second one. A position seen for the first time is appended
            // at the end, so entries stay in position order while rows are first bound from the
            // top down.
            if (position < csvList.size())
                csvList.set(position, summaryCsv);
            else
                csvList.add(summaryCsv);
            // Even positions get the lighter shade and odd positions the darker one, so the first
            // and third rows share a colour.
            if (position % 2 == 0) {
                summaryLayout.setBackgroundColor(Color.parseColor("#F0F5FA"));
            } else {
                summaryLayout.setBackgroundColor(Color.parseColor("#E9EDF2"));
            }

            return summaryLayout;
        }

    }

    /**
     * Writes the snapshot to <filesDir>/Renritec/<title>.png and sends it with fixed text to the
     * LinkedIn app only. The file name comes from the pulling title, and a null title becomes
     * "null" in the string.
     */
    private void shareLinkin(String body) {

        try {
            // The file name is the pulling title as is, so sharing the same title twice overwrites
            // one file.
            String path = getFilesDir() + "/Renritec/" + AppsConstant.pulling.title + ".png";
            File imageFile = new File(path);


            // Old files in the Renritec folder are cleared through FilesUtils before the new image
            // is written.
            FilesUtils.removeOldFiles(imageFile.getParentFile());
            // The folder is created only when the image file does not already exist; if the file
            // exists, its folder does too.
            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
            }
            FileOutputStream fileOutputStream = null;

            try {
                fileOutputStream = new FileOutputStream(imageFile);
                if(bitmapRelative != null){
                    // PNG is lossless, so the quality value 10 is ignored and the full snapshot is
                    // written.
                    bitmapRelative.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
                }else {
                    // Without a snapshot, the empty file just opened is closed, and the method
                    // returns before any intent is built.
                    fileOutputStream.close();
                    Toast.makeText(this, "Please try again few seconds later.",Toast.LENGTH_SHORT).show();
                    return;
                }

                fileOutputStream.flush();
                fileOutputStream.close();

            } catch (Exception e) {
                // A write failure is only logged; the share still goes ahead with whatever the
                // file holds.
                e.printStackTrace();
            }
            // filepath names the same file as path, built from the absolute form of filesDir.
            String filepath = getFilesDir().getAbsolutePath() + "/Renritec/" + AppsConstant.pulling.title + ".png";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "This conduit pulling calculation was created using the Sample Pulling Calculator App  #TakeUsToWork http://app-link.example/share.");
            sendIntent.setType("image/jpeg");
            // The image sits in app-private storage, so it is handed out as a content URI from the
            // FileProvider with this authority, and the read-grant flag lets the receiving app
            // open it.
            Uri imageUri = FileProvider.getUriForFile(SummaryActivity.this, "com.renritec.pullingcalculator.provider", new File(filepath));
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // setPackage limits the send to that one app, so the chooser lists only its matching
            // activities.
            sendIntent.setPackage("com.linkedin.android");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(sendIntent, "Share using"));


        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException becomes the missing-app toast; any other exception,
            // such as one from getUriForFile, is only logged.
            Toast.makeText(getApplicationContext(),
                    "You don't seem to have LinkedIn installed on this device",
                    Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as shareLinkin, aimed at the Twitter app and declaring the content as image/png.
     */
    private void shareTwitter(String message) {
        String path = getFilesDir() + "/Renritec/" + AppsConstant.pulling.title + ".png";
        try {

            File output = new File(path);

            // The same clearing, folder creation, snapshot check and write steps as in
            // shareLinkin, with the same retry toast when no snapshot exists yet.
            FilesUtils.removeOldFiles(output.getParentFile());
            if (!output.exists()) {
                output.getParentFile().mkdirs();
            }
            FileOutputStream fileOutputStream = null;

            try {
                fileOutputStream = new FileOutputStream(output);
                if(bitmapRelative != null){
                    bitmapRelative.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
                }else {
                    fileOutputStream.close();
                    Toast.makeText(this, "Please try again few seconds later.",Toast.LENGTH_SHORT).show();
                    return;
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String filepath = getFilesDir().getAbsolutePath() + "/Renritec/" + AppsConstant.pulling.title + ".png";


            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "This conduit pulling calculation was created using the Sample Pulling Calculator App  #TakeUsToWork http://app-link.example/share.");
            shareIntent.setType("image/png");
            Uri imageUri = FileProvider.getUriForFile(SummaryActivity.this, "com.renritec.pullingcalculator.provider", new File(filepath));

            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.twitter.android");

            // The read grant is added before the package is set here, the reverse of shareLinkin;
            // the two settings are independent, so the resulting intent is the same.
            startActivity(Intent.createChooser(shareIntent, "Share using"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    "You don't seem to have twitter installed on this device",
                    Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the snapshot to the pulling's PNG in the app folder and sends it to the Facebook app,
     * with fixed text that has no link and the content declared as image/gif. It follows the same
     * write-then-share steps as shareLinkin, including the retry toast when no snapshot exists yet
     * and the toast when no matching activity is found.
     */
    private void shareFacebook(String body) {
        try{
        String path = getFilesDir() + "/Renritec/" + AppsConstant.pulling.title + ".png";
        File imageFile = new File(path);
        FilesUtils.removeOldFiles(imageFile.getParentFile());
        if (!imageFile.exists()) {
            imageFile.getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(imageFile);
            if(bitmapRelative != null){
                bitmapRelative.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
            }else {
                fileOutputStream.close();
                Toast.makeText(this, "Please try again few seconds later.",Toast.LENGTH_SHORT).show();
                return;
            }
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        String filepath = getFilesDir().getAbsolutePath() + "/Renritec/" + AppsConstant.pulling.title + ".png";

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "This conduit pulling calculation was created using the Sample Pulling Calculator App  #TakeUsToWork.");
            shareIntent.setType("image/gif");
            Uri imageUri = FileProvider.getUriForFile(SummaryActivity.this, "com.renritec.pullingcalculator.provider", new File(filepath));

            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.setPackage("com.facebook.katana");

                startActivity(Intent.createChooser(shareIntent, "Share using"));

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    "You don't seem to have Facebook installed on this device",
                    Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for a title in a dialog with a single Save button. A title that is empty after trimming
     * only shows a toast, and the dialog closes as any AlertDialog button click does, so the user
     * must tap save again. A valid title is stored on the pulling together with a timestamp and
     * the type "conduit" before addPullingToDB runs, and the task is then cleared to PullingMenu.
     */
    private void showSaveDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Title");
        b.setMessage("Add title to save pulling");

        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        b.setView(input);
        b.setNeutralButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (input.getText().toString().trim().length() <= 0) {
                    Toast.makeText(SummaryActivity.this, "Please fill Title", Toast.LENGTH_LONG).show();

                } else {
                    // Trimmed first, so "  Run A " is saved as "Run A". The CSV and image files
                    // later take their names from this field.
                    AppsConstant.pulling.title = input.getText().toString().trim();
                    AppsConstant.pulling.date = getTimeStamp();
                    AppsConstant.pulling.type = "conduit";
                    dbEngine.addPullingToDB();

                    Intent intent = new Intent(SummaryActivity.this, PullingMenu.class);
                    //clear activity stack
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        b.show();
    }




    /**
     * Writes the header plus one line per collected row to <filesDir>/Renritec/<title>.csv, then
     * offers it to any app that handles ACTION_SEND. Fields are joined without quoting, so a comma
     * inside a value splits it into two columns.
     */
    private void generateCSV() {
        try {
            File filesDir = getFilesDir();
            File dir = new File(filesDir.getAbsolutePath() + "/Renritec");
            dir.mkdirs();
            // FileWriter opens without append mode, so an earlier export under the same title is
            // overwritten.
            File file = new File(dir, AppsConstant.pulling.title + ".csv");

            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file);
                fileWriter.append(FILE_HEADER);
                fileWriter.append(NEW_LINE_SEPARATOR);
                // Every line repeats the same weight, tension and coefficient in its first three
                // fields, copied from the header texts when the row was bound.
                for (int i = 0; i < csvList.size(); i++) {
                    fileWriter.append(csvList.get(i).getTotal_weight_per_foot());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvList.get(i).getInitial_cable_tension());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvList.get(i).getCable_tray_max_load());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvList.get(i).getLeg());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvList.get(i).getLength());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvList.get(i).getAngle());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvList.get(i).getRise_Drop());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(csvList.get(i).getForce());
                    fileWriter.append(COMMA_DELIMITER);
                    fileWriter.append(NEW_LINE_SEPARATOR);
                }

                System.out.println("CSV file was created successfully !!!");

            } catch (Exception e) {
                System.out.println("Error in CsvFileWriter !!!");
                e.printStackTrace();
            } finally {

                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    System.out.println("Error while flushing/closing fileWriter !!!");

                    e.printStackTrace();
                }

            }
            // The attachment is looked up again by the same title, so it is the file just written.
            String filepath = filesDir.getAbsolutePath() + "/Renritec/" + AppsConstant.pulling.title + ".csv";
            File csvFile = new File(filepath);


            Intent email = new Intent(Intent.ACTION_SEND);
            // With the type text/plain, the chooser offers mail and other text-handling apps; the
            // CSV travels as a content URI in EXTRA_STREAM.
            email.setType("text/plain");
            try {
                email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SummaryActivity.this, "com.renritec.pullingcalculator.provider", csvFile));
                email.putExtra(Intent.EXTRA_SUBJECT, "Conduit pulling summary is attached.");
                email.putExtra(Intent.EXTRA_TEXT, "This conduit pulling calculation was created using the Sample Pulling Calculator App  #TakeUsToWork.");
                startActivity(Intent.createChooser(email, "E-mail"));

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns milliseconds since the epoch as a decimal string, e.g. 1500 ms gives "1500". Both
     * save paths store it as the pulling date.
     */
    private String getTimeStamp() {
        Long tsLong = System.currentTimeMillis();
        return tsLong.toString();
    }


    /**
     * Edit opens the input screen that matches how the pulling was made and marks the session as
     * an edit. Save updates the stored pulling in edit mode and otherwise asks for a title first.
     * Header and exit ask for confirmation only in review mode.
     */
    @Override
    public void onClick(View v) {
        if (v == ivEdit) {
            if (AppsConstant.pulling.isManual) {
                startActivity(new Intent(SummaryActivity.this, FrictionCalculation.class));
                // isEdit stays set in AppsConstant, and the save branch below reads it to update
                // the pulling instead of inserting a new one.
                AppsConstant.isEdit = true;
            } else {
                startActivity(new Intent(SummaryActivity.this, CableWeightCalculatorActivity.class));
                AppsConstant.isEdit = true;
            }

        } else if (v == ivEmail) {
            generateCSV();
        } else if (v == ivfacebook) {
            shareFacebook("");

        } else if (v == ivtwitter) {
            shareTwitter("");

        } else if (v == ivlinkin) {
            shareLinkin("");

        }else if (v == tvSave) {
            // An edit keeps the existing title; only the date and type are rewritten before
            // editPullingToDB.
            if (AppsConstant.isEdit) {
                AppsConstant.pulling.date = getTimeStamp();
                AppsConstant.pulling.type = "conduit";
                dbEngine.editPullingToDB();
                Intent intent = new Intent(SummaryActivity.this, PullingMenu.class);
                //clear activity stack
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                showSaveDialog();
            }

        }
        else if (v == ivHeader || v == tvExit) {
            // In review mode, leaving goes through a confirm dialog; in view mode the task is
            // cleared to MenuActivity at once.
            if (isSummary) {
                showMessage(R.string.quit_mesage);
            } else {
                Intent intent = new Intent(this, MenuActivity.class);
                //clear activity stack
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the given string resource with Cancel, which only closes the dialog, and OK, which
     * clears the task and opens MenuActivity.
     */
    private void showMessage(int messageId) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(messageId);
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SummaryActivity.this, MenuActivity.class);
                //clear activity stack
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        dialog.create().show();
    }


}
