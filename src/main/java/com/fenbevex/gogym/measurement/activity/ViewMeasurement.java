/*
 * Shows one member's measurement record, passed in through the intent extra membermeasureData.
 * onCreate looks up every text view and table row, hides all rows, and calls populateViews only
 * when the extra holds a MemberMeasurement. populateViews copies the values into String fields and
 * writes them to the views. It reveals only the rows whose value is non-empty, while name, id and
 * formatted date are written with no row check. Up and back navigation both finish the activity.
 */
package com.fenbevex.gogym.measurement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.measurement.adapter.MemberMeasurement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewMeasurement extends AppCompatActivity {

    /**
     * One text view per value; the name, id and date views have no row that is toggled here.
     */
    TextView userNameView,midView,dateView,heightView,weightView,neckView,shoulderView,chestView,waistView,
            rightArmView,leftArmView,navelView,leftNavelView,rightThighView,leftThighView,rightCalfView,leftCalfView,
            hipsView,calvesView,thighView,forearmView,armCircumView,fatView,leanMuscleView;

    /**
     * Start as empty strings and are overwritten from the measurement in populateViews; the
     * getters may return null, which the row checks allow for.
     */
    String memberName = "", memberMid  = "", memberDate = "",
            height = "", weight = "", neck = "", shoulder = "", chest = "", waist = "",
            rightArm = "",leftArm = "", navel = "", leftNavel = "", rightThigh = "", leftThigh = "",
            rightCalf = "", leftCalf = "", hips = "", calves = "", thigh = "", forearm = "", armCircum = "",
            fat = "", leanMuscle = "";

    /**
     * One row per measurement value, all hidden in onCreate; calvesRow shows the calves value and
     * midUpperRow shows the armCircum value.
     */
    TableRow heightRow,weightRow,neckRow,shoulderRow,chestRow,waistRow,rightArmRow,leftArmRow,
            forearmRow,navelRow,leftNavelRow,rightThighRow,leftThighRow,calvesRow,rightCalfRow,leftCalfRow,
            hipsRow,thighRow,fatRow,leanMuscleRow,midUpperRow;

    MemberMeasurement measurement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated views pick up the theme.
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_view_measurement);
        getSupportActionBar().setTitle(R.string.hdr_your_measurements);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        userNameView = (TextView) findViewById(R.id.Uname);
        midView = (TextView) findViewById(R.id.tw_mid);
        dateView = (TextView) findViewById(R.id.tw_Date);
        heightView = (TextView) findViewById(R.id.tw_uHeight);
        weightView = (TextView) findViewById(R.id.tw_uWeight);
        neckView = (TextView) findViewById(R.id.tw_uNeck);
        shoulderView = (TextView) findViewById(R.id.tw_uShoulder);
        chestView = (TextView) findViewById(R.id.tw_uChest);
        waistView = (TextView) findViewById(R.id.tw_uWaist);
        rightArmView = (TextView) findViewById(R.id.tw_uRArm);
        leftArmView = (TextView) findViewById(R.id.tw_uLArm);
        navelView = (TextView) findViewById(R.id.tw_uNavel);
        leftNavelView = (TextView) findViewById(R.id.tw_uLNavel);
        rightThighView = (TextView) findViewById(R.id.tw_uRThigh);
        leftThighView = (TextView) findViewById(R.id.tw_uLThigh);
        rightCalfView = (TextView) findViewById(R.id.tw_uRCalve);
        leftCalfView = (TextView) findViewById(R.id.tw_uLCalve);
        hipsView = (TextView) findViewById(R.id.tw_uHips);
        calvesView = (TextView) findViewById(R.id.tw_ucalve);
        thighView = (TextView) findViewById(R.id.tw_uThigh);
        forearmView = (TextView) findViewById(R.id.tw_uForArm);
        armCircumView = (TextView) findViewById(R.id.tw_uArmCircum);
        fatView = (TextView) findViewById(R.id.tw_uFatPer);
        leanMuscleView = (TextView) findViewById(R.id.tw_uLeanMusclePer);
        //Initializing TableRow.
        heightRow = (TableRow) findViewById(R.id.tr_height);
        weightRow = (TableRow) findViewById(R.id.tr_weight);
        neckRow = (TableRow) findViewById(R.id.tr_neck);
        shoulderRow = (TableRow) findViewById(R.id.tr_shoulder);
        chestRow = (TableRow) findViewById(R.id.tr_chest);
        waistRow = (TableRow) findViewById(R.id.tr_waist);
        rightArmRow = (TableRow) findViewById(R.id.tr_rarm);
        leftArmRow = (TableRow) findViewById(R.id.tr_larm);
        forearmRow = (TableRow) findViewById(R.id.tr_forarm);
        navelRow = (TableRow) findViewById(R.id.tr_navelpt);
        leftNavelRow = (TableRow) findViewById(R.id.tr_lnavelpt);
        rightThighRow = (TableRow) findViewById(R.id.tr_thighr);
        leftThighRow = (TableRow) findViewById(R.id.tr_thighl);
        calvesRow = (TableRow) findViewById(R.id.tr_calves);
        rightCalfRow = (TableRow) findViewById(R.id.tr_rcalve);
        leftCalfRow = (TableRow) findViewById(R.id.tr_lcalve);
        hipsRow = (TableRow) findViewById(R.id.tr_hips);
        thighRow = (TableRow) findViewById(R.id.tr_uthigh);
        fatRow = (TableRow) findViewById(R.id.tr_fat);
        leanMuscleRow = (TableRow) findViewById(R.id.tr_leanmuscle);
        midUpperRow = (TableRow) findViewById(R.id.tr_midupper);

        // Every row starts hidden, so a missing extra or an empty value leaves its row out.
        heightRow.setVisibility(View.GONE);
        weightRow.setVisibility(View.GONE);
        neckRow.setVisibility(View.GONE);
        shoulderRow.setVisibility(View.GONE);
        chestRow.setVisibility(View.GONE);
        waistRow.setVisibility(View.GONE);
        rightArmRow.setVisibility(View.GONE);
        leftArmRow.setVisibility(View.GONE);
        forearmRow.setVisibility(View.GONE);
        navelRow.setVisibility(View.GONE);
        leftNavelRow.setVisibility(View.GONE);
        rightThighRow.setVisibility(View.GONE);
        leftThighRow.setVisibility(View.GONE);
        calvesRow.setVisibility(View.GONE);
        rightCalfRow.setVisibility(View.GONE);
        leftCalfRow.setVisibility(View.GONE);
        hipsRow.setVisibility(View.GONE);
        thighRow.setVisibility(View.GONE);
        fatRow.setVisibility(View.GONE);
        leanMuscleRow.setVisibility(View.GONE);
        midUpperRow.setVisibility(View.GONE);

        // Read as a Serializable and cast, so the sender must put a MemberMeasurement under this
        // key; another type would throw ClassCastException at the cast.
        if(getIntent().getSerializableExtra("membermeasureData")!=null){
            measurement = (MemberMeasurement) getIntent().getSerializableExtra("membermeasureData");
            if (measurement != null) {
                populateViews();
            }
        }


    }

    // Shows the measurement values and reveals the rows that have a value
    private void populateViews(){
        // These getters pair with the setters used when ManageMeasurement parses the list: getDob
        // holds mem_id, getCreatedBy holds height, getPhone holds midarm, and so on, so each view
        // must keep this pairing.
        memberMid = measurement.getDob();
        memberName = measurement.getMemberName();
        memberDate = measurement.getAssignDate();
        height = measurement.getCreatedBy();
        weight = measurement.getPermissions();
        neck = measurement.getMeasurementNote();
        shoulder = measurement.getTrainer();
        chest = measurement.getPlanName();
        waist = measurement.getPlanType();
        rightArm = measurement.getGender();
        leftArm = measurement.getNote();
        navel = measurement.getCode();
        leftNavel = measurement.getPhoto();
        rightThigh = measurement.getCategory();
        leftThigh = measurement.getSex();
        rightCalf = measurement.getHobby();
        leftCalf = measurement.getGoal();
        hips = measurement.getAmount();
        calves = measurement.getDuration();
        thigh = measurement.getDescription();
        forearm = measurement.getStatus();
        armCircum = measurement.getPhone();
        fat = measurement.getEmail();
        leanMuscle = measurement.getAddress();

        userNameView.setText(memberName);
        // The id is shown in parentheses, so M12 becomes (M12).
        midView.setText("("+memberMid+")");
        // formatDate needs a non-null date; a null from the getter would throw there.
        dateView.setText(formatDate(memberDate));
        heightView.setText(height);
        weightView.setText(weight);
        neckView.setText(neck);
        shoulderView.setText(shoulder);
        chestView.setText(chest);
        waistView.setText(waist);
        rightArmView.setText(rightArm);
        leftArmView.setText(leftArm);
        navelView.setText(navel);
        leftNavelView.setText(leftNavel);
        rightThighView.setText(rightThigh);
        leftThighView.setText(leftThigh);
        rightCalfView.setText(rightCalf);
        leftCalfView.setText(leftCalf);
        hipsView.setText(hips);
        calvesView.setText(calves);
        thighView.setText(thigh);
        forearmView.setText(forearm);
        armCircumView.setText(armCircum);
        fatView.setText(fat);
        leanMuscleView.setText(leanMuscle);
        // A row appears only for a non-null, non-empty value, and a value made only of spaces
        // still counts as present.
        if(height != null && !height.isEmpty()){
            heightRow.setVisibility(View.VISIBLE);
        }
        if(weight != null && !weight.isEmpty()){
            weightRow.setVisibility(View.VISIBLE);
        }
        if(neck != null && !neck.isEmpty()){
            neckRow.setVisibility(View.VISIBLE);
        }
        if(shoulder != null && !shoulder.isEmpty()){
            shoulderRow.setVisibility(View.VISIBLE);
        }
        if(chest != null && !chest.isEmpty()){
            chestRow.setVisibility(View.VISIBLE);
        }
        if(waist != null && !waist.isEmpty()){
            waistRow.setVisibility(View.VISIBLE);
        }
        if(rightArm != null && !rightArm.isEmpty()){
            rightArmRow.setVisibility(View.VISIBLE);
        }
        if(leftArm != null && !leftArm.isEmpty()){
            leftArmRow.setVisibility(View.VISIBLE);
        }
        if(navel != null && !navel.isEmpty()){
            navelRow.setVisibility(View.VISIBLE);
        }
        if(leftNavel != null && !leftNavel.isEmpty()){
            leftNavelRow.setVisibility(View.VISIBLE);
        }
        if(rightThigh != null && !rightThigh.isEmpty()){
            rightThighRow.setVisibility(View.VISIBLE);
        }
        if(leftThigh != null && !leftThigh.isEmpty()){
            leftThighRow.setVisibility(View.VISIBLE);
        }
        if(rightCalf != null && !rightCalf.isEmpty()){
            rightCalfRow.setVisibility(View.VISIBLE);
        }
        if(leftCalf != null && !leftCalf.isEmpty()){
            leftCalfRow.setVisibility(View.VISIBLE);
        }
        if(hips != null && !hips.isEmpty()){
            hipsRow.setVisibility(View.VISIBLE);
        }
        if(calves != null && !calves.isEmpty()){
            calvesRow.setVisibility(View.VISIBLE);
        }
        if(thigh != null && !thigh.isEmpty()){
            thighRow.setVisibility(View.VISIBLE);
        }
        if(forearm != null && !forearm.isEmpty()){
            forearmRow.setVisibility(View.VISIBLE);
        }
        // The arm circumference value controls midUpperRow, which has no row field named after it.
        if(armCircum != null && !armCircum.isEmpty()){
            midUpperRow.setVisibility(View.VISIBLE);
        }
        if(fat != null && !fat.isEmpty()){
            fatRow.setVisibility(View.VISIBLE);
        }
        if(leanMuscle != null && !leanMuscle.isEmpty()){
            leanMuscleRow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed to onBackPressed, which finishes, so it returns to whatever screen opened
        // this one rather than a declared parent.
        onBackPressed();
        return true;
    }

    // Formats a yyyy-MM-dd date as MMM dd, yyyy
    public String formatDate(String date){
        // Stays empty for an empty input or one that does not parse.
        String strCurrentDate = "";
        // A null date throws NullPointerException here.
        if(!date.equals("")){
            // Both formats use the device's default locale, so the month abbreviation follows it.
            // parse reads from the start and ignores trailing text such as a time part.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd, yyyy");
            Date date1 ;
            try {

                date1 = format.parse(date);
                strCurrentDate = newFormat.format(date1);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return strCurrentDate;
    }
    @Override
    public void onBackPressed() {
        // Closes the screen and returns nothing to the caller.
        finish();
    }

}
