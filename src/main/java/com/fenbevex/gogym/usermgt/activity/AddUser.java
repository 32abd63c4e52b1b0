/*
 * Provides a screen to create a gym user or edit an existing one, then posts the form and a packed
 * permission string to the backend. onCreate picks add or update mode from the "uData" intent
 * extra, fills the form in update mode and calls loadPermissionList to fetch the permission groups
 * and bind them to a PermissionAdapter seeded with a permission string. On submit the form is
 * validated, loadPermissions reads per-section selections from the "add_permission" preferences
 * and folds them into newPermission, and submitUser sends it. The section strings homeAccess and
 * the rest are shared state that loadPermissions appends to, so the server-error, network-error
 * and no-permission branches restore them to bare section names before the next submit.
 */
package com.fenbevex.gogym.usermgt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.user.UserData;
import com.fenbevex.gogym.permission.PermissionAdapter;
import com.fenbevex.gogym.permission.PermissionGroup;
import com.fenbevex.gogym.permission.PermissionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps form input, mode and permission-building state in fields because the submit listener,
 * loadPermissions, submitUser and the request callbacks all read them.
 */
public class AddUser extends AppCompatActivity {

    /**
     * mode stays empty until onCreate sets "add" or "update"; it picks the endpoint in submitUser,
     * decides whether "edit" is sent, and decides whether empty passwords are rejected. The fields
     * name, phone, email and password are filled only when submit is clicked, and editId only in
     * fillEditForm.
     */
    String mode="", name, phone, email, password, confirmPassword, selectedUserType, gymId, uid, muid, editId = "";
    ArrayList<String> userTypes;
    List<PermissionGroup> permissionGroups;
    List<PermissionItem> subHeads;
    /**
     * The user passed in as the "uData" extra; it stays null in add mode.
     */
    UserData editUser;
    ArrayAdapter<String> userTypeAdapter;
    EditText nameField, phoneField, emailField, passwordField, confirmPasswordField;
    Spinner userTypeSpinner;
    Button submitButton;
    ProgressBar permissionLoader;
    ProgressDialog progressDialog;
    LinearLayout mainLayout;
    /**
     * Each *Access string starts as its bare section name. loadPermissions appends one value per
     * stored entry, or ",2" when nothing is stored, so it must start from the bare name.
     * resetPermissions and the empty-permission branch restore that name.
     */
    String homeAccess="home";
    String sliderAccess="slider";
    String enrollmentAccess="enrollment";
    String userAccess="user";
    String planAccess="plan";
    String taxAccess="tax";
    String memberAccess="member";
    String smsAccess="sms";
    String invoiceAccess="invoice";
    String exportAccess="export";
    String noticeAccess="notice";
    String trainerAccess="trainer";
    String enquiryAccess="enquiry";
    String dietAccess="diet";
    String exerciseAccess="exercise";
    String measurementAccess="measurement";
    /**
     * Rebuilt on each loadPermissions call from the "~" sections of newPermission. In this class
     * they are used only for the size checks that decide whether a section is replaced by its full
     * form.
     */
    List<String> homePerms,sliderPerms,enrollmentPerms,userPerms,planPerms,taxPerms,memberPerms,smsPerms,invoicePerms,exportPerms,noticePerms,trainerPerms,enquiryPerms,dietPerms,measurementPerms,exercisePerms;
    RecyclerView permissionRecycler;
    PermissionAdapter permissionAdapter;
    /**
     * Raw comma lists read from the "add_permission" preferences under keys such as "home_per"; an
     * empty value means nothing is stored for that section. The "sms" start value of smsPer is
     * overwritten by loadPermissions, whose default for a missing key is empty.
     */
    String homePer="";
    String sliderPer="";
    String enrollmentPer="";
    String userPer="";
    String planPer="";
    String taxPer="";
    String memberPer="";
    String smsPer="sms";
    String invoicePer="";
    String exportPer="";
    String noticePer="";
    String trainerPer="";
    String enquiryPer="";
    String dietPer="";
    String exercisePer="";
    String measurementPer="";
    /**
     * Sixteen "~"-joined sections in the fixed order home, slider, enrollment, user, plan, tax,
     * member, sms, invoice, export, notice, trainer, enquiry, diet, measurement, exercise; it is
     * sent as "new_permission".
     */
    String newPermission="";
    /**
     * The same sixteen sections, each name followed only by 1s (home has 12 values, member 9,
     * enquiry 5, enrollment 1). It is the adapter's starting string in add mode, and the
     * replacement strings in loadPermissions match these sections.
     */
    String defaultPermissions="home,1,1,1,1,1,1,1,1,1,1,1,1~slider,1,1,1~enrollment,1~user,1,1,1~plan,1,1,1~tax,1,1,1~member,1,1,1,1,1,1,1,1,1~sms,1,1~invoice,1~export,1~notice,1,1,1~trainer,1,1,1~enquiry,1,1,1,1,1~diet,1,1,1,1~measurement,1,1,1~exercise,1,1,1,1";



    /**
     * Posts the validated form to the add or update endpoint chosen by mode, so it must run after
     * loadPermissions has built newPermission. On success it opens UserManagment and finishes. On
     * a server-reported error or a network failure it calls resetPermissions, which clears the
     * stored selections and reloads the permission list.
     */
    private void submitUser(){
        // The dialog is dismissed first in both callbacks, so a JSONException in onResponse still
        // leaves it closed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        String url;
        if (mode.equals("add")) url = "https://www.backend.example/api_v1/add_user.php";
        else url = "https://www.backend.example/api_v1/update_user.php";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject object = parser.getJsonObject();
                try {
                    // The backend returns "error" as the string "false" on success; any other
                    // value takes the failure branch and shows "error_msg". If either key is
                    // missing, getString throws and only the stack trace is printed, leaving the
                    // screen and permission state as they are.
                    if (object.getString("error").equals("false")){
                        Toast.makeText(AddUser.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(getBaseContext(),UserManagment.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // The reset runs before the message so the *Access strings go back to bare
                        // names; without it the next submit would append to the previous values.
                        resetPermissions();
                        String msg = object.getString("error_msg");
                        Snackbar.make(mainLayout,msg,Snackbar.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                resetPermissions();
                Toast.makeText(AddUser.this, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                // Only update requests carry the id of the user being edited.
                if (mode.equals("update")) params.put("edit",editId);
                params.put("name",name);
                params.put("phone_no",phone);
                params.put("email",email);
                // Spinner labels are capitalised, so "Admin" is sent as "admin" and "Operator" as
                // "operator".
                params.put("account_type",selectedUserType.toLowerCase());
                params.put("req_otp","");
                // In update mode both password fields may be left empty, and then an empty
                // password is sent.
                params.put("password",password);
                params.put("new_permission",newPermission);
                params.put("muid",muid);
                params.put("gym_id",gymId);
                params.put("log_by",uid);

                return params;
            }
        };
        // Volley reads getCurrentTimeout as milliseconds, so the attempt waits up to 50 seconds.
        // retry rethrows the error, so a timed-out or failed request goes to the error listener
        // after the first attempt instead of being retried.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(AddUser.this).add(stringRequest);
    }

    /**
     * Brings the permission state back to how it is after onCreate. It clears the stored
     * selections, empties the raw strings and newPermission, and returns each *Access string to
     * its bare section name. It then refetches the list with an empty permission string, so the
     * adapter is rebuilt without the user's values or the defaults.
     */
    private void resetPermissions(){
        SharedPreferences sharedPreferences = this.getSharedPreferences("add_permission", MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Clearing removes every key under "add_permission", so loadPermissions finds all sections
        // empty until new selections are stored.
        editor.clear();
        editor.apply();
        editor.commit();

        homePer="";
        sliderPer="";
        enrollmentPer="";
        userPer="";
        planPer="";
        taxPer="";
        memberPer="";
        smsPer="sms";
        invoicePer="";
        exportPer="";
        noticePer="";
        trainerPer="";
        enquiryPer="";
        dietPer="";
        exercisePer="";
        measurementPer="";
        newPermission="";
        homeAccess="home";
        sliderAccess="slider";
        enrollmentAccess="enrollment";
        userAccess="user";
        planAccess="plan";
        taxAccess="tax";
        memberAccess="member";
        smsAccess="sms";
        invoiceAccess="invoice";
        exportAccess="export";
        noticeAccess="notice";
        trainerAccess="trainer";
        enquiryAccess="enquiry";
        dietAccess="diet";
        exerciseAccess="exercise";
        measurementAccess="measurement";
        loadPermissionList("");
    }

    /**
     * Turns the stored selections into newPermission. For each section it dedupes the stored comma
     * list and appends the text after the last underscore of each entry; a section with nothing
     * stored gets the single value 2. It then splits the result back into per-section lists,
     * widens partly filled sections to their all-1 form and rebuilds newPermission. Because it
     * appends to the *Access fields, it assumes they hold bare names on entry.
     */
    private void loadPermissions() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("add_permission", MODE_PRIVATE);
        homePer = sharedPreferences.getString("home_per", "");
        sliderPer = sharedPreferences.getString("slider_per", "");
        enrollmentPer = sharedPreferences.getString("enrollment_per", "");
        userPer= sharedPreferences.getString("user_per", "");
        planPer = sharedPreferences.getString("plan_per", "");
        taxPer = sharedPreferences.getString("tax_per", "");
        memberPer = sharedPreferences.getString("member_per", "");
        smsPer = sharedPreferences.getString("sms_per", "");
        invoicePer = sharedPreferences.getString("invoice_per", "");
        exportPer = sharedPreferences.getString("export_per", "");
        noticePer = sharedPreferences.getString("notice_per", "");
        trainerPer = sharedPreferences.getString("trainer_per", "");
        enquiryPer = sharedPreferences.getString("enquiry_per", "");
        dietPer = sharedPreferences.getString("diet_per", "");
        exercisePer = sharedPreferences.getString("exercise_per", "");
        measurementPer = sharedPreferences.getString("measurement_per", "");

        // Example: a stored "a_1,b_0,a_1" dedupes to "a_1,b_0", the suffixes after the last "_"
        // are "1" and "0", and homeAccess becomes "home,1,0". An entry with no underscore is
        // appended whole, because lastIndexOf returns -1 and substring then starts at 0.
        if (!homePer.isEmpty()){
            String x[]=dedupeCsv(homePer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                homeAccess = homeAccess + "," + y;
            }
        }else{
                // Empty storage yields "home,2", a two-entry list that the size checks below leave
                // unchanged.
                homeAccess= homeAccess+",2";
        }

        if (!sliderPer.isEmpty()){
            String x[]=dedupeCsv(sliderPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                sliderAccess = sliderAccess + "," + y;
            }
        }else{
            sliderAccess=sliderAccess+",2";
        }

        if (!enrollmentPer.isEmpty()){
            String x[]=dedupeCsv(enrollmentPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                enrollmentAccess = enrollmentAccess + "," + y;
            }
        }else{
            enrollmentAccess=enrollmentAccess+",2";
        }

        if (!userPer.isEmpty()){
            String x[]=dedupeCsv(userPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                userAccess += "," + y;
            }
        }else{
            userAccess=userAccess+",2";
        }

        if (!planPer.isEmpty()){
            String x[]=dedupeCsv(planPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                planAccess = planAccess + "," + y;
            }
        }else{
            planAccess=planAccess+",2";
        }

        if (!taxPer.isEmpty()){
            String x[]=dedupeCsv(taxPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                taxAccess = taxAccess + "," + y;
            }
        }else{
            taxAccess=taxAccess+",2";
        }

        if (!memberPer.isEmpty()){
            String x[]=dedupeCsv(memberPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                memberAccess = memberAccess + "," + y;
            }
        }else{
            memberAccess=memberAccess+",2";
        }

        if (!smsPer.isEmpty()){
            String x[]=dedupeCsv(smsPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                smsAccess = smsAccess + "," + y;
            }
        }else{
            smsAccess=smsAccess+",2";
        }

        if (!invoicePer.isEmpty()){
            String x[]=dedupeCsv(invoicePer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                invoiceAccess = invoiceAccess + "," + y;
            }
        }else{
            invoiceAccess=invoiceAccess+",2";
        }

        if (!exportPer.isEmpty()){
            String x[]=dedupeCsv(exportPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                exportAccess = exportAccess + "," + y;
            }
        }else{
            exportAccess=exportAccess+",2";
        }

        if (!noticePer.isEmpty()){
            String x[]=dedupeCsv(noticePer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                noticeAccess = noticeAccess + "," + y;
            }
        }else{
            noticeAccess=noticeAccess+",2";
        }

        if (!trainerPer.isEmpty()){
            String x[]=dedupeCsv(trainerPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                trainerAccess = trainerAccess + "," + y;
            }
        }else{
            trainerAccess=trainerAccess+",2";
        }

        if (!enquiryPer.isEmpty()){
            String x[]=dedupeCsv(enquiryPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                enquiryAccess = enquiryAccess + "," + y;
            }
        }else{
            enquiryAccess=enquiryAccess+",2";
        }

        if (!dietPer.isEmpty()){
            String x[]=dedupeCsv(dietPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                dietAccess = dietAccess + "," + y;
            }
        }else{
            dietAccess=dietAccess+",2";
        }

        if (!exercisePer.isEmpty()){
            String x[]=dedupeCsv(exercisePer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                exerciseAccess = exerciseAccess + "," + y;
            }
        }else{
            exerciseAccess=exerciseAccess+",2";
        }

        if (!measurementPer.isEmpty()){
            String x[]=dedupeCsv(measurementPer).split(",");
            for (String i:x){
                String y = i.substring(i.lastIndexOf("_")+1);
                measurementAccess = measurementAccess + "," + y;
            }
        }else{
            measurementAccess=measurementAccess+",2";
        }

        // Section order here must match the indices used after the split below: measurement is
        // index 14 and exercise is index 15.
        newPermission=homeAccess+"~"+sliderAccess+"~"+enrollmentAccess+"~"+userAccess+"~"+planAccess+"~"+taxAccess+"~"+memberAccess+"~"+
                smsAccess+"~"+invoiceAccess+"~"+exportAccess+"~"+noticeAccess+"~"+trainerAccess+"~"+enquiryAccess+"~"+dietAccess+"~"+measurementAccess+"~"+exerciseAccess;
        // With sixteen non-empty sections joined by "~", the split gives indices 0 to 15, provided
        // no stored value itself contains "~".
        String pers[]=newPermission.split("~");
        homePerms = new ArrayList<>(Arrays.asList(pers[0].split(",")));
        sliderPerms=new ArrayList<>(Arrays.asList(pers[1].split(",")));
        enrollmentPerms=new ArrayList<>(Arrays.asList(pers[2].split(",")));
        userPerms=new ArrayList<>(Arrays.asList(pers[3].split(",")));
        planPerms=new ArrayList<>(Arrays.asList(pers[4].split(",")));
        taxPerms=new ArrayList<>(Arrays.asList(pers[5].split(",")));
        memberPerms=new ArrayList<>(Arrays.asList(pers[6].split(",")));
        smsPerms=new ArrayList<>(Arrays.asList(pers[7].split(",")));
        invoicePerms=new ArrayList<>(Arrays.asList(pers[8].split(",")));
        exportPerms=new ArrayList<>(Arrays.asList(pers[9].split(",")));
        noticePerms=new ArrayList<>(Arrays.asList(pers[10].split(",")));
        trainerPerms=new ArrayList<>(Arrays.asList(pers[11].split(",")));
        enquiryPerms=new ArrayList<>(Arrays.asList(pers[12].split(",")));
        dietPerms=new ArrayList<>(Arrays.asList(pers[13].split(",")));
        measurementPerms=new ArrayList<>(Arrays.asList(pers[14].split(",")));
        exercisePerms=new ArrayList<>(Arrays.asList(pers[15].split(",")));

        // A section with more than one value but fewer than its full count is replaced by its
        // all-1 form. For home, "home,1,0" (size 3) becomes "home" followed by twelve 1s, while
        // "home,2" (size 2) and a full 13-entry list are kept. The lines below apply the same test
        // with each section's own bound.
        if (homePerms.size()>2 && homePerms.size()<13) homeAccess="home,1,1,1,1,1,1,1,1,1,1,1,1";
        if (sliderPerms.size()>2 && sliderPerms.size()<4) sliderAccess="slider,1,1,1";
        if (enrollmentPerms.size()>2 && enrollmentPerms.size()<2) enrollmentAccess="enrollment,1";
        if (userPerms.size()>2 && userPerms.size()<4) userAccess="user,1,1,1";
        if (planPerms.size()>2 && planPerms.size()<4) planAccess="plan,1,1,1";
        if (taxPerms.size()>2 && taxPerms.size()<4) taxAccess="tax,1,1,1";
        if (memberPerms.size()>2 && memberPerms.size()<10) memberAccess="member,1,1,1,1,1,1,1,1,1";
        if (smsPerms.size()>2 && smsPerms.size()<3) smsAccess="sms,1,1";
        if (invoicePerms.size()>2 && invoicePerms.size()<2) invoiceAccess="invoice,1";
        if (exportPerms.size()>2 && exportPerms.size()<2) exportAccess="export,1";
        if (noticePerms.size()>2 && noticePerms.size()<4) noticeAccess="notice,1,1,1";
        if (trainerPerms.size()>2 && trainerPerms.size()<4) trainerAccess="trainer,1,1,1";
        if (enquiryPerms.size()>2 && enquiryPerms.size()<6) enquiryAccess="enquiry,1,1,1,1,1";
        if (dietPerms.size()>2 && dietPerms.size()<5) dietAccess="diet,1,1,1,1";
        if (exercisePerms.size()>2 && exercisePerms.size()<5) exerciseAccess="exercise,1,1,1,1";
        if (measurementPerms.size()>2 && measurementPerms.size()<4) measurementAccess="measurement,1,1,1";

        // Rebuilt so the replacements above reach the string that submitUser sends.
        newPermission=homeAccess+"~"+sliderAccess+"~"+enrollmentAccess+"~"+userAccess+"~"+planAccess+"~"+taxAccess+"~"+memberAccess+"~"+
                smsAccess+"~"+invoiceAccess+"~"+exportAccess+"~"+noticeAccess+"~"+trainerAccess+"~"+enquiryAccess+"~"+dietAccess+"~"+measurementAccess+"~"+exerciseAccess;
    }

    /**
     * Fetches the permission groups and binds them to a new PermissionAdapter together with
     * permissions, the "~"-packed string the adapter starts from (defaultPermissions, the edited
     * user's string, or empty). The loader stays visible and the list hidden until a callback
     * runs. permissionGroups is replaced at the start, so repeated calls do not accumulate groups.
     */
    private void loadPermissionList(final String permissions) {
        permissionGroups = new ArrayList<>();
        permissionLoader.setVisibility(View.VISIBLE);
        permissionRecycler.setVisibility(View.GONE);
        String url = "https://www.backend.example/api_v1/view_permission.php";
        // The request carries no parameters; the map stays empty.
        Map<String,String> params = new HashMap<>();
        Request<JSONArray> jsonArrayRequest = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                permissionRecycler.setVisibility(View.VISIBLE);
                permissionLoader.setVisibility(View.GONE);
                // Expected shape: an array of objects with "head" and a "sub_heads" array whose
                // objects hold "sub_head" and "sub_head_id".
                for (int i = 0; i < response.length(); i++){
                    PermissionGroup permissionGroup = new PermissionGroup();
                    try {
                        JSONObject object = response.getJSONObject(i);
                        permissionGroup.setName(object.getString("head"));
                        subHeads = new ArrayList<>();
                        JSONArray array = object.getJSONArray("sub_heads");
                        for (int j = 0; j < array.length(); j++){
                            JSONObject object1 = array.getJSONObject(j);
                            // A malformed sub-head is skipped on its own, so the rest of its group
                            // still loads.
                            try {
                                PermissionItem item = new PermissionItem();
                                item.setName(object1.getString("sub_head"));
                                item.setId(object1.getString("sub_head_id"));
                                subHeads.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        permissionGroup.setItems(subHeads);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The group is added even if its own parse failed, possibly without a name or
                    // items.
                    permissionGroups.add(permissionGroup);
                }
                permissionAdapter = new PermissionAdapter(getBaseContext(),permissionGroups,permissions);
                permissionRecycler.setAdapter(permissionAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                permissionRecycler.setVisibility(View.GONE);
                permissionLoader.setVisibility(View.GONE);
                Toast.makeText(AddUser.this, "No Permission found! Try again", Toast.LENGTH_SHORT).show();
            }
        }, params);
         // 500000 ms gives the attempt up to about eight minutes; as in submitUser, retry
         // rethrows, so there is no second attempt.
         jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Copies the edited user's id, name, phone and email into editId and the form, clears both
     * password fields and puts each cursor at the end of its text. The locals name, phone and
     * email shadow the fields of the same names, so those fields stay unset until submit reads the
     * form.
     */
    private void fillEditForm(){
        editId = editUser.getId();
        String name = editUser.getName();
        String phone = editUser.getMobile();
        String type = editUser.getType();
        editUser.getPermissions();
        String email = editUser.getEmail();
        nameField.setText(name);
        phoneField.setText(phone);
        emailField.setText(email);
        passwordField.setText("");
        confirmPasswordField.setText("");
        nameField.setSelection(nameField.getText().length());
        phoneField.setSelection(phoneField.getText().length());
        emailField.setSelection(emailField.getText().length());
        passwordField.setSelection(passwordField.getText().length());
        confirmPasswordField.setSelection(confirmPasswordField.getText().length());

        // "admin" in any letter case selects the Admin entry, and any other non-null type selects
        // Operator. A null type leaves the spinner on its placeholder, which submit rejects.
        if (type != null) {
            if (type.equalsIgnoreCase("admin")){
                int pos = userTypeAdapter.getPosition("Admin");
                userTypeSpinner.setSelection(pos);
            }else {
                int pos = userTypeAdapter.getPosition("Operator");
                userTypeSpinner.setSelection(pos);
            }
        }
    }

    /**
     * Index 0 is a placeholder label. The submit handler compares the selection with that exact
     * text and refuses to continue, so the label must stay unchanged.
     */
    private void setupUserTypeSpinner(){
        userTypes = new ArrayList<>();
        userTypes.add("Select User Type");
        userTypes.add("Admin");
        userTypes.add("Operator");
        userTypeAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, userTypes);
        userTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userTypeSpinner.setAdapter(userTypeAdapter);
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, which finishes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // Removes duplicate entries from a comma-separated list, keeping their order.
    public String dedupeCsv(String csv) {
        // Example: "x_1,y_2,x_1" becomes the set [x_1, y_2]. Its toString is "[x_1, y_2]", the
        // regex removes the outer brackets and the ", " separators become ",", giving "x_1,y_2".
        // An empty input yields the empty string.
        Set<String> set=new LinkedHashSet<>(Arrays.asList(csv.split(",")));
        String x=set.toString();
        x=x.replaceAll("(^\\[|\\]$)", "");
        x=x.replace(", ",",");
        return x;
    }

    /**
     * Finishes without starting another screen; the "add_permission" preferences are cleared only
     * in onCreate and on the reset paths.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Clears selections left in "add_permission" by an earlier visit, since loadPermissions
        // reads every section from there and would otherwise pick them up.
        SharedPreferences sharedPreferences1 = this.getSharedPreferences("add_permission", MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences1.edit();
        editor.clear();
        editor.apply();
        editor.commit();

        // uid is sent as "log_by" and muid as "muid", and gymId comes from the "selectedGym"
        // preferences. Empty strings are sent if these were never stored.
        SharedPreferences sharedPreferences = this.getSharedPreferences("appSession", MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid","");
        sharedPreferences.getString("permission","");
        sharedPreferences.getString("gym_id","");

        SharedPreferences sharedPreferences2 = this.getSharedPreferences("selectedGym", MODE_PRIVATE);
        sharedPreferences2.getString("gymName", "");
        gymId = sharedPreferences2.getString("gymId", "");

        nameField = (EditText)findViewById(R.id.et_uName);
        phoneField = (EditText)findViewById(R.id.et_uPhone);
        emailField = (EditText)findViewById(R.id.et_uEmail);
        passwordField = (EditText)findViewById(R.id.et_uPwd);
        confirmPasswordField = (EditText)findViewById(R.id.et_ucnfPwd);
        permissionLoader = (ProgressBar)findViewById(R.id.pbar_perm);
        permissionLoader.setVisibility(View.GONE);
        userTypeSpinner = (Spinner)findViewById(R.id.sp_uType);
        submitButton = (Button)findViewById(R.id.btn_submit);
        mainLayout = (LinearLayout)findViewById(R.id.mainll);
        setupUserTypeSpinner();
        permissionRecycler = (RecyclerView)findViewById(R.id.rv_permission);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(),
                LinearLayoutManager.VERTICAL,false);
        permissionRecycler.setLayoutManager(linearLayoutManager);

        // A "uData" extra switches the screen to update mode; without it the screen adds a user.
        if (getIntent().getSerializableExtra("uData") != null){
            editUser = (UserData)getIntent().getSerializableExtra("uData");
            getSupportActionBar().setTitle(R.string.hdr_edit_user);
            submitButton.setText(getString(R.string.update));
            mode = "update";
            if (editUser != null){
                fillEditForm();
                String permisNew[]=editUser.getPermissions().split("~");
                // The edited user's permission string seeds the adapter only if it splits into at
                // least 15 "~" sections; otherwise the adapter gets an empty string.
                if (permisNew.length>=15) loadPermissionList(editUser.getPermissions());
                else loadPermissionList("");
            }
        }else{
            getSupportActionBar().setTitle(R.string.hdr_add_user);
            submitButton.setText(R.string.submit);
            mode = "add";
            // New users start from defaultPermissions, where every section holds only 1s.
            loadPermissionList(defaultPermissions);
        }

        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedUserType tracks the spinner label, including the placeholder at index 0.
                selectedUserType = userTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                name = nameField.getText().toString().trim();
                phone = phoneField.getText().toString().trim();
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                confirmPassword = confirmPasswordField.getText().toString().trim();

                // Checks run in order and stop at the first failure. The empty-password checks
                // apply only in add mode, but the match check applies in both modes, so in update
                // mode two empty fields pass and a filled password must be repeated exactly.
                if (selectedUserType.equalsIgnoreCase("Select User Type")){
                    Snackbar.make(mainLayout,R.string.toast_enter_user_type,Snackbar.LENGTH_LONG).show();
                }else if (name.equals("")){
                    Snackbar.make(mainLayout,R.string.toast_enter_member_name,Snackbar.LENGTH_LONG).show();
                }else if (phone.equals("")){
                    Snackbar.make(mainLayout,R.string.insert_mobile_no,Snackbar.LENGTH_LONG).show();
                }else if (email.equals("")){
                    Snackbar.make(mainLayout,R.string.enter_email_id,Snackbar.LENGTH_LONG).show();
                }else if (mode.equals("add") && password.equals("")){
                    Snackbar.make(mainLayout,R.string.enter_password,Snackbar.LENGTH_LONG).show();
                }else if (mode.equals("add") && confirmPassword.equals("")){
                    Snackbar.make(mainLayout,R.string.re_enter_password,Snackbar.LENGTH_LONG).show();
                }else if (!password.equals(confirmPassword)){
                    Snackbar.make(mainLayout,R.string.toast_password_donot_match,Snackbar.LENGTH_LONG).show();
                }else{
                    // loadPermissions also refreshes the raw *Per fields that the emptiness check
                    // below reads.
                    loadPermissions();
                    // All sixteen raw strings empty means no selections were stored, so the
                    // request is not sent.
                    if (homePer.isEmpty() && sliderPer.isEmpty() && enrollmentPer.isEmpty() && userPer.isEmpty() && planPer.isEmpty() && taxPer.isEmpty()
                            && memberPer.isEmpty() && smsPer.isEmpty() && invoicePer.isEmpty() && exportPer.isEmpty() && noticePer.isEmpty() && trainerPer.isEmpty()
                            && enquiryPer.isEmpty() && dietPer.isEmpty() && exercisePer.isEmpty() && measurementPer.isEmpty()){
                        Snackbar.make(mainLayout,R.string.toast_give_atleat_a_permission,Snackbar.LENGTH_LONG).show();
                        // Same reset as resetPermissions, except that the permission list is not
                        // refetched.
                        SharedPreferences sharedPreferences = AddUser.this.getSharedPreferences("add_permission", MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.clear();
                        editor.apply();
                        editor.commit();

                        homePer="";
                        sliderPer="";
                        enrollmentPer="";
                        userPer="";
                        planPer="";
                        taxPer="";
                        memberPer="";
                        smsPer="sms";
                        invoicePer="";
                        exportPer="";
                        noticePer="";
                        trainerPer="";
                        enquiryPer="";
                        dietPer="";
                        exercisePer="";
                        measurementPer="";
                        newPermission="";
                        homeAccess="home";
                        sliderAccess="slider";
                        enrollmentAccess="enrollment";
                        userAccess="user";
                        planAccess="plan";
                        taxAccess="tax";
                        memberAccess="member";
                        smsAccess="sms";
                        invoiceAccess="invoice";
                        exportAccess="export";
                        noticeAccess="notice";
                        trainerAccess="trainer";
                        enquiryAccess="enquiry";
                        dietAccess="diet";
                        exerciseAccess="exercise";
                        measurementAccess="measurement";
                    }else{
                        // Reached only with newPermission built; the *Access fields keep their
                        // appended values until the failure branches in submitUser reset them.
                        submitUser();
                    }
                }
            }
        });
    }
}
